package com.evlerex.mobile.common.service

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app binds the POS back-office service when it starts; the bound service is what
 * GlobalDefines.tzService holds, over the local database evlerex.db at version 26.
 */
@RunWith(RobolectricTestRunner::class)
class TzServiceTest {

    @Test
    fun theAppBindsTzServiceAndGlobalDefinesHoldsIt() {
        val app = RuntimeEnvironment.getApplication()
        // The manifest must declare TzService for the app's bind to resolve.
        assertNotNull(app.packageManager.resolveService(Intent(app, TzService::class.java), 0))

        val service = bindAppToTzService()

        assertSame(service, GlobalDefines.tzService)
        assertEquals("evlerex.db", GlobalServiceDefines.db!!.databaseName)
        assertEquals(26, GlobalServiceDefines.db!!.use { version })
    }
}
