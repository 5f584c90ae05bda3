/*
 * Hosts the Compose UI and prepares process and session state before showing it. For a signed-in
 * user it syncs the account and chat mutes, and on every creation it may purge old media, installs
 * the Coil image loader once, applies the saved language and asks for notification permission.
 * Start targets come from the launching intent. Push extras become a pending navigation
 * destination through handlePushIntent, while a post deep link, a "start" extra, an invite code or
 * a bare path segment are passed into TallarelApp. onStop records a time in AppLockManager and
 * onStart compares it with the auto-lock delay, so the two work as a pair.
 */
package ir.tallarel.network

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import ui.base.BaseActivity
import coil.Coil
import coil.ImageLoader
import coil.disk.DiskCache
import coil.memory.MemoryCache
import app.config.AudioProcessor
import app.i18n.Language
import app.i18n.LanguageSettings
import ir.tallarel.network.app.App
import ir.tallarel.network.compose.push.TallarelRealtimeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.ChatDestination
import app.navigation.NavFlows
import navigation.OpenNotifications
import navigation.PostDestination
import navigation.ProfileDestination
import app.push.action.PushNotifier
import api.AppLockManager
import api.ChatMutes
import api.MuteSyncer
import api.MediaCache
import ui.TallarelApp

class TallarelComposeActivity : BaseActivity() {

    companion object {

        /**
         * Process-wide flag for the one-time Coil setup in onCreate; it sits in the companion, so
         * a recreated activity finds it already set.
         */
        @Volatile
        private var loaderInitialized = false

        @JvmStatic
        fun handlePushIntent(it: Intent?): Boolean {
            val intent = it ?: return false
            val chatId = intent.getIntExtra("pushChatId", 0)
            val chatType = intent.getIntExtra("pushChatType", 0)
            val profileId = intent.getLongExtra("pushProfileId", 0L)
            val postPushId = intent.getLongExtra("pushPostId", 0L)
            val open = intent.getBooleanExtra("pushOpenNotifications", false)
            val destination = when {
                chatId > 0 || (profileId > 0L && intent.hasExtra("pushChatType")) -> ChatDestination(
                    chatId = chatId,
                    chatType = chatType,
                    chatTitle = intent.getStringExtra("pushChatTitle").orEmpty(),
                    profileId = profileId,
                )
                postPushId > 0L -> PostDestination(postId = postPushId)
                profileId > 0L -> ProfileDestination(profileId = profileId)
                open -> OpenNotifications
                else -> null
            }
            // The consumed extras are removed, so a later call on the same intent object finds no
            // target and returns false.
            if (destination != null) {
                listOf(
                    "pushChatId",
                    "pushChatType",
                    "pushChatTitle",
                    "pushProfileId",
                    "pushPostId",
                    "pushOpenNotifications",
                ).forEach { intent.removeExtra(it) }
                NavFlows.offerPending(destination)
                return true
            }
            return false
        }
    }

