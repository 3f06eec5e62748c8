/*
 * Holds stored credentials; either field is null when nothing is stored.
 */
package com.solnovik.toreba.domain.account

data class GetSuccessfulLoginAccountUseCaseResult(val email: String?, val password: String?)
