package ui.compose.premium

/** One sparkle of [SparkleRain]: position and drift as fractions of the canvas, radius in pixels. */
data class Particle(
    val x: Float,
    val y: Float,
    val radius: Float,
    val speed: Float,
    val alpha: Float,
    val drift: Float,
)
