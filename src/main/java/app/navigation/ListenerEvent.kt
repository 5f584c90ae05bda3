package app.navigation

/** The navigation event app.defaults.DefaultProvider posts on [NavFlows.navEventChannel]. */
object ListenerEvent
