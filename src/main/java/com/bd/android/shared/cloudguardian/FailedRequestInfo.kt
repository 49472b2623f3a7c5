package com.bd.android.shared.cloudguardian

data class FailedRequestInfo(
    val timestamp: Long,
    val error: String?,
    val errorCode: Int?,
    val httpErrorCode: Int?
)
