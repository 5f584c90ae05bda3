package ir.tallarel.network.app

import api.ApiClient

/** Refreshes the signed-in user's own profile from the server into [App]. */
suspend fun syncAccount(app: App) {
    if (app.userId <= 0L) return
    val profile = ApiClient.getProfile(app.userId) ?: return
    app.username = profile.username
    app.fullname = profile.fullName
    app.setPhone(profile.phone)
    app.saveData()
}
