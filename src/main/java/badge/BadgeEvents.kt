/*
 * Carries badge events from any sender to every collector that is listening at the time, such as
 * MainActivity.
 */
package badge

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * App-wide badge events: whoever collects events sees what is sent from then on.
 */
object BadgeEvents {
    /**
     * Replay is zero, so with no collector an emit returns at once and the event is lost. Up to 64
     * events wait for slow collectors before emit suspends.
     */
    private val flow = MutableSharedFlow<BadgeEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<BadgeEvent> = flow

    suspend fun sendEvent(event: BadgeEvent) = flow.emit(event)
}
