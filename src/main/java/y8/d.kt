/*
 * Serves as a function reference named processResultSelectReceiveCatching on class e: it wraps the
 * select result in l_2, first swapping the g_2.l marker for j of channel.r().
 */
package y8

class d : kotlin.jvm.internal.o_2(
    3, e::class.java, "processResultSelectReceiveCatching",
    "processResultSelectReceiveCatching(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", 0
), l8.f {

    override fun invoke(receiver: Any?, select: Any?, result: Any?): Any? {
        val channel = receiver as e
        var value = result
        // A closed channel yields its close cause
        if (value === g_2.l) {
            val cause = channel.r()
            value = j(cause)
        }
        // Any other result, null included, reaches l_2 unchanged.
        return l_2(value)
    }

    companion object {
        @JvmField
        val a = d()
    }
}
