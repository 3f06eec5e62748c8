package com.solnovik.toreba.domain.auth

/**
 * The auto-login URL of a web page and where it is to be opened.
 */
data class AuthResult(val url: String, val openType: OpenType)
