/*
 * Signals that no email address was available to log in with.
 */
package com.solnovik.toreba.domain.account

class EmailEmptyException(message: String) : Exception(message)
