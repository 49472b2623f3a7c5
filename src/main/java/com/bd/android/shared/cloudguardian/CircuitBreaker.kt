/*
 * Tracks a three-state breaker (CLOSED, OPEN, HALF_OPEN) for each service key or
 * service-plus-method key; callers check it before a request and report the outcome afterward.
 * isServiceAlive is called first. It registers unknown keys, moves OPEN to HALF_OPEN after the
 * configured wait, and lets a single probe through. addErrorEvent and addSuccessEvent then record
 * the result, open or close the breaker, and post a CircuitBreakerEvent on the default EventBus.
 * Both registries are shared by key, and every public method synchronizes on the instance.
 */
package com.bd.android.shared.cloudguardian

import com.bd.android.shared.BDUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

class CircuitBreaker {

    /**
     * Per-key settings. When a lookup here misses, the private helpers fall back to 5 failures, 5
     * successes and 30 seconds.
     */
    private val configRegistry = ConcurrentHashMap<String, CircuitBreakerConfig>()
    /**
     * Per-key mutable state: current state, open timestamp, probe flag, and the success and
     * failure histories.
     */
    private val serviceRegistry = ConcurrentHashMap<String, ServiceData>()

    /**
     * Registers or re-registers a key. Any existing state is replaced by a fresh CLOSED entry, so
     * recorded failures and successes are dropped.
     */
    @Synchronized
    fun addConfigFor(
        service: String,
        method: String?,
        config: CircuitBreakerConfig = CircuitBreakerConfig.Builder().build()
    ) {
        val serviceKey = getServiceKey(service, method)
        configRegistry[serviceKey] = config
        serviceRegistry[serviceKey] = ServiceData(CircuitBreakerState.CLOSED)
    }

    @Synchronized
    fun isServiceAlive(service: String, method: String?): IsServiceAliveResponse {
        val serviceKey = getServiceKey(service, method)
        val config = configRegistry[serviceKey]
        // A disabled config bypasses all tracking and always reports alive with no cached
        // response.
        if (config != null && !config.enabled) return IsServiceAliveResponse(true, null)
        // Unknown keys are registered with the default config so that later events for them are
        // recorded.
        if (!configRegistry.containsKey(serviceKey)) addConfigFor(service, method)
        // In HALF_OPEN only one probe may be in flight. Other callers get the cached last failure
        // until addSuccessEvent or addErrorEvent clears the flag.
        if (serviceRegistry[serviceKey]?.serviceState == CircuitBreakerState.HALF_OPEN) {
            if (serviceRegistry[serviceKey]?.hasOngoingRequests == true) {
                return IsServiceAliveResponse(false, getLastResponseFor(serviceKey))
            }
        }
        // Example with the default 30 s: if the breaker opened at t, a call at t+29.9 s stays OPEN
        // and a call at t+30 s moves to HALF_OPEN.
        if (
            (serviceRegistry[serviceKey]?.serviceState == CircuitBreakerState.OPEN) &&
            isTimeToHalfOpenFor(serviceKey)
        ) {
            BDUtils.logDebugInfo(TAG, "Transition for service $service: OPEN -> HALF_OPEN")
            serviceRegistry[serviceKey]?.serviceState = CircuitBreakerState.HALF_OPEN
            serviceRegistry[serviceKey]?.openStateTimestamp = 0L // reset timestamp
        }
        // The caller that sees HALF_OPEN here becomes the probe; the flag blocks other callers
        // until its outcome is reported.
        if (serviceRegistry[serviceKey]?.serviceState == CircuitBreakerState.HALF_OPEN) {
            serviceRegistry[serviceKey]?.hasOngoingRequests = true
        }
        // Only OPEN counts as dead. When dead, the last failure is returned so the caller can
        // reuse it as the response.
        val isAlive = serviceRegistry[serviceKey]?.serviceState != CircuitBreakerState.OPEN
        return IsServiceAliveResponse(isAlive, if (!isAlive) getLastResponseFor(serviceKey) else null)
    }

