package app.theme

import androidx.compose.ui.graphics.Color

/** Palette with light text on a near-black background. */
object DarkColors {
    val accent = Color(4284442221L)

    /**
     * This is the same value as surface, so surfaces only stand apart from the background through
     * borders or surfaceSecondary.
     */
    val background = Color(4279045906L)

    val border = Color(4281020470L)

    val disabled = Color(4279178265L)

    val divider = Color(4280428075L)

    val error = Color(4294967295L)

    val like = Color(2566914048L)

    val repost = Color(4280691248L)

    val surface = Color(4279045906L)

    val surfaceSecondary = Color(4279769888L)

    val textPrimary = Color(4293060072L)

    val textSecondary = Color(4287337114L)

    /**
     * This is the same value as textPrimary, so warnings cannot be told apart by colour alone.
     */
    val warning = Color(4293060072L)
}
