package e6

/**
 * Coroutine body that forwards event g to o_2.a.
 */
class y_2(val f: z_2, val g: t_2) : suspend (j8.w_2) -> Unit {
    override suspend fun invoke(scope: j8.w_2) {
        o_2.a(f.c.a, g)
    }
}