    @Synchronized
    fun addSuccessEvent(service: String, method: String, timestamp: Long) {
        val serviceKey = getServiceKey(service, method)
        val serviceData = serviceRegistry[serviceKey]
        // Successes are recorded only outside CLOSED, so successes in CLOSED never reduce the
        // accumulated failure count.
        if (serviceData?.serviceState == CircuitBreakerState.CLOSED) return
        serviceData?.succeededRequests?.add(timestamp)
        serviceData?.hasOngoingRequests = false
        // Closes once the success count reaches the threshold. With the default of 5, the fifth
        // success with no error in between closes the breaker.
        checkStateForService(serviceKey)
    }

    @Synchronized
    fun addErrorEvent(
        service: String,
        method: String,
        timestamp: Long,
        error: String? = null,
        errorCode: Int? = null,
        httpErrorCode: Int? = null
    ) {
        val serviceKey = getServiceKey(service, method)
        // Errors for unregistered keys are ignored; isServiceAlive must run first to create the
        // entry.
        val serviceData = serviceRegistry[serviceKey] ?: return
        // Any error resets the success streak, so HALF_OPEN to CLOSED needs successThreshold
        // successes with no error between them.
        serviceData.succeededRequests.clear()
        serviceData.failedRequests.add(
            FailedRequestInfo(timestamp, error, errorCode, httpErrorCode)
        )
        // Opens in CLOSED when failures reach failureThreshold (default 5, so the fifth error
        // opens), or on any error while HALF_OPEN.
        if (shouldOpenService(serviceData, serviceKey)) {
            BDUtils.logDebugInfo(
                TAG,
                "Transition for service $serviceKey: " +
                    "${if (isInHalfOpen(serviceData)) "HALF_OPEN" else "CLOSED"} -> OPEN"
            )
            // Leaving HALF_OPEN keeps only the failing probe's entry, so the posted list and the
            // cached response reflect that latest error.
            if (isInHalfOpen(serviceData)) serviceData.failedRequests.clearAllExceptLast()
            serviceData.serviceState = CircuitBreakerState.OPEN
            // The caller's timestamp starts the wait. isTimeToHalfOpenFor compares it with
            // DateTime.now() millis, so it must be epoch milliseconds.
            serviceData.openStateTimestamp = timestamp
            serviceData.hasOngoingRequests = false
            EventBus.getDefault().post(
                CircuitBreakerEvent(
                    true,
                    service,
                    createErrorListFor(serviceKey)
                )
            )
        }
        serviceRegistry[serviceKey] = serviceData
    }

    /**
     * Builds the (status, body) pair returned for a blocked request. HTTP failures give their code
     * and the message wrapped as ErrorResponse JSON, or a null body when there is no message.
     * Local failures give 200 with the raw message, and no failure gives 200 with null.
     */
    private fun getLastResponseFor(key: String): Pair<Int, String?> {
        val failedRequest = serviceRegistry[key]?.failedRequests?.last()
        return if (failedRequest == null) {
            Pair(200, null)
        } else {
            if (failedRequest.httpErrorCode != null) {
                // HTTP error
                Pair(
                    failedRequest.httpErrorCode,
                    failedRequest.error?.let {
                        Gson().toJson(ErrorResponse(it))
                    }
                )
            } else {
                // local error
                Pair(200, failedRequest.error)
            }
        }

    }

    /**
     * Runs only after a recorded success. On reaching the threshold it clears the failures so
     * CLOSED counts from zero, then posts a non-throttling event with the bare service name.
     */
    private fun checkStateForService(key: String) {
        if (areEnoughSucceededRequests(key)) {
            BDUtils.logDebugInfo(TAG, "Transition for service $key: HALF_OPEN -> CLOSED")
            serviceRegistry[key]?.serviceState = CircuitBreakerState.CLOSED
            serviceRegistry[key]?.failedRequests?.clear()
            EventBus.getDefault().post(
                CircuitBreakerEvent(
                    false,
                    key.getOnlyService()
                )
            )
        }
    }

