package app.navigation

/** Posted on [NavFlows.navEventChannel] once a dismiss callback ran, with the id it carried. */
data class DismissEvent(val id: Long)

/** Posted on [NavFlows.navEventChannel] once a dismiss-all callback ran, with the id it carried. */
data class DismissAllEvent(val id: Long)
