package com.bd.android.shared.cloudguardian

import com.google.gson.annotations.SerializedName

/**
 * Serialized as {"error": ...}, the body handed back for an HTTP failure.
 */
data class ErrorResponse(
    @SerializedName("error")
    val error: String
)
