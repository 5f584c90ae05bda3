/*
 * Renders a post as a story-style card inside a full-screen dialog and saves what that dialog
 * draws as a PNG in the device gallery. postStoryPreview owns the shared state (the selected theme
 * index, the captured root view and two saving flags) and lays out storyCard, which draws its
 * counters with storyStat. A tap on the copy button goes requestSaving, then the permission
 * launcher when one is needed, then startSaving. startSaving renders the captured view to a bitmap
 * and passes it to saveBitmapToGallery on the IO dispatcher. savingStarted stops overlapping
 * saves, isSaving drives the button spinner, and both are cleared when the save ends.
 */
package app.post.ui

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.app.ActivityCompat
import androidx.core.view.drawToBitmap
import app.theme.fontFamily
import app.i18n.AppSettings
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
import app.defaults.DateFormatter
import app.image.AsyncImageView
import ui.components.EmojiText
import ui.components.formatCompactCount
import ui.components.TallarelAvatar as userAvatar
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ir.tallarel.network.R
import java.io.File

/**
 * Runs one save at a time. It sets both flags, renders the stored view, writes it off the main
 * thread and shows a toast for the result. Toasts and flag writes stay on the scope's own
 * dispatcher, and only saveBitmapToGallery runs inside withContext(Dispatchers.IO).
 */
fun startSaving(context: Context, savingStarted: MutableState<Boolean>, isSaving: MutableState<Boolean>, storyView: MutableState<View?>, settings: AppSettings, scope: CoroutineScope) {
    // Guards a second call made while a save is still running, for example a permission result
    // that arrives after a direct start.
    if (savingStarted.value) return
    savingStarted.value = true
    isSaving.value = true

    scope.launch {
        try {
            // If no view has been captured yet, the coroutine returns early with no toast, but the
            // finally block below still clears both flags.
            val bitmap = storyView.value?.drawToBitmap() ?: return@launch
            val saved = withContext(Dispatchers.IO) { saveBitmapToGallery(context, bitmap) }
            Toast.makeText(context, if (saved) settings.copiedToGallery else settings.copyFailed, Toast.LENGTH_SHORT).show()
        } catch (_: Exception) {
            Toast.makeText(context, settings.copyFailed, Toast.LENGTH_SHORT).show()
        } finally {
            isSaving.value = false
            savingStarted.value = false
        }
    }
}

