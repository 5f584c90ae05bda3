/*
 * Creates a new account by calling account.signUp through ApiClient, then puts its ids and access
 * token on App so later API calls run as that account. The session fields are cleared before the
 * call, so the newest sign-up replaces any earlier one.
 */
package testing

import api.ApiClient
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/** Signs up a fresh account on the stand-in backend and makes it the app's session. */
object StubAccount {
    /**
     * Appended to each name, so two sign-ups with the same nanoTime digits still differ. For
     * example, prefix fan, digits 12345678 and count 0 give fan123456780.
     */
    private var n = 0

    fun signUp(prefix: String = "user"): JSONObject = runBlocking {
        // Starts the local backend if needed and points the app's backend setting at it before any
        // call.
        StubBackend.use()
        val app = App.getInstance()
        // Clears the previous account's session before the sign-up call is made.
        app.accountId = 0L
        app.userId = 0L
        app.accessToken = ""
        val name = prefix + System.nanoTime().toString().takeLast(8) + (n++)
        val o = ApiClient.callApi(
            "https://app.example/api/v2/method/account.signUp",
            mapOf("username" to name, "password" to "secret123", "fullname" to name)
        )
        // error defaults to true, so a reply without that field also fails the check, with the
        // reply as the message.
        check(!o.optBoolean("error", true)) { o.toString() }
        app.accountId = o.getLong("accountId")
        app.userId = app.accountId
        app.accessToken = o.getString("accessToken")
        o
    }
}
