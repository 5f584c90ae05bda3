package app.theme

import androidx.compose.ui.unit.dp

/** Shared spacing scale. */
object Spacing {

    val spacingXs = 2.dp

    /**
     * The named steps rise by 4 dp at a time, from spacingSm at 4 dp to spacingXxxl at 24 dp.
     */
    val spacingSm = 4.dp

    val spacingMd = 8.dp
    val spacingLg = 12.dp
    val spacingXl = 16.dp
    val spacingXxl = 20.dp
    val spacingXxxl = 24.dp

    /**
     * These are named by their dp value rather than by the size scale. All three are larger than
     * spacingXxxl.
     */
    val spacing40 = 40.dp
    val spacing72 = 72.dp
    val spacing56 = 56.dp

    // Other names the screens use for steps of the scale above.
    val spacing24 = spacingXxxl
    val xs = spacingXs
    val sm = spacingSm
    val md = spacingMd
    val lg = spacingLg
    val small = spacingSm
    val medium = spacingMd
    val large = spacingLg
    val spaceThree = 3.dp
    val spaceSixBase = 6.dp
    val spaceEight = spacingMd

    // Paddings: a screen's side padding, list rows and section headers.
    val screen = spacingXl
    val screenPadding = spacingXl
    val horizontal = spacingXl
    val horizontalPadding = spacingXl
    val listItemHorizontal = spacingXl
    val listItemVertical = spacingLg
    val itemPadding = spacingLg
    val sectionPadding = spacingMd
}
