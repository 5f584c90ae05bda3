package app.buffer

import com.otaliastudios.opengl.draw.GlDrawable

abstract class SampleBuffer : GlDrawable() {
    /**
     * The drawable's model matrix: a copy of the identity matrix, allocated per instance at
     * construction time.
     */
    val samples: FloatArray get() = modelMatrix
}
