package com.bd.android.shared.cloudguardian

/**
 * Per-key state: successes and failures recorded since the last transition that cleared them.
 */
data class ServiceData(
    var serviceState: CircuitBreakerState,
    var openStateTimestamp: Long = 0L,
    var hasOngoingRequests: Boolean = false,
    val succeededRequests: ArrayList<Long> = ArrayList(),
    val failedRequests: ArrayList<FailedRequestInfo> = ArrayList()
)
