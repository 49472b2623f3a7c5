package com.bd.android.shared.cloudguardian

enum class CircuitBreakerState { CLOSED, OPEN, HALF_OPEN }
