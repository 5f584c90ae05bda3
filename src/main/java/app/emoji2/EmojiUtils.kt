/*
 * Renders emoji as images, with the plain text glyph as fallback, and finds where emoji sequences
 * end in text. emojiVariants turns an emoji into an ordered, duplicate-free URL list: a matching
 * bundled asset first, then remote candidates. AppleEmojiImage moves one step down that list on
 * each load failure and stores the index that worked in the shared cache. Later calls and
 * preloadEmojis start from that index. graphemeEnd uses isEmojiCodePoint to decide which code
 * points start or join a sequence.
 */
package app.emoji2

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import coil.imageLoader
import coil.request.ImageRequest
import ir.tallarel.network.app.App
import java.util.concurrent.ConcurrentHashMap

@Composable
fun AppleEmojiImage(
    emoji: String,
    size: Dp,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // True from the first frame only if an earlier load of this emoji succeeded, which hides the
    // glyph at once; otherwise onSuccess sets it.
    val usedPng = remember(emoji) { mutableStateOf(cache.containsKey(emoji)) }
    val failed = remember(emoji) { mutableStateOf(false) }
    val urls = remember(emoji) { emojiVariants(emoji) }
    val index = remember(emoji) { mutableStateOf(cache[emoji] ?: 0) }
    // Keyed on index as well, so the increment in onError builds a request for the next URL and
    // AsyncImage retries with it.
    val request = remember(emoji, index.value) {
        buildImageRequest(context, urls[index.value])
    }

    // The glyph is 72% of the box, e.g. a 40 dp box gives a 28.8 dp font in sp, while the line
    // height matches the full box.
    val fallbackFactor = 0.72f
    val density = LocalDensity.current
    val scaledTextSize = size * fallbackFactor

    Box(
        modifier = modifier.then(Modifier.size(size)),
        contentAlignment = Alignment.Center
    ) {
        // The plain glyph stays visible until an image has loaded, or once every source has failed.
        if (!usedPng.value || failed.value) {
            Text(
                text = emoji,
                fontSize = with(density) { scaledTextSize.toSp() },
                lineHeight = with(density) { size.toSp() }
            )
        }

        if (!failed.value) {
            AsyncImage(
                model = request,
                contentDescription = emoji,
                modifier = Modifier.fillMaxSize(),
                onSuccess = {
                    cache[emoji] = index.value
                    usedPng.value = true
                },
                onError = {
                    // Try the next source; give up after the last one.
                    if (index.value < urls.lastIndex) index.value++ else failed.value = true
                },
                contentScale = ContentScale.Fit
            )
        }
    }
}

/** Index of the image source that last loaded for each emoji. */
val cache = ConcurrentHashMap<String, Int>()

/** Code strings of the emoji images bundled in the app's assets. */
val bundledEmojiNames: Lazy<Set<String>> = lazy {
    // Names in the emoji asset folder without ".png"; any failure gives an empty set.
    runCatching {
        App.getInstance().assets.list("emoji")
            ?.map { it.removeSuffix(".png") }
            ?.toHashSet()
            .orEmpty()
    }.getOrElse { emptySet() }
}

/**
 * Code points are ints, so a surrogate pair is one element; 0xFE0F is variation selector 16, and
 * the candidates differ only in where it appears.
 */
fun emojiVariants(emoji: String): List<String> {
    val codepoints = emoji.codePoints().toArray().toList()
    val noVS16 = codepoints.filter { it != 0xFE0F }

    // Only the first candidate whose code string is among the bundled names becomes a local URL;
    // if none matches, lookupUrl is null.
    val lookupUrl = buildList {
        // A lone code point below 0x10000 is tried with 0xFE0F appended first, e.g. 0x2764 gives
        // 2764-fe0f.
        if (codepoints.size == 1 && codepoints[0] < 0x10000) add(codepoints + 0xFE0F)
        add(noVS16)
        add(codepoints)
        if (noVS16.isNotEmpty() && noVS16[0] < 0x10000) {
            // Rebuilds the sequence with a single 0xFE0F after the first code point and none
            // elsewhere.
            add(noVS16[0].let { listOf(it, 0xFE0F) } + noVS16.drop(1))
        }
    }.firstOrNull { bundledEmojiNames.value.contains(it.toCodeString()) }?.let {
        "file:///android_asset/emoji/${it.toCodeString()}.png"
    }

    // The set keeps insertion order and drops duplicates, so 0x2764 yields the asset URL if
    // present, then remote 2764-fe0f and 2764; the list is never empty because the noVS16 URL is
    // always added.
    return buildSet {
        if (lookupUrl != null) add(lookupUrl)
        if (codepoints.size == 1 && codepoints[0] < 0x10000) add(cdnUrl(codepoints + 0xFE0F))
        add(cdnUrl(noVS16))
        add(cdnUrl(codepoints))
        if (noVS16.isNotEmpty() && noVS16[0] < 0x10000) {
            add(cdnUrl(listOf(noVS16[0], 0xFE0F) + noVS16.drop(1)))
        }
    }.toList()
}

