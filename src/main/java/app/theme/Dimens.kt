package app.theme

/** A screen's side padding. */
val ScreenHorizontalPadding = Spacing.screenPadding

/** Layout sizes the screens share, taken from the Spacing scale. */
object Dimens {
    val screenPadding = Spacing.screenPadding
    val screenHorizontal = Spacing.screenPadding
    val screenVertical = Spacing.spacingXxxl
    val bottomBarVertical = Spacing.spacingLg
    val contentPadding = Spacing.spacingMd
    val avatarSize = Spacing.spacing72
}
