package com.solnovik.toreba.domain.auth

/**
 * Thrown by OpenWebContentUseCase when getAuthKey returns null.
 */
class GatAuthKeyFailedException(message: String) : Exception(message)
