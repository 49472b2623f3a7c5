package com.bd.android.shared.cloudguardian

/**
 * lastResponse is set only when not alive: the last failure's (HTTP code, body).
 */
data class IsServiceAliveResponse(val isAlive: Boolean, val lastResponse: Pair<Int, String?>?)
