/*
 * Gives every screen a view model that turns intents into one-shot effects and states. sendIntent
 * first sends the intent's effect, then passes processIntent's result to setState. setState
 * reduces that result against the current state, publishes it and sends the new state's effect.
 * Effects wait in an unbounded channel until the screen collects them.
 */
package base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Marks a screen's intents, so that the intent and state overloads of toSideEffect differ on the JVM.
 */
interface ViewIntent

/**
 * MVI base: an intent may yield a one-shot effect, then a state; every new state may yield an effect too.
 */
abstract class BaseViewModel<I : ViewIntent, S, E> : ViewModel() {

    abstract fun initialState(): () -> S

    /**
     * lazy defers the abstract initialState call until the first read, when the subclass's own
     * fields are already set. initialState returns a factory, and that factory is called exactly
     * once.
     */
    private val mutableState by lazy { MutableStateFlow(initialState()()) }
    val state: StateFlow<S> get() = mutableState

    /**
     * The channel is unbounded, so trySend fails only once the channel is closed, and effects sent
     * before anyone collects are kept.
     */
    private val effects = Channel<E>(Channel.UNLIMITED)
    /**
     * As a received flow, each effect goes to one collector only, even when several collect.
     */
    val effect: Flow<E> = effects.receiveAsFlow()

    fun sendIntent(intent: I) {
        intent.toSideEffect()?.let(::sendEffect)
        processIntent(intent)?.let(::setState)
    }

    /**
     * A null result leaves the state untouched, and no state effect is sent.
     */
    open fun processIntent(viewIntent: I): S? = null

    open fun I.toSideEffect(): E? = null

    open fun S?.toSideEffect(): E? = null

    /**
     * The default keeps the old state only when nextState is null, which setState never passes.
     */
    open fun S.reduce(nextState: S?): S = nextState ?: this

    fun setState(state: S) {
        val next = mutableState.value.reduce(state)
        // StateFlow drops a value equal to the current one, so collectors see no repeat, but the
        // new state's effect is still sent.
        mutableState.value = next
        next.toSideEffect()?.let(::sendEffect)
    }

    fun sendEffect(effect: E) {
        effects.trySend(effect)
    }
}
