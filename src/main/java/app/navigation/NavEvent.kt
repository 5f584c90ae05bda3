package app.navigation

/** The invite code of a join link, posted on [NavFlows.navEventChannel] for the join flow. */
data class NavEvent(val code: String)
