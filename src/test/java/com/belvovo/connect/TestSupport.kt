/*
 * Helpers shared by the Robolectric tests. They read and click Compose screens through the
 * semantics tree found in the view hierarchy, run the paused main looper until a condition holds,
 * sign a player in and open main screens. click and type idle afterwards, so callers already see
 * the action's effects.
 */
package com.belvovo.connect

import android.app.Activity
import android.content.pm.ProviderInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.belvovo.connect.activity.login.LoginActivity
import com.belvovo.connect.activity.main.MainActivity
import com.belvovo.connect.data.provider.KGCAppContentProvider
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Robolectric 4.18.1 creates no manifest provider: the test does the host's part, attaching it to the app. */
fun startProvider() =
    KGCAppContentProvider().attachInfo(RuntimeEnvironment.getApplication(), ProviderInfo().apply { authority = "com.belvovo.connect.app" })

/** Runs the main looper (and Compose's frames) until done() holds, while IO work finishes. */
fun idleUntil(done: () -> Boolean = { true }) {
    // Each round advances the looper clock by 100 ms and runs posted work and Compose frames, then
    // sleeps 20 ms of real time so background threads progress. The deadline is checked after
    // done(), so a condition met in the last round still passes; otherwise it throws
    // IllegalStateException.
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/**
 * Peeks without removing, so repeated calls see the same intent; null when nothing was started.
 */
fun Activity.nextStarted(): String? = shadowOf(this).peekNextStartedActivity()?.component?.className

private fun views(v: View): Sequence<View> =
    sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

private fun nodes(n: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(n) + n.children.asSequence().flatMap { nodes(it) }

private fun Activity.nodes(): Sequence<SemanticsNode> {
    // The first view implementing ViewRootForTest hosts the Compose content; a screen without one
    // throws NoSuchElementException.
    val root = views(window.decorView).first { it is ViewRootForTest } as ViewRootForTest
    return nodes(root.semanticsOwner.unmergedRootSemanticsNode)
}

private fun SemanticsNode.texts() = nodes(this).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/**
 * The first node is the root, so this lists every text on the screen in pre-order.
 */
fun Activity.texts(): List<String> = nodes().first().texts().toList()

fun Activity.click(text: String) {
    // The search runs in pre-order, so an outer clickable whose subtree holds the exact text wins
    // over inner ones.
    nodes().first { it.config.getOrNull(SemanticsActions.OnClick) != null && text in it.texts() }
        .config[SemanticsActions.OnClick].action!!.invoke()
    idleUntil()
}

fun Activity.type(text: String) {
    // Targets the first editable field only.
    nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    idleUntil()
}

/** Signs a new player in through the login screen; returns the main screen it opens. */
fun signIn(): ActivityController<MainActivity> {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.click("Login")
    idleUntil { login.nextStarted() != null }
    assertEquals(MainActivity::class.java.name, login.nextStarted())
    return mainScreen()
}

private val mainScreens = mutableListOf<MainActivity>()

/** Opens the main screen, first stopping the badge checkers that earlier screens left running (none paused). */
fun mainScreen(): ActivityController<MainActivity> {
    idleUntil() // lets a resumed screen's checker start first
    // runBlocking waits for each stop before the list is emptied.
    mainScreens.onEach { runBlocking { it.viewModel.stopMainTabBadgeInfoChecker() } }.clear()
    return Robolectric.buildActivity(MainActivity::class.java).setup().also { mainScreens += it.get() }
}