    private fun isTimeToHalfOpenFor(key: String): Boolean {
        // Counts whole seconds since opening; the TimeUnit conversion truncates, so 29999 ms
        // counts as 29.
        val diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(DateTime.now().millis - getOpenStateTimeStampFor(key))
        val waitForHalfOpenState = configRegistry[key]?.periodOpenToHalfOpen
            ?: 30
        return diffInSeconds >= waitForHalfOpenState
    }

    private fun getOpenStateTimeStampFor(key: String) = serviceRegistry[key]?.openStateTimestamp ?: 0L

    private fun areEnoughSucceededRequests(key: String) =
        (serviceRegistry[key]?.succeededRequests?.size ?: 0) >=
            (configRegistry[key]?.successThreshold ?: 5)

    private fun shouldOpenService(serviceData: ServiceData, key: String) =
        (
            serviceData.serviceState == CircuitBreakerState.CLOSED &&
                serviceData.failedRequests.size >= (
                    configRegistry[key]?.failureThreshold
                        ?: 5
                    )
            ) ||
            isInHalfOpen(serviceData)

    private fun isInHalfOpen(serviceData: ServiceData) = serviceData.serviceState == CircuitBreakerState.HALF_OPEN

    /**
     * Maps each recorded failure to a JSON object. An item whose tree is not a JSON object throws
     * IllegalStateException and is skipped.
     */
    private fun createErrorListFor(key: String): List<JsonObject> {
        val failedRequests = serviceRegistry[key]?.failedRequests?.toList()
        return if (failedRequests != null) {
            val errorList = mutableListOf<JsonObject>()
            val gson = Gson()
            failedRequests.forEach {
                try {
                    errorList.add(
                        gson.toJsonTree(
                            ErrorItem(
                                method = key.getOnlyMethod(),
                                field = getFieldValue(it.httpErrorCode),
                                value = getValueValue(it.httpErrorCode, it.error, it.errorCode)
                            )
                        ).asJsonObject
                    )
                } catch (ise: IllegalStateException) {}
            }
            errorList
        } else {
            emptyList()
        }
    }

    /**
     * Local failures (no HTTP code) are labeled error.code and carry errorCode; HTTP failures are
     * labeled error and carry the message. Missing values become GENERIC_ERROR.
     */
    private fun getFieldValue(httpErrorCode: Int?): String {
        return if (httpErrorCode == null) {
            "error.code"
        } else {
            "error"
        }
    }

    private fun getValueValue(httpErrorCode: Int?, error: String?, errorCode: Int?): String {
        return if (httpErrorCode == null) {
            errorCode.getDefaultValue(GENERIC_ERROR).toString()
        } else {
            error.getDefaultValue(GENERIC_ERROR)
        }
    }

    /**
     * For example, service auth with method login gives auth.login, and a null or empty method
     * gives just auth.
     */
    private fun getServiceKey(service: String, method: String?) = if (method.isNullOrEmpty()) {
        service
    } else {
        "$service$DELIMITER$method"
    }

    private fun String.getOnlyService() = this.substringBefore(DELIMITER)

    /**
     * For a key with no delimiter, substringAfter returns the whole key, so the method equals the
     * service name.
     */
    private fun String.getOnlyMethod() = this.substringAfter(DELIMITER)

    private fun <T> ArrayList<T>.clearAllExceptLast() {
        if (isEmpty()) return
        val last = this.last()
        this.clear()
        add(last)
    }

    // returns the value, or the default when it is null
    private fun <T> T?.getDefaultValue(defaultValue: T) = this ?: defaultValue

    companion object {
        private const val TAG = "CircuitBreaker"
        const val GENERIC_ERROR = "Unknown error"
        private const val DELIMITER = "."

        @JvmStatic
        private var sInstance: CircuitBreaker? = null

        /**
         * Throws until init() has been called. init() replaces any earlier instance, along with
         * all of its registered state.
         */
        @JvmStatic
        val instance: CircuitBreaker
            get() = sInstance ?: throw RuntimeException("CircuitBreaker was not initialized!")

        @JvmStatic
        fun init() {
            sInstance = CircuitBreaker()
        }
    }
}
