/*
 * Signals that a required identifier was missing before a login request.
 */
package com.solnovik.toreba.domain.account

class LoginResultNullException(message: String) : Exception(message)
