/*
 * Robolectric test of the developer custom-scheme screen: Open on an empty field starts nothing,
 * and after typing a URI it starts an ACTION_VIEW intent carrying that URI.
 */
package com.belvovo.connect

import android.content.Intent
import com.belvovo.connect.activity.main.more.devel.CustomSchemeTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DevelScreenTest {
    @Test
    fun typedUriIsOpenedAndABlankFieldOpensNothing() {
        val devel = Robolectric.buildActivity(CustomSchemeTestActivity::class.java).setup().get()
        devel.click("Open")
        // nextStartedActivity is null while no activity has been started.
        assertNull(shadowOf(devel).nextStartedActivity)
        devel.type("connect://more/notice")
        devel.click("Open")
        val opened = shadowOf(devel).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("connect://more/notice", opened.dataString)
    }
}
