package com.bd.android.shared

import android.util.Log

object BDUtils {

    @JvmStatic
    fun logDebugInfo(tag: String, message: String) {
        Log.d(tag, message)
    }
}
