/*
 * Gson shape of one failed request in the error list posted when a breaker opens.
 */
package com.bd.android.shared.cloudguardian

import com.google.gson.annotations.SerializedName

internal data class ErrorItem(
    @SerializedName("method")
    val method: String,
    @SerializedName("field")
    val field: String,
    @SerializedName("value")
    val value: String
)
