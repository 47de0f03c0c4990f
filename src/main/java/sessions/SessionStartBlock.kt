package sessions

/**
 * Coroutine body that forwards [event] to [Sessions.startSession].
 */
class SessionStartBlock(val initiator: SessionInitiator, val event: SessionStart) : suspend (j8.w_2) -> Unit {
    override suspend fun invoke(scope: j8.w_2) {
        Sessions.startSession(initiator.initListener.sessions, event)
    }
}
