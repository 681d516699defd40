package com.belvovo.connect.activity.main.more.devel

import androidx.activity.compose.setContent
import f7.UserProfileIntent

class CustomSchemeTestActivity : UserProfileIntent() {

    /**
     * setup() replaces this activity's content with the Compose tree below.
     */
    override fun setup() {
        setContent()
        {
            Test1()
        }

    }
}