    /**
     * The callback is empty, so startup carries on the same way whether the permission is granted
     * or refused.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a signed-in user (userId above 0) triggers the account and mute sync; both are
        // launched in the background and do not hold up the setup below.
        if (App.instance().userId > 0L) {
            lifecycleScope.launch { App.instance().syncAccount() }
            val chatPrefs = applicationContext.getSharedPreferences("tallarel_chat_prefs", MODE_PRIVATE)
            ChatMutes.ioScope.launch { MuteSyncer(chatPrefs).syncMutes() }
        }

        // MediaCache is given the application context before the purge below uses it.
        if (!MediaCache.isInitialized) {
            MediaCache.appContext = applicationContext
        }
        // The purge runs only on a fresh creation, not when the activity is restored. A
        // keep_media_days value of 0, the default, skips it, while 7 passes 7 to purgeOlderThan on
        // the IO dispatcher.
        if (savedInstanceState == null) {
            val keepMediaDays = applicationContext.getSharedPreferences("tallarel_storage_prefs", MODE_PRIVATE)
                .getInt("keep_media_days", 0)
            if (keepMediaDays > 0) {
                val appContext = applicationContext
                lifecycleScope.launch(Dispatchers.IO) { MediaCache.purgeOlderThan(appContext, keepMediaDays) }
            }
        }

        // The shared image loader is installed once per process.
        if (!loaderInitialized) {
            loaderInitialized = true
            val appContext = applicationContext
            // The loader has a memory cache, a disk cache in cacheDir/image_cache, RGB_565
            // decoding where allowed and a 100 ms crossfade.
            val imageLoader = ImageLoader.Builder(appContext)
                .memoryCache { MemoryCache.Builder(appContext).build() }
                .diskCache { DiskCache.Builder().directory(appContext.cacheDir.resolve("image_cache")).build() }
                .allowRgb565(true)
                .crossfade(100)
                .build()
            Coil.setImageLoader(imageLoader)
        }

        // Any language other than FA maps to the "en" tag, which is stored on App and set as the
        // AppCompat application locale.
        val loadedLanguage = LanguageSettings.loadLanguage(this)
        LanguageSettings.languageState.value = loadedLanguage
        val localeTag = if (loadedLanguage == Language.FA) "fa" else "en"
        App.instance().language = localeTag
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(localeTag))

        // Drawing edge to edge with ADJUST_RESIZE leaves insets to the Compose layout and lets the
        // window shrink when the keyboard opens.
        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        // Also called from onStart, so the service is requested again on each return to the
        // foreground.
        TallarelRealtimeService.startIfAuthorized(this)

        if (savedInstanceState == null) {
            // On a fresh launch, a signed-in user with a PIN starts locked; a restored instance
            // keeps its current lock state.
            if (AppLockManager.hasPin() && App.instance().userId > 0L) AppLockManager.pinLockedState.value = true
        }

        // The return value is ignored, and the launch still goes on to TallarelApp when a push
        // target was queued.
        handlePushIntent(intent)

        val startExtra = intent?.getStringExtra("start").orEmpty()

        // Deep link to a post: the "post" host of the app's own scheme, or a path ".../post/<id>".
        var startPostId = 0L
        intent?.data?.let { uri ->
            if (uri.scheme.equals("tallarel", true) && uri.host.equals("post", true)) {
                val id =
                    uri.pathSegments?.lastOrNull()?.toLongOrNull()
                        ?: uri.lastPathSegment?.toLongOrNull()
                if (id != null && id > 0) {
                    startPostId = id
                    return@let
                }
            }
            val segs = uri.pathSegments
            if (segs != null && segs.size >= 3 && segs[1].equals("post", true)) {
                segs[2].toLongOrNull()?.let { startPostId = it }
            }
        }

        // Invite code from the intent; without one, the first path segment of a link that is not a join link.
        val startInviteCode: String? = AudioProcessor.parseInviteCode(intent)
        // Example: a link ending in /abc with no invite code yields "abc", while /join/xyz yields
        // null here.
        val startPathSegment: String? = if (startInviteCode != null) {
            null
        } else {
            val inviteIntent = intent
            val inviteUri = inviteIntent?.data
            if (inviteUri != null && AudioProcessor.parseInviteCode(inviteIntent) == null) {
                val segs = inviteUri.pathSegments
                if (segs != null && segs.isNotEmpty() && !segs[0].equals("join", true)) segs[0] else null
            } else {
                null
            }
        }

        setContent {
            // All four start values are fixed when the activity is created; a new launch intent
            // reaches them only through recreate in onNewIntent.
            TallarelApp(startPostId, startExtra, startPathSegment, startInviteCode)
        }
    }

    override fun onStart() {
        super.onStart()
        // Chat sync is marked active while the activity is started and cleared in onStop.
        PushNotifier.isChatSyncActive = true
        // A PIN and a recorded stop time are both needed. The gap is compared with auto_lock_ms,
        // default 60 000. Example: stopped at 10 000 and started at 80 000 gives 70 000 ≥ 60 000,
        // so the PIN lock is raised. The stamp is then cleared, so a start with no stop before it
        // never locks.
        if (AppLockManager.hasPin() && App.instance().userId > 0L && AppLockManager.timestamp != 0L) {
            if (System.currentTimeMillis() - AppLockManager.timestamp >= AppLockManager.prefs().getLong("auto_lock_ms", 60_000L)) {
                AppLockManager.pinLockedState.value = true
            }
            AppLockManager.timestamp = 0L
        }
        TallarelRealtimeService.startIfAuthorized(this)
    }

    override fun onStop() {
        super.onStop()
        PushNotifier.isChatSyncActive = false
        // Configuration changes such as rotation neither start the auto-lock timer nor stop the
        // realtime service.
        if (!isChangingConfigurations) {
            AppLockManager.timestamp = System.currentTimeMillis()
            TallarelRealtimeService.stopIfBackground(this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the new intent, so the recreated activity parses it in
        // onCreate instead of the old one.
        setIntent(intent)
        if (!handlePushIntent(intent)) {
            recreate()
        }
    }
}
