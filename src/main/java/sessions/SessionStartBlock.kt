package sessions

/**
 * Coroutine body that forwards event g to [Sessions.a].
 */
class SessionStartBlock(val f: SessionInitiator, val g: SessionStart) : suspend (j8.w_2) -> Unit {
    override suspend fun invoke(scope: j8.w_2) {
        Sessions.a(f.c.a, g)
    }
}
