/*
 * Serves as a three-argument function reference named registerSelectForReceive on class e, with
 * one shared instance in a. Its invoke claims a cell number by atomically incrementing a counter
 * on the channel and finds the matching segment. It then passes segment, index, counter and the
 * select to channel.G, and the marker that comes back decides whether the select waits, retries
 * with a new counter or is given a result.
 */
package y8

import w8.k2_2

class c_2 : kotlin.jvm.internal.o_2(
    3, e::class.java, "registerSelectForReceive",
    "registerSelectForReceive(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V", 0
), l8.f {

    // Claims the next receive cell for the select, retrying until a cell is obtained or the channel is closed
    override fun invoke(receiver: Any?, selectArg: Any?, param: Any?): Any? {
        val channel = receiver as e
        val select = selectArg as e9.g_2
        var segment = e.w.get(channel) as m_2
        while (true) {
            // Here the select's e is set to g_2.l, the same marker that d maps to the channel's
            // r() cause.
            if (channel.y()) {
                (select as e9.f).e = g_2.l
            } else {
                // getAndIncrement gives each caller its own counter value; with a segment size of
                // 32, counter 70 gives segmentId 2 and index 6.
                val counter = e.e_2.getAndIncrement(channel)
                val segmentSize = g_2.b.toLong()
                val segmentId = counter / segmentSize
                val index = (counter % segmentSize).toInt()
                if (segment.c != segmentId) {
                    // A null result restarts the loop with a newly claimed counter and keeps the
                    // old segment.
                    val found = channel.n(segmentId, segment) ?: continue
                    segment = found
                }
                val result = channel.G(segment, index, counter, select)
                if (result === g_2.m) {
                    // The select is registered on this segment and index only when it is a k2_2.
                    val waiter: k2_2? = if (select is k2_2) select else null
                    waiter?.b(segment, index)
                } else {
                    if (result === g_2.o) {
                        if (counter < channel.v()) {
                            segment.a()
                        }
                        // The claimed cell is abandoned and a new counter taken.
                        continue
                    }
                    if (result === g_2.n) throw IllegalStateException("unexpected")
                    segment.a()
                    (select as e9.f).e = result
                }
            }
            return Unit
        }
    }

    companion object {
        @JvmField
        val a = c_2()
    }
}
