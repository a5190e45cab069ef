/*
 * Checks the first-run path: a fresh launch stores en as the langauge status and opens argee. Its
 * next button follows the tick box and stores the agreement before display opens. Back warns with
 * a toast once, and a second press ends the process with status 0.
 */
package com.cyrimex.ecushop.boostspeednext

import android.widget.TextView
import com.cyrimex.alphatec.thunder.AdapterData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stubs.ExitTrapped

class ArgeeTest : AppTest() {
    @Test
    fun freshStartStoresEnglishAndOpensTheAgreement() {
        launch()
        // The keys keep the app's own spellings, langauge and argree.
        assertEquals("en", AdapterData.Read(app, "status", "langauge"))
        assertTrue(screens.top is argee)
    }

    @Test
    fun nextIsEnabledOnlyWhileTheBoxIsTicked() {
        launch()
        val next = screens.top!!.findViewById<TextView>(R.id.next)
        assertFalse(next.isEnabled)
        click(R.id.box)
        assertTrue(next.isEnabled)
        click(R.id.box)
        assertFalse(next.isEnabled)
    }

    @Test
    fun nextStoresTheAgreementAndDisplayOpens() {
        launch()
        click(R.id.box)
        click(R.id.next)
        assertEquals("ok", AdapterData.Read(app, "argree", "argree_ok"))
        assertTrue(screens.top is display)
    }

    @Test
    fun backWarnsOnceThenEndsTheApp() {
        launch()
        val agreement = screens.top as argee
        agreement.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        // After the first back press the screen must still be running.
        assertFalse(agreement.isFinishing)
        try {
            agreement.onBackPressed()
            fail("the app should end")
        } catch (exit: ExitTrapped) {
            assertEquals(0, exit.status)
        }
    }
}
