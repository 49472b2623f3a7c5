/*
 * Holds immutable breaker settings for one key; they can be built only through Builder, because
 * the constructor is private. The thresholds are event counts. periodOpenToHalfOpen is in seconds,
 * since CircuitBreaker compares it with elapsed whole seconds. Setting enabled to false makes
 * isServiceAlive always report alive.
 */
package com.bd.android.shared.cloudguardian

class CircuitBreakerConfig private constructor(
    val failureThreshold: Int,
    val successThreshold: Int,
    val periodOpenToHalfOpen: Int,
    val enabled: Boolean
) {

    /**
     * The defaults match the fallbacks CircuitBreaker uses when no config is found for a key.
     */
    data class Builder(
        private var failureThreshold: Int = 5,
        private var successThreshold: Int = 5,
        private var periodOpenToHalfOpen: Int = 30,
        private var enabled: Boolean = true
    ) {
        fun failureThreshold(failureThreshold: Int) = apply { this.failureThreshold = failureThreshold }
        fun successThreshold(successThreshold: Int) = apply { this.successThreshold = successThreshold }
        fun periodOpenToHalfOpen(periodOpenToHalfOpen: Int) = apply { this.periodOpenToHalfOpen = periodOpenToHalfOpen }
        fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun build() = CircuitBreakerConfig(
            failureThreshold = failureThreshold,
            successThreshold = successThreshold,
            periodOpenToHalfOpen = periodOpenToHalfOpen,
            enabled = enabled
        )
    }
}
