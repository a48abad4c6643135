package com.mitemex.hangzhoubanshi

import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every button of the app goes through DoubleClick: a click within doubleTime of the last one is dropped. */
@RunWith(RobolectricTestRunner::class)
class DoubleClickTest {

    @Test
    fun dropsClicksWithinTheIntervalAndPassesLaterOnes() {
        var clicks = 0
        val view = View(RuntimeEnvironment.getApplication())
        val listener = DoubleClick(200) { clicks++ }
        listener.onClick(view)
        assertEquals("a click right after creation is dropped", 0, clicks)
        Thread.sleep(250)
        listener.onClick(view)
        listener.onClick(view)
        assertEquals(1, clicks)
        DoubleClick(0) { clicks++ }.onClick(view)
        assertEquals("zero turns throttling off", 2, clicks)
    }
}
