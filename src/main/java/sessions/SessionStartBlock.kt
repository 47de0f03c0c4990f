/*
 * Lets a session start be passed as a coroutine block; the scope is ignored, and Sessions is
 * reached through the initiator's listener.
 */
package sessions

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that forwards [event] to [Sessions.startSession].
 */
class SessionStartBlock(val initiator: SessionInitiator, val event: SessionStart) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Sessions.startSession(initiator.initListener.sessions, event)
    }
}
