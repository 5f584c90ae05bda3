/*
 * Serves as a two-argument function reference to createSegment in BufferedChannelKt, which it
 * looks up by class name. Given an id and a previous segment, it builds a new ChannelSegment
 * linked to that segment and to the same channel.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package y8

import kotlinx.coroutines.channels.ChannelSegment

class f : kotlin.jvm.internal.FunctionReferenceImpl(
    2, Class.forName("kotlinx.coroutines.channels.BufferedChannelKt"), "createSegment",
    "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;",
    1
), Function2<Any?, Any?, Any?> {

    override fun invoke(id: Any?, previous: Any?): Any? {
        // The id arrives boxed as Any?, so it goes through Number to reach the Long segment id.
        val segmentId = (id as Number).toLong()
        val prev = previous as ChannelSegment<Any?>
        // prev.channel must be non-null, or this throws NullPointerException.
        val channel = prev.channel!!
        return ChannelSegment(segmentId, prev, channel, 0)
    }

    companion object {
        /**
         * This instance is built when class f is initialised, so Class.forName runs then, and a
         * missing class makes that initialisation fail.
         */
        @JvmField
        val a = f()
    }
}
