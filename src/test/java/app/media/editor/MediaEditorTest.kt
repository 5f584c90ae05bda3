/*
 * Tests the image editor's helpers and one full screen flow under Robolectric's native graphics
 * mode, so bitmaps and canvases really draw. The crop helpers are checked with worked geometry,
 * the colour matrix builder and layer drawing by reading back pixels, undo through a snapshot
 * history, and export by decoding the written file. The last test opens the profile editor with a
 * picker that answers with a prepared image. It taps done without editing and waits for the server
 * profile to show a photo URL.
 */
package app.media.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.Typeface
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityOptionsCompat
import api.ApiClient
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
import app.profile.edit.EditProfileScreen
import app.theme.AppTheme
import ir.tallarel.network.app.App
import org.junit.Rule
import org.junit.rules.RuleChain
import testing.HostActivityRule
import testing.StubAccount

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaEditorTest {
    val compose = createComposeRule()

    /**
     * HostActivityRule is the outer rule, so it is applied around the compose rule and wraps its
     * whole lifetime.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(HostActivityRule()).around(compose)

    /**
     * Builds an ARGB_8888 bitmap filled with one colour, so any pixel read back shows exactly what
     * drawing changed.
     */
    private fun solid(w: Int, h: Int, color: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    @Test
    fun cropFollowsTheChosenRatio() {
        // A 400x200 image on a 1000x1000 canvas without padding fits as 1000x500.
        val zoom = mutableFloatStateOf(3f)
        // Pan, zoom and angle start at non-default values, so the test can see resetCrop put them
        // back to zero and one.
        val pan = mutableStateOf(Offset(5f, 5f))
        val canvas = mutableStateOf(IntSize(1000, 1000))
        val quarter = mutableIntStateOf(0)
        val bitmap = mutableStateOf<Bitmap?>(solid(400, 200, Color.RED))
        val crop = mutableStateOf(Rect.Zero)
        val angle = mutableFloatStateOf(10f)

        // With ratio 1 the crop is the largest square inside the fitted 1000x500 image: 500x500
        // centred at (500, 500), so 250..750 on both axes.
        resetCrop(zoom, pan, 0f, canvas, quarter, bitmap, crop, angle, 1f)
        assertEquals(Rect(250f, 250f, 750f, 750f), crop.value)
        assertEquals(1f, zoom.floatValue)
        assertEquals(Offset.Zero, pan.value)
        assertEquals(0f, angle.floatValue)

        // A null ratio makes the crop the whole fitted image: full width, and the 500-high band
        // from 250 to 750.
        resetCrop(zoom, pan, 0f, canvas, quarter, bitmap, crop, angle, null)
        assertEquals(Rect(0f, 250f, 1000f, 750f), crop.value)

        // "Original" (-1) after a quarter turn: the image is now 200x400, so 500x1000.
        quarter.intValue = 3
        // quarter 3 swaps the image's sides, so with -1 the crop follows the rotated 200x400
        // image, whose width over height is 0.5.
        resetCrop(zoom, pan, 0f, canvas, quarter, bitmap, crop, angle, -1f)
        assertEquals(0.5f, crop.value.width / crop.value.height, 1e-4f)

        // Shrinking a 300x300 square to 16:9 keeps the full width and cuts the height to 168.75,
        // around the same centre.
        val r = shrinkRectToAspect(Rect(0f, 0f, 300f, 300f), 16f / 9f)
        assertEquals(16f / 9f, r.width / r.height, 1e-4f)
        assertEquals(300f, r.width, 1e-3f)
        assertEquals(Offset(150f, 150f), r.center)

        // A fixed-ratio corner drag keeps the ratio.
        val grown = resizeCrop(Rect(100f, 100f, 300f, 200f), HandleType.BR, Offset(40f, 0f), Rect(0f, 0f, 1000f, 1000f), 10f, 2f)
        assertEquals(2f, grown.width / grown.height, 1e-4f)
        assertEquals(Offset(100f, 100f), grown.topLeft)
    }

    @Test
    fun filterMatrixIsAppliedToTheBitmap() {
        val source = solid(8, 8, Color.rgb(200, 40, 40))
        val out = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        // Mono's matrix comes from invoking the preset's matrix function, cast to ColorMatrix.
        val mono = filterPresets.first { it.enName == "Mono" }.matrix.invoke() as ColorMatrix
        val identity = android.graphics.Matrix()
        // Identity matrices and empty stroke and text lists leave the filter as the only change to
        // the 8x8 source.
        drawEditedLayers(
            Canvas(out), source, identity, identity, mono, emptyList<Stroke2>(), null, emptyList<TextItem>(),
            Typeface.DEFAULT, Rect(0f, 0f, 8f, 8f), 0f, true,
        )
        val p = out.getPixel(4, 4)
        // Saturation 0 turns the red into one grey level.
        assertEquals(Color.red(p), Color.green(p))
        assertEquals(Color.green(p), Color.blue(p))
        // The range rejects a grey that is near black or near white.
        assertTrue(Color.red(p) in 60..110)

        // The original preset at any strength, with no adjustments, changes nothing.
        val plain = buildColorMatrix(filterPresets, 0, 1f, Adjustments(0f, 0f, 0f, 0f, 0f, 0f))
        assertTrue(plain.array.contentEquals(ColorMatrix().array))
        // Half strength of Mono is halfway between identity and Mono.
        val half = buildColorMatrix(filterPresets, filterPresets.indexOfFirst { it.enName == "Mono" }, 0.5f, Adjustments(0f, 0f, 0f, 0f, 0f, 0f))
        assertEquals((1f + mono.array[0]) / 2f, half.array[0], 1e-4f)
    }

    @Test
    fun undoRestoresStrokesAndTexts() {
        val strokes = mutableStateOf(emptyList<Stroke2>())
        val texts = mutableStateOf(emptyList<TextItem>())
        val history = mutableStateOf(emptyList<Snapshot>())

        // A snapshot is saved before each edit, so the history holds the empty state and then the
        // one-stroke state.
        saveUndoState(history, strokes, texts)
        strokes.value = strokes.value + Stroke2(listOf(Offset(1f, 1f), Offset(5f, 5f)), Color.RED, 4f, false)
        saveUndoState(history, strokes, texts)
        texts.value = texts.value + TextItem(1L, "hi", Color.WHITE, 0, 10f, 10f, 20f)

        // The first undo restores the state saved before the text was added: one stroke and no
        // text.
        assertTrue(undo(history, strokes, texts))
        assertEquals(1, strokes.value.size)
        assertTrue(texts.value.isEmpty())
        assertTrue(undo(history, strokes, texts))
        assertTrue(strokes.value.isEmpty())
        // Once the history is empty, undo reports false.
        assertFalse(undo(history, strokes, texts))
    }

    @Test
    fun exportWritesTheEditedCrop() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val source = solid(100, 50, Color.rgb(0, 0, 255))
        // Image drawn 1:1 at the canvas origin; crop the left half, with a white stroke across it.
        val identity = android.graphics.Matrix()
        val stroke = Stroke2(listOf(Offset(0f, 25f), Offset(50f, 25f)), Color.WHITE, 6f, false)
        val exporting = mutableStateOf(true)
        var result: android.net.Uri? = null
        runBlocking {
            // Exports the 50x50 crop, calls the callback with the written file's Uri and sets
            // exporting back to false. The decoded 50x50 size shows the crop was not scaled under
            // the profile limit.
            bitmapLoadTask(
                { result = it }, Rect(0f, 0f, 50f, 50f), exportScale(1f, Rect(0f, 0f, 50f, 50f), maxExportEdge(MediaType.Profile)),
                source, identity, identity, ColorMatrix(), listOf(stroke), emptyList(), Typeface.DEFAULT, 0f,
                context, exportQuality(MediaType.Profile), exporting,
            )
        }
        assertFalse(exporting.value)
        assertNotNull(result)
        val uri = result!!
        val file = File(uri.path!!)
        assertTrue(file.length() > 0)
        val decoded = file.inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(50, decoded.width)
        assertEquals(50, decoded.height)
        // (25, 5) lies above the 6 px stroke drawn at y 25, so it stays blue; (25, 25) lies on the
        // stroke and is white.
        val edge = decoded.getPixel(25, 5)
        assertTrue(Color.blue(edge) > 200 && Color.red(edge) < 60)
        val line = decoded.getPixel(25, 25)
        assertTrue(Color.red(line) > 200 && Color.green(line) > 200)
    }

    /** The profile photo: the picked image opens the editor, and what it exports is uploaded as the new photo. */
    @Test
    fun aPickedProfilePhotoIsEditedThenUploaded() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The sign-up makes sitter the current session, and its username is copied into App as
        // well.
        val me = StubAccount.signUp("sitter")
        App.getInstance().username = me.getString("username")
        // English is chosen so the close button's description matches enStrings.
        LanguageSettings.saveLanguage(context, Language.EN)
        // A 300x200 red PNG in the cache directory is the image the picker returns.
        val picked = File(context.cacheDir, "me.png").apply {
            outputStream().use { solid(300, 200, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The document picker, answering with the picked file.
        val picker = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                // Every launch, whatever the contract, answers at once with the prepared file's
                // Uri.
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(requestCode, Uri.fromFile(picked))
                }
            }
        }
        compose.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) {
                AppTheme(darkTheme = false) { TallarelLocale.ProvideLocale { EditProfileScreen(onClose = {}, onSaved = {}) } }
            }
        }
        // The Name field appearing shows the profile screen has finished loading.
        compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction() and hasText("Name")).fetchSemanticsNodes().isNotEmpty() }
        // The avatar (a 74 dp circle) opens the picker.
        val avatar = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .indexOfFirst { it.size.width == with(it.layoutInfo.density) { 74.dp.roundToPx() } && it.size.height == it.size.width }
        // The avatar is the first clickable node whose width equals 74 dp in pixels, at that
        // node's density, and whose height equals its width.
        compose.onAllNodes(hasClickAction())[avatar].performClick()
        val close = hasContentDescription(TallarelLocale.enStrings.closeDescription)
        // The close button appearing shows the editor has opened.
        compose.waitUntil(15_000) { compose.onAllNodes(close).fetchSemanticsNodes().isNotEmpty() }
        // The editor's top bar: close, reset and, right-most, done (enabled once the image is loaded).
        val top = compose.onNode(close).fetchSemanticsNode().boundsInRoot.top
        val buttons = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        // Among clickable nodes whose top matches the close button's top, the one with the largest
        // right edge is done.
        val done = compose.onAllNodes(hasClickAction())[buttons.indices.filter { buttons[it].boundsInRoot.top == top }.maxBy { buttons[it].boundsInRoot.right }]
        // Done is clicked only once its Disabled semantics property is gone.
        compose.waitUntil(15_000) { !done.fetchSemanticsNode().config.contains(androidx.compose.ui.semantics.SemanticsProperties.Disabled) }
        done.performClick()
        // The close button vanishing shows the editor has closed after exporting.
        compose.waitUntil(15_000) { compose.onAllNodes(close).fetchSemanticsNodes().isEmpty() }
        // The upload is checked on the server: the profile fetched by account id must gain a
        // non-blank photo URL within 15 s.
        compose.waitUntil(15_000) { runBlocking { ApiClient.getProfile(me.getLong("accountId")) }?.photoUrl?.isNotBlank() == true }
    }
}
