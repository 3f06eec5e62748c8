package com.solnovik.toreba.domain.auth

/**
 * Thrown by OpenWebContentUseCase when fetchAuthKey returns null.
 */
class GatAuthKeyFailedException(message: String) : Exception(message)
