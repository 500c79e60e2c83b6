package com.evlerex.mobile.common.service

import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Does the system's part of the bind App.onCreate makes: Robolectric records the bind but starts no
 * service, so this creates TzService for the app's intent and hands its PosBinder to every
 * connection bound so far, as Android would.
 */
fun bindAppToTzService(): TzService {
    val app = RuntimeEnvironment.getApplication()
    // first throws unless App.onCreate started TzService.
    val intent = shadowOf(app).allStartedServices.first { it.component?.className == TzService::class.java.name }
    val binder = Robolectric.buildService(TzService::class.java, intent).create().get().onBind(intent)
    shadowOf(app).boundServiceConnections.forEach { it.onServiceConnected(intent.component, binder) }
    // Creating the service is what fills GlobalDefines.tzService.
    return GlobalDefines.tzService!!
}

/**
 * Runs a service call whose answer arrives on another thread (back-office answers come through the
 * main looper, which runs meanwhile), and returns that answer.
 */
fun <T> answer(call: ((T) -> Unit) -> Unit): T {
    val done = CountDownLatch(1)
    var result: T? = null
    call { result = it; done.countDown() }
    val end = System.currentTimeMillis() + 20000
    // Polls every 10 ms and idles the main looper so that answers posted there run; it gives up
    // after 20 s.
    while (!done.await(10, TimeUnit.MILLISECONDS)) {
        if (System.currentTimeMillis() > end) throw AssertionError("no answer")
        shadowOf(Looper.getMainLooper()).idle()
    }
    // an add answers before it clears its busy flag; the next scan of a front end comes after that
    waitUntil { !GlobalDefines.isAddItem }
    // T may be nullable, so a null answer is returned as it is.
    @Suppress("UNCHECKED_CAST")
    return result as T
}

/** Waits for work a service call left running on another thread. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20000
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met")
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep lets other threads run between checks of the condition.
        Thread.sleep(10)
    }
}
