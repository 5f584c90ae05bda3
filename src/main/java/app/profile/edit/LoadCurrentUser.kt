/*
 * Asks ApiClient to refresh the profile whose id the feed item carries.
 */
package app.profile.edit

import api.ApiClient
import app.feed.FeedItem

suspend fun loadCurrentUser(profile: FeedItem) {
    ApiClient.refreshProfile(profile.id)
}