/** The save button of the story preview: a save not yet started is started once the storage permission allows it. */
fun requestSaving(context: Context, launcher: ManagedActivityResultLauncher<String, Boolean>, savingStarted: MutableState<Boolean>, isSaving: MutableState<Boolean>, storyView: MutableState<View?>, settings: AppSettings, scope: CoroutineScope) {
    if (!savingStarted.value) {
        // From API 30 the save starts straight away. Below it, WRITE_EXTERNAL_STORAGE is checked
        // first and requested through the launcher when missing, and the launcher's callback in
        // postStoryPreview then starts the save or shows the failure toast.
        if (Build.VERSION.SDK_INT >= 30) {
            startSaving(context, savingStarted, isSaving, storyView, settings, scope)
        } else {
            val hasPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            if (hasPermission) startSaving(context, savingStarted, isSaving, storyView, settings, scope)
            else launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }
}

/**
 * Palette for the theme picker; storyCard reads accent and background from each entry, and
 * postStoryPreview indexes this list modulo its size.
 */
internal val themes = listOf(
    ColorTheme(Color(0xFF1B6B45), Color(0xFF3E9A68), Color(0xFFE8F5EE), Color(0xFF1B6B45)),
    ColorTheme(Color(0xFFE23B78), Color(0xFFFF7AA8), Color(0xFFFFF0F5), Color(0xFFE23B78)),
    ColorTheme(Color(0xFF3B8EDB), Color(0xFF8FD0F5), Color(0xFFF3F9FF), Color(0xFF2F7CC4)),
    ColorTheme(Color(0xFF6B4C9A), Color(0xFFB49AE0), Color(0xFFF7F3FC), Color(0xFF6B4C9A)),
    ColorTheme(Color(0xFFD35400), Color(0xFFF5B041), Color(0xFFFFF6EC), Color(0xFFD35400)),
    ColorTheme(Color(0xFF0E7490), Color(0xFF67E8F9), Color(0xFFF0FDFF), Color(0xFF0E7490)),
)

/**
 * Full-screen dialog with a cancel pill, the theme picker, the story card, a footer badge and the
 * copy button. onClose runs on dismiss, on a tap on the dimmed backdrop and on the cancel pill.
 */
@Composable
fun postStoryPreview(name: String, username: String, photo: String, text: String, timestamp: Int, timeAgo: String, replies: Int, reposts: Int, likes: Int, storyImageUrl: String = "", onClose: () -> Unit) {
    val context = LocalContext.current
    val settings = TallarelLocale.getLocalStrings().current
    val scope = rememberCoroutineScope()

    // Holds the dialog's root view once it is composed; startSaving reads it to render the image.
    val storyView = remember { mutableStateOf<View?>(null) }
    val selectedIndex = remember { mutableIntStateOf(0) }
    val savingStarted = remember { mutableStateOf(false) }
    val isSaving = remember { mutableStateOf(false) }
    // The modulo keeps the index inside the list; with six themes, index 6 would map back to theme
    // 0.
    val theme = themes[selectedIndex.intValue % themes.size]
    // A positive timestamp is formatted in the current language. Zero or a negative value falls
    // back to formatting the timeAgo string that was passed in.
    val time = if (timestamp > 0) DateFormatter.formatTimestamp(timestamp, LanguageSettings.getCurrentLanguage()) else DateFormatter.formatTimeAgo(timeAgo)
    // Turns the three spellings of the HTML line break into newlines, so storyCard can count and
    // cut lines.
    val cleanedText = text.replace("<br>", "\n").replace("<br/>", "\n").replace("<br />", "\n")
    // The footer label is picked by the isPersian setting and has no other localization.
    val footerText = if (settings.isPersian) "دریافت Sampleapp" else "Get Sampleapp"

    // Callback for the storage permission asked for by requestSaving below API 30. It is
    // registered during composition, as the Activity Result API requires.
    val saveView = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) startSaving(context, savingStarted, isSaving, storyView, settings, scope)
        else Toast.makeText(context, settings.copyFailed, Toast.LENGTH_SHORT).show()
    }

    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) {
        // The dialog's root view is what gets rendered into the saved image.
        val view = LocalView.current
        // SideEffect runs after every successful composition, so storyView always points at the
        // view currently hosting the dialog.
        SideEffect { storyView.value = view }

        Box(modifier = Modifier.fillMaxSize().background(Color(0xF2000000)).clickable(onClick = onClose)) {
            Column(modifier = Modifier.align(Alignment.Center).fillMaxWidth(0.88f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = settings.cancel, color = Color.White, fontFamily = fontFamily, style = MaterialTheme.typography.labelMedium, modifier = Modifier.background(Color.White.copy(alpha = 0.16f), RoundedCornerShape(999.dp)).clickable { onClose() }.padding(horizontal = 14.dp, vertical = 8.dp))
                    Spacer(modifier = Modifier.weight(1f))
                    Box(contentAlignment = Alignment.CenterEnd, modifier = Modifier.height(34.dp).width(154.dp)) {
                        Row(modifier = Modifier.align(Alignment.CenterEnd).background(Color.White.copy(alpha = 0.18f), RoundedCornerShape(999.dp)).padding(4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // Each swatch writes its own index, and the white ring marks the one
                            // equal to selectedIndex. The recomposition that follows picks a new
                            // theme for the card and the footer.
                            themes.forEachIndexed { index, t -> Box(modifier = Modifier.size(24.dp).background(t.accent, CircleShape).border(2.dp, if (selectedIndex.intValue == index) Color.White else Color.Transparent, CircleShape).clickable { selectedIndex.intValue = index }) }
                        }
                    }
                }

                storyCard(name, username, photo, cleanedText, time, replies, reposts, likes, theme, storyImageUrl)

                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.End) {
                    Row(modifier = Modifier.clip(RoundedCornerShape(999.dp)).background(theme.accent).padding(horizontal = 10.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Image(painter = painterResource(R.drawable.tallarel_logo_white), contentDescription = null, modifier = Modifier.size(20.dp))
                        Text(text = footerText, color = Color.White, fontFamily = fontFamily, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium)
                    }
                }

                Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Button(modifier = Modifier.width(118.dp).weight(1f), onClick = {
                        requestSaving(context, saveView, savingStarted, isSaving, storyView, settings, scope)
                    }) {
                        // While isSaving is true the copy icon is replaced by a small spinner.
                        // Repeated taps do nothing because startSaving and requestSaving both
                        // check savingStarted.
                        if (isSaving.value) CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp) else Icon(painter = painterResource(R.drawable.ic_copy), contentDescription = null, modifier = Modifier.size(16.dp))
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(text = settings.copy, fontFamily = fontFamily)
                    }
                }
            }
        }
    }
}

