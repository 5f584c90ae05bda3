package y8

class f : kotlin.jvm.internal.o_2(
    2, g_2::class.java, "createSegment",
    "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;",
    1
), l8.e {

    override fun invoke(id: Any?, previous: Any?): Any? {
        val segmentId = (id as Number).toLong()
        val prev = previous as m_2
        // prev.e must be non-null, or this throws NullPointerException.
        val channel = prev.e!!
        // The new segment links back to prev and shares its channel.
        return m_2(segmentId, prev, channel, 0)
    }

    companion object {
        @JvmField
        val a = f()
    }
}
