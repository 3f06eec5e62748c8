/*
 * Holds the three lookup arguments that GetPrimeButtonShowTypeUseCase passes through unchanged.
 */
package com.solnovik.toreba.domain

data class GetPrimeButtonShowTypeUseCaseParam(
    val userId: Int,
    val appType: String,
    val appVersion: String
)
