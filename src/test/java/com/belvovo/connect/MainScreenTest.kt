/*
 * Robolectric tests of the main screen against stored data: badge delivery and clearing, the
 * checker's 30-second poll and the once-a-day note. They also cover the nickname note, the push
 * state log and local persistence. A collector that lives for one test instance records every
 * badge event with its arrival time.
 */
package com.belvovo.connect

import badge.BadgeEvent
import appservice.RemoteAppServiceDataSource
import com.belvovo.connect.activity.main.MainTab
import com.belvovo.connect.data.local.datasource.KGCLocalAppServiceDataSourceImpl
import com.belvovo.connect.model.KGCBadge
import com.belvovo.connect.model.KGCMainTab
import com.belvovo.connect.model.KGCMainTabBadgeInfo
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import badge.BadgeEvents

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val events = CopyOnWriteArrayList<BadgeEvent>()
    private val times = CopyOnWriteArrayList<Long>()
    /**
     * Unconfined with UNDISPATCHED subscribes before the constructor returns; since BadgeEvents
     * replays nothing, earlier events would be missed.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined).also {
        it.launch(start = CoroutineStart.UNDISPATCHED) {
            BadgeEvents.events.collect { event -> events += event; times += System.currentTimeMillis() }
        }
    }

    @org.junit.After
    fun stopCollecting() = scope.cancel()

    @Test
    fun badgesReachTheTabsAndAClearedBadgeStaysHidden() {
        val main = signIn()
        idleUntil { "HOME [N]" in main.get().texts() && "ALARM [•]" in main.get().texts() }
        Thread.sleep(500) // the polls of the checkers started on create and on resume land first
        idleUntil()
        main.get().click("HOME [N]")
        assertTrue("HOME" in main.get().texts())
        val local = KGCLocalAppServiceDataSourceImpl(app)
        // The click must reach storage as a stored badge marked not visible.
        idleUntil { runBlocking { local.mainTabBadgeInfo().badges[KGCMainTab.HOME]?.visible == false } }
        events.clear()
        // Restarts the checker; the next poll is expected to hide HOME again rather than show it.
        main.pause().resume()
        idleUntil { BadgeEvent.Hide(MainTab.HOME) in events }
        assertTrue("HOME" in main.get().texts() && "ALARM [•]" in main.get().texts())
    }

    @Test
    fun badgeCheckerPollsAtLeastEveryThirtySecondsUntilStopped() {
        val main = signIn()
        val start = System.currentTimeMillis()
        // Waits at most 40 seconds for an event that arrives more than 20 seconds after the first
        // one.
        while (System.currentTimeMillis() - start < 40_000 && times.none { it - times.first() > 20_000 }) Thread.sleep(100)
        // Events of one poll arrive within a second, so gaps above 1000 ms separate polls; exactly
        // one gap of about 30 seconds is expected.
        val gaps = times.zipWithNext { a, b -> b - a }.filter { it > 1000 }
        assertEquals(1, gaps.size)
        assertTrue("${gaps[0]} ms", gaps[0] in 29_900..32_000)
        main.pause()
        idleUntil()
        events.clear()
        // 31 seconds without events shows that the paused checker sent nothing for a full period.
        Thread.sleep(31_000)
        assertTrue(events.toString(), events.isEmpty())
    }

    @Test
    fun firstLaunchTodayIsToldOncePerDay() {
        val first = signIn().get()
        idleUntil { "First launch today" in first.texts() && "Turn on push notifications?" in first.texts() }
        val again = mainScreen().get()
        Thread.sleep(300)
        idleUntil()
        assertFalse("First launch today" in again.texts())
        // Moves the stored launch back by 86_400_000 ms, one day, so the next screen counts as the
        // first launch today.
        runBlocking { KGCLocalAppServiceDataSourceImpl(app).updateLaunchAppAt(System.currentTimeMillis() - 86_400_000) }
        val nextDay = mainScreen().get()
        idleUntil { "First launch today" in nextDay.texts() }
    }

    @Test
    fun playerWithoutNicknameIsTold() {
        assertTrue("Set your nickname" in signIn().get().texts())
        // commit writes synchronously, so the next main screen finds the nickname.
        app.getSharedPreferences("zinny.sdk", 0).edit().putString("nickname", "Skater").commit()
        assertFalse("Set your nickname" in mainScreen().get().texts())
    }

    @Test
    fun pushStateLogReachesTheServer() {
        // pushStates is shared, so it is emptied first; single then sees only this sign-in's log.
        RemoteAppServiceDataSource.pushStates.clear()
        signIn()
        idleUntil { RemoteAppServiceDataSource.pushStates.isNotEmpty() }
        val log = RemoteAppServiceDataSource.pushStates.single()
        // The log must be JSON with app push off, device push on and os android.
        assertTrue(log, "\"appPushConfig\":\"off\"" in log && "\"devicePushConfig\":\"on\"" in log && "\"os\":\"android\"" in log)
        assertFalse(log, "PushState\"" in log)
    }

    @Test
    fun launchTimeAndTabBadgesAreStored() = runBlocking {
        val badges = mapOf(KGCMainTab.RINK to KGCBadge("r", true, "3"))
        KGCLocalAppServiceDataSourceImpl(app).apply {
            updateLaunchAppAt(1000)
            updateMainTabBadgeInfo(KGCMainTabBadgeInfo(5, badges))
        }
        // A second instance reads what the first one stored.
        val again = KGCLocalAppServiceDataSourceImpl(app)
        assertEquals(1000L, again.getLastLaunchAppAt())
        assertEquals(badges, again.mainTabBadgeInfo().badges)
    }
}
