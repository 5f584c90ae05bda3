package testing

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

/**
 * The Firebase host's part of the start: on a device the Firebase init provider sets up the default FirebaseApp from
 * the project's google-services values before the launcher runs. There is no Firebase project here, so it is set up
 * with a local project id; push tokens are then refused by Firebase and pushes reach the app only as tests hand them in.
 */
object StubFirebase {
    fun initialize(context: Context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
                .setApplicationId("1:0:android:0").setApiKey("local").setProjectId("tallarel-local").build())
        }
    }
}