/**
 * Card with avatar, name and handle, trimmed text, an optional image, three counters and a tinted
 * logo pinned to the top-right corner. A non-blank storyImageUrl switches to the tighter text
 * budget.
 */
@Composable
fun storyCard(name: String, username: String, photo: String, text: String, timeAgo: String, replies: Int, reposts: Int, likes: Int, theme: ColorTheme, storyImageUrl: String = "") {
    val context = LocalContext.current
    val hasImage = storyImageUrl.isNotBlank()

    // An image takes space, so the text gets 280 characters and 7 lines with one, or 720
    // characters and 18 lines without.
    val maxChars = if (hasImage) 280 else 720
    val maxLines = if (hasImage) 7 else 18

    // Shortens the text to the line and character budget of the card, preferring to cut at a word boundary.
    val displayText = remember(text, hasImage) {
        // The remember keys are text and hasImage; both limits come from hasImage alone, so no
        // other key is needed.
        var lines = text.trim().lines()
        var wasCut = false

        // The line limit is applied first. With an image, a 10-line text keeps its first 7 lines
        // and is marked as cut.
        if (lines.size > maxLines) { lines = lines.take(maxLines); wasCut = true }
        var chunk = lines.joinToString("\n").trimEnd()

        if (chunk.length > maxChars) {
            var cut = chunk.substring(0, maxChars)
            // Looks for the last space, newline, Arabic comma or Latin comma within the character
            // budget.
            val sliceIdx = cut.lastIndexOfAny(charArrayOf(' ', '\n', '،', ','))
            // A break is used only past 60 percent of the budget. With 280 characters, a last
            // space at index 250 (above 168) cuts there, and one at index 100 keeps the hard cut
            // at 280, so the text never shrinks too much.
            if (sliceIdx > maxChars * 0.6) cut = cut.substring(0, sliceIdx)
            chunk = cut.trimEnd(); wasCut = true
        }
        // An ellipsis is added only when either limit removed something.
        if (wasCut) "$chunk…" else chunk
    }

    // A blank display name falls back to the username.
    val titleName = name.ifBlank { username }

    Box(modifier = Modifier.fillMaxWidth().shadow(18.dp, RoundedCornerShape(28.dp)).clip(RoundedCornerShape(28.dp)).background(theme.background).padding(18.dp)) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                userAvatar(photo, 52.dp)
                Spacer(modifier = Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = titleName, fontFamily = fontFamily, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleMedium, color = Color(0xFF111111))
                    // The handle is forced left-to-right so the @ stays at its start in
                    // right-to-left layouts.
                    if (username.isNotBlank()) Text(text = "@$username", fontFamily = fontFamily, style = MaterialTheme.typography.bodyMedium.copy(fontFamily = fontFamily, textDirection = TextDirection.Ltr), maxLines = 1, color = Color(0xFF5B6770))
                }
                // Leaves space at the end of the header row for the 34dp logo drawn over the
                // card's top-right corner below.
                Spacer(modifier = Modifier.width(36.dp))
            }

            if (displayText.isNotBlank()) {
                Spacer(modifier = Modifier.height(16.dp))
                EmojiText(text = displayText, modifier = Modifier.fillMaxWidth(), color = Color(0xFF111111), mentionColor = theme.accent)
            }

            if (hasImage) {
                Spacer(modifier = Modifier.height(12.dp))

                // Hardware bitmaps are turned off so the image can be drawn when drawToBitmap
                // renders the view onto a software-backed canvas. Crossfade is off so a capture
                // never shows a half-faded image. The request is rebuilt only when the URL
                // changes.
                val mediaRequest = remember(storyImageUrl) { ImageRequest.Builder(context).data(storyImageUrl).allowHardware(false).crossfade(false).build() }

                // The 4:3 ratio gives the image its height, capped at 240dp, and Crop fills that
                // box.
                AsyncImageView(
                    model = mediaRequest,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().heightIn(max = 240.dp).aspectRatio(4f / 3f).clip(RoundedCornerShape(16.dp)).background(Color(0xFFE9EDF1)),
                    contentScale = ContentScale.Crop,
                )
            }

            Spacer(modifier = Modifier.height(18.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                storyStat(iconRes = R.drawable.ic_x_reply, count = replies)
                Spacer(modifier = Modifier.width(14.dp))
                storyStat(iconRes = R.drawable.ic_x_repost, count = reposts)
                Spacer(modifier = Modifier.width(14.dp))
                storyStat(iconRes = R.drawable.ic_x_heart, count = likes)
                Spacer(modifier = Modifier.weight(1f))
                if (timeAgo.isNotBlank()) Text(text = timeAgo, color = Color(0xFF6B7780), fontFamily = fontFamily, style = MaterialTheme.typography.labelMedium)
            }
        }
        // Drawn after the Column inside the Box, so the logo sits on top at the top-right corner,
        // tinted with the theme accent.
        Image(painter = painterResource(R.drawable.tallarel_logo_blue), contentDescription = null, modifier = Modifier.size(34.dp).align(Alignment.TopEnd), contentScale = ContentScale.Fit, colorFilter = ColorFilter.tint(theme.accent))
    }
}

