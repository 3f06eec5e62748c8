/*
 * Input for OpenWebContentUseCase: the target page, the requested open mode and a language.
 */
package com.solnovik.toreba.domain.auth

data class OpenWebContentUseCaseParameters(
    val target: String,
    val openType: OpenType,
    val lang: String
)