fun cdnUrl(codepoints: List<Int>): String =
    "https://cdn.jsdelivr.net/npm/emoji-datasource-apple@15.1.2/img/apple/64/${codepoints.toCodeString()}.png"

/**
 * Unpadded lowercase hex joined by hyphens, e.g. [0x1F600, 0xFE0F] gives 1f600-fe0f.
 */
fun List<Int>.toCodeString(): String =
    joinToString("-") { it.toUInt().toString(16) }

/**
 * Decodes at 96 px with no crossfade; the memory key carries an emoji prefix while the disk key is
 * the bare URL.
 */
fun buildImageRequest(context: Context, model: String): ImageRequest {
    return ImageRequest.Builder(context)
        .data(model)
        .size(96)
        .crossfade(false)
        .memoryCacheKey("emoji:$model")
        .diskCacheKey(model)
        .build()
}

/**
 * Uses the same request shape and cached index as AppleEmojiImage, so its loads land in the same
 * cache entries.
 */
@Suppress("unused")
fun preloadEmojis(context: Context, emojis: List<String>) {
    val imageLoader = context.imageLoader
    emojis.forEach { emoji ->
        val variants = emojiVariants(emoji)
        val index = cache[emoji] ?: 0
        // Keeps the cached index within this list's range; the list is never empty, so lastIndex
        // is at least 0.
        val safeIndex = index.coerceIn(0, variants.lastIndex)
        val url = variants[safeIndex]
        val request = buildImageRequest(context, url)
        imageLoader.enqueue(request)
    }
}

/** Returns the index just past the emoji that starts at [start], or [start] if no emoji starts there. */
fun graphemeEnd(start: Int, text: String): Int {
    if (start !in text.indices) return start
    val cp = text.codePointAt(start)
    val cpLen = Character.charCount(cp)
    // e.g. "1" followed by 0xFE0F and 0x20E3 returns start + 3, while a bare "1" or "#" returns
    // start.
    if (cp == '#'.code || cp == '*'.code || cp in '0'.code..'9'.code) {
        // Only a keycap sequence counts as an emoji here.
        var i = start + cpLen
        if (i < text.length && text.codePointAt(i) == 0xFE0F) i += Character.charCount(0xFE0F)
        if (i < text.length && text.codePointAt(i) == 0x20E3) return i + Character.charCount(0x20E3)
        return start
    }
    if (!isEmojiCodePoint(cp)) return start

    var i = start + cpLen
    var pendingZwj = false
    while (i < text.length) {
        val c = text.codePointAt(i)
        val l = Character.charCount(c)
        // Variation selectors and skin tone modifiers extend the emoji and clear a pending zero
        // width joiner.
        if (c == 0xFE0F || c == 0xFE0E || c in 0x1F3FB..0x1F3FF) { i += l; pendingZwj = false; continue }
        if (c == 0x200D) { i += l; pendingZwj = true; continue }
        if (pendingZwj && isEmojiCodePoint(c)) { i += l; pendingZwj = false; continue }
        // A second regional indicator is taken only right after the first, so four indicators in a
        // row end after two, i.e. 4 chars.
        if (cp in 0x1F1E6..0x1F1FF && c in 0x1F1E6..0x1F1FF && i == start + cpLen) {
            i += l
            continue
        }
        break
    }
    return i
}

/**
 * Checks membership in fixed ranges and single values; a code point outside them never starts or
 * joins a sequence in graphemeEnd.
 */
fun isEmojiCodePoint(cp: Int): Boolean = when (cp) {
    in 0x1F1E6..0x1F1FF,
    in 0x1F300..0x1F9FF,
    in 0x1FA00..0x1FAFF,
    in 0x1F000..0x1F0FF,
    in 0x2600..0x26FF,
    in 0x2700..0x27BF,
    0x00A9, 0x00AE,
    in 0x203C..0x2049,
    0x2122,
    0x2139,
    in 0x2194..0x2199, in 0x21A9..0x21AA,
    0x231A, 0x231B, 0x2328,
    0x23CF,
    in 0x23E9..0x23F3,
    in 0x23F8..0x23FA,
    0x24C2,
    0x25B6, 0x25C0,
    0x25AA, 0x25AB,
    in 0x25FB..0x25FE,
    in 0x2934..0x2935,
    in 0x2B05..0x2B07, 0x2B1B, 0x2B1C,
    0x2B50, 0x2B55,
    0x3030, 0x303D,
    0x3297, 0x3299 -> true
    else -> false
}
