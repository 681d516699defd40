/*
 * Base activity that runs the subclass's setup once per onCreate, right after ComponentActivity's
 * own onCreate, so subclasses need not override onCreate.
 */
package base

import android.os.Bundle
import androidx.activity.ComponentActivity

abstract class BaseActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    abstract fun setup()
}
