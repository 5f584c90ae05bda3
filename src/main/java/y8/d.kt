@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package y8

import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.CHANNEL_CLOSED
import kotlinx.coroutines.channels.ChannelResult

class d : kotlin.jvm.internal.FunctionReferenceImpl(
    3, BufferedChannel::class.java, "processResultSelectReceiveCatching",
    "processResultSelectReceiveCatching(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", 0
), Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(receiver: Any?, select: Any?, result: Any?): Any? {
        val channel = receiver as BufferedChannel<*>
        var value = result
        // A closed channel yields its close cause
        if (value === CHANNEL_CLOSED) {
            val cause = channel.closeCause
            value = ChannelResult.Closed(cause)
        }
        // Every value, including the wrapped close cause, is returned inside ChannelResult.
        return ChannelResult<Any?>(value)
    }

    companion object {
        @JvmField
        val a = d()
    }
}
