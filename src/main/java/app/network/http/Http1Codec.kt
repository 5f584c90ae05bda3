/*
 * Routes navigation drawer selections to the premium, profile, options and favorites screens, and
 * also acts as an image load callback that logs the outcome. Which constructor built the object
 * decides what the two fields hold, and each method casts them to what it needs. The drawer
 * listener needs connection to be a MainActivity and host a DrawerLayout, while onLoadFailed needs
 * host to be an ImageView. A mismatched pairing fails with a ClassCastException, or with a
 * NullPointerException from the !! when host is null.
 */
package app.network.http

import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.ImageView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import ir.tallarel.network.FavoritesActivity
import ir.tallarel.network.MainActivity
import ir.tallarel.network.OptionsActivity
import ir.tallarel.network.ProfileActivity
import ir.tallarel.network.R
import ir.tallarel.network.app.App
import ir.tallarel.network.premium

/**
 * Both fields are untyped and hold different objects depending on the constructor used: an
 * activity and drawer, or an image view for the image callbacks.
 */
class Http1Codec : NavigationView.OnNavigationItemSelectedListener {
    @JvmField
    val host: Any?

    @JvmField
    val connection: Any?

    constructor(host: Any?, connection: Any?) {
        this.host = host
        this.connection = connection
    }

    /**
     * Stores its arguments crossed over, activity into connection and drawer into host. A call
     * whose second argument is typed as KeyEvent.Callback resolves here rather than to the general
     * constructor.
     */
    constructor(activity: Any?, drawer: KeyEvent.Callback?) {
        this.connection = activity
        this.host = drawer
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.main_nav_premium -> {
                val intent = Intent(
                    this.connection as MainActivity,
                    premium::class.java
                )
                intent.putExtra("profileId", App.getInstance().accountId)
                (this.connection as MainActivity).startActivity(intent)
            }
            R.id.main_nav_profile -> (this.connection as MainActivity).startActivity(
                Intent(
                    this.connection as MainActivity,
                    ProfileActivity::class.java
                )
            )
            R.id.main_nav_setting -> {
                val intent2 = Intent(
                    this.connection as MainActivity,
                    OptionsActivity::class.java
                )
                intent2.putExtra("username", (this.connection as MainActivity).profileNickname.text)
                (this.connection as MainActivity).startActivity(intent2)
            }
            R.id.main_nav_seved -> (this.connection as MainActivity).startActivity(
                Intent(
                    this.connection as MainActivity,
                    FavoritesActivity::class.java
                )
            )
            else -> return false
        }
	(this.host as DrawerLayout?)!!.closeDrawer(3)
        // Returns false even after handling an item, so the item is not shown as selected. Unknown
        // ids return earlier and leave the drawer open.
        return false
    }

    fun onLoadSucceeded() {
        Log.e("Share", "Image Load Success")
    }

    fun onLoadFailed() {
        Log.e("Share", "Image Load Error")
        (this.host as ImageView?)!!.setImageResource(R.drawable.profile_default_photo)
    }
}
