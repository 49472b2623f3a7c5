package com.bd.android.shared.cloudguardian

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CircuitBreakerTest {

    private val events = mutableListOf<CircuitBreakerEvent>()
    private val t0 = 1_000_000L
    private lateinit var breaker: CircuitBreaker

    @Subscribe
    fun onCircuitBreakerEvent(event: CircuitBreakerEvent) {
        events.add(event)
    }

    @Before
    fun setUp() {
        DateTimeUtils.setCurrentMillisFixed(t0)
        EventBus.getDefault().register(this)
        CircuitBreaker.init()
        breaker = CircuitBreaker.instance
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        DateTimeUtils.setCurrentMillisSystem()
    }

    private fun config(failures: Int = 5, successes: Int = 5, enabled: Boolean = true) =
        CircuitBreakerConfig.Builder().failureThreshold(failures).successThreshold(successes)
            .periodOpenToHalfOpen(30).setEnabled(enabled).build()

    private fun openAtT0() {
        breaker.addConfigFor("svc", "scan", config(failures = 1, successes = 2))
        breaker.addErrorEvent("svc", "scan", t0, error = "no network")
        events.clear()
    }

    @Test
    fun failuresReachingThresholdOpenAndPostThrottlingWithTheFailures() {
        breaker.addConfigFor("svc", "scan", config(failures = 3))
        breaker.addErrorEvent("svc", "scan", t0, error = "timeout", errorCode = 42)
        breaker.addErrorEvent("svc", "scan", t0, errorCode = 42)
        assertTrue(breaker.isServiceAlive("svc", "scan").isAlive)
        assertTrue(events.isEmpty())

        breaker.addErrorEvent("svc", "scan", t0, error = "down", httpErrorCode = 503)

        val event = events.single()
        assertTrue(event.throttling)
        assertEquals("svc", event.service)
        assertEquals(
            listOf(
                """{"method":"scan","field":"error.code","value":"42"}""",
                """{"method":"scan","field":"error.code","value":"42"}""",
                """{"method":"scan","field":"error","value":"down"}"""
            ),
            event.errors!!.map { it.toString() }
        )
        val answer = breaker.isServiceAlive("svc", "scan")
        assertFalse(answer.isAlive)
        assertEquals(Pair(503, """{"error":"down"}"""), answer.lastResponse)
    }

    @Test
    fun openCircuitAnswersLastFailureUntilPeriodThenLetsOneTrialThatReopensOnError() {
        openAtT0()
        DateTimeUtils.setCurrentMillisFixed(t0 + 29_999)
        assertEquals(IsServiceAliveResponse(false, Pair(200, "no network")), breaker.isServiceAlive("svc", "scan"))

        DateTimeUtils.setCurrentMillisFixed(t0 + 30_000)
        assertTrue(breaker.isServiceAlive("svc", "scan").isAlive)
        assertEquals(IsServiceAliveResponse(false, Pair(200, "no network")), breaker.isServiceAlive("svc", "scan"))

        breaker.addErrorEvent("svc", "scan", t0 + 30_000, error = "down", httpErrorCode = 500)
        assertEquals(
            listOf("""{"method":"scan","field":"error","value":"down"}"""),
            events.single().errors!!.map { it.toString() }
        )
        assertFalse(breaker.isServiceAlive("svc", "scan").isAlive)
    }

    @Test
    fun successesReachingThresholdCloseAndPostClosing() {
        openAtT0()
        DateTimeUtils.setCurrentMillisFixed(t0 + 30_000)
        assertTrue(breaker.isServiceAlive("svc", "scan").isAlive)
        breaker.addSuccessEvent("svc", "scan", t0 + 30_000)
        assertTrue(events.isEmpty())
        assertTrue(breaker.isServiceAlive("svc", "scan").isAlive)

        breaker.addSuccessEvent("svc", "scan", t0 + 30_001)

        assertEquals(CircuitBreakerEvent(false, "svc"), events.single())
        assertEquals(IsServiceAliveResponse(true, null), breaker.isServiceAlive("svc", "scan"))
    }

    @Test
    fun disabledConfigAlwaysAnswersAlive() {
        breaker.addConfigFor("svc", null, config(failures = 1, enabled = false))
        breaker.addErrorEvent("svc", "", t0, error = "down", httpErrorCode = 503)
        breaker.addErrorEvent("svc", "", t0, error = "down", httpErrorCode = 503)

        assertEquals(IsServiceAliveResponse(true, null), breaker.isServiceAlive("svc", null))
    }
}
