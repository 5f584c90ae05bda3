package app.buffer

import app.config.SampleConfig
import kotlin.jvm.internal.q_2

abstract class SampleBuffer {
    /**
     * Allocated per instance from SampleConfig.N as read at construction time.
     */
    val samples: FloatArray = q_2.V(SampleConfig.N)
}
