/*
 * Shows the Compose content Test1 as this activity's whole screen, set inside setup.
 */
package com.belvovo.connect.activity.main.more.devel

import androidx.activity.compose.setContent
import base.BaseActivity

class CustomSchemeTestActivity : BaseActivity() {

    override fun setup() {
        setContent()
        {
            Test1()
        }

    }
}
