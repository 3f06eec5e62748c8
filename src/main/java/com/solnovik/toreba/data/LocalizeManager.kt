/*
 * Maps the JVM default locale's language to one of five short codes, splitting Chinese by country
 * and falling back to English for any other language.
 */
package com.solnovik.toreba.data

import java.util.Locale

object LocalizeManager {

    fun getLocalization() : String {

        val deviceLocale = Locale.getDefault()
        val language = deviceLocale.language

        val localization = when(language) {

            Locale.JAPANESE.language -> Localizations.Japanese.value
            Locale.KOREAN.language -> Localizations.Korean.value
            Locale.CHINESE.language -> {

                val country = deviceLocale.country

                // Only the simplified-Chinese country (CN) gives cn; zh with any other country or
                // none, such as zh_HK, gives tw.
                if(country == Locale.SIMPLIFIED_CHINESE.country)
                    Localizations.SimplifiedChinese.value
                else
                    Localizations.TraditionalChinese.value
            }
            else -> Localizations.English.value
        }
        return localization
    }

    enum class Localizations (val value : String) {
        Japanese("ja"),
        Korean("ko"),
        English("en"),
        SimplifiedChinese("cn"),
        TraditionalChinese("tw");

        /**
         * Returns the short code, so string templates give values such as ja rather than the
         * constant name Japanese.
         */
        override fun toString(): String {
            return value
        }
    }
}