/**
 * One counter: a grey icon followed by the count as returned by formatCompactCount.
 */
@Composable
fun storyStat(iconRes: Int, count: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(painter = painterResource(iconRes), contentDescription = null, modifier = Modifier.size(18.dp), tint = Color(0xFF6B7780))
        Spacer(modifier = Modifier.width(4.dp))
        Text(text = formatCompactCount(count), color = Color(0xFF6B7780), fontFamily = fontFamily, style = MaterialTheme.typography.labelMedium)
    }
}

/**
 * Writes the bitmap as a lossless PNG and returns whether any write succeeded. From API 29 it
 * inserts through MediaStore; older versions write a file to the public Pictures folder and ask
 * the media scanner to index it.
 */
fun saveBitmapToGallery(context: Context, bitmap: Bitmap): Boolean {
    // The millisecond timestamp gives each save its own file name.
    val fileName = "Sampleapp_${System.currentTimeMillis()}.png"
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val resolver = context.contentResolver
        // Tries each MediaStore folder in turn until one accepts the image.
        listOf(Environment.DIRECTORY_PICTURES + "/Sampleapp", Environment.DIRECTORY_DCIM + "/Sampleapp").forEach { path ->
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, path)
                // MediaStore keeps DATE_ADDED in seconds and DATE_TAKEN in milliseconds, hence the
                // division on this line only.
                put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
                // The entry stays pending, and so hidden from other apps, until the update below
                // clears the flag after the bytes are written.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            // An insert that throws or returns null moves on to the next folder; if every folder
            // fails, the function returns false after the loop.
            val uri = runCatching { resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) }.getOrNull() ?: return@forEach
            // A null output stream counts as failure. Otherwise the result is what compress
            // returns, and an exception also becomes false.
            val saved = runCatching { resolver.openOutputStream(uri)?.use { output -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, output) } ?: false }.getOrDefault(false)
            // The pending row is deleted so that a failed write leaves no empty gallery entry
            // before the next folder is tried.
            if (!saved) { runCatching { resolver.delete(uri, null, null) }; return@forEach }
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            // Clearing IS_PENDING publishes the image, and true is returned for the first folder
            // that works.
            resolver.update(uri, values, null, null)
            return true
        }
        return false
    }

    // This legacy path needs WRITE_EXTERNAL_STORAGE, which requestSaving asks for below API 30.
    val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sampleapp")
    // Fails only when the folder is missing and cannot be created.
    if (!dir.exists() && !dir.mkdirs()) return false
    val file = File(dir, fileName)
    val saved = runCatching { file.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) } }.getOrDefault(false)
    if (!saved) return false
    // Without the scan, the new file would not show up in gallery apps until the media index is
    // rebuilt.
    MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/png"), null)
    return true
}
