package app.settings

/** The settings value app.defaults.DefaultProvider hands out by default. */
enum class SettingsDefaults {
    DEFAULT,
}
