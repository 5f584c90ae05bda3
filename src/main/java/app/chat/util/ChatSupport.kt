package app.chat.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import api.ServerPack
import api.StickerPack
import api.TallarelApi
import com.google.firebase.encoders.config.Configurator
import com.google.firebase.encoders.config.EncoderConfig
import feed.FeedResponseListener
import ir.tallarel.network.app.App
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlin.math.min
import notifications.ChatNotifier
import notifications.MessageParser
import org.json.JSONArray
import org.json.JSONObject
import stickers.StickerStore

class ChatSupport() : i0.b_2, w1.d, Configurator, b1.h, d8.g_2, f1.d, g9.l_2, n9.c0_2, q0.i0_2, q5.b_2, t1.d, z.d {

    constructor(tag: Any?) : this()

    override fun b(i: Int) {
        // no-op
    }

    override fun c() {
        // no-op
    }

    override fun k(f: Float): Boolean {
        return false
    }

    override fun i(f: Float): Boolean {
        throw IllegalStateException("not implemented")
    }

    override fun j(): t0.a_2 {
        throw IllegalStateException("not implemented")
    }

    override fun o(): Float = 1.0f
    override fun q(): Float = 0.0f
    override fun m(input: b1.a_2): t1.c_2 = t1.b_2.a

    override fun e(): Any = e1.g0_2()

    @Throws(r0.b_2::class)
    override fun n(reader: r0.d, scale: Float): Any {
        // The color is either a bare list of numbers or wrapped in an array.
        val isArray = reader.U() == 1
        if (isArray) reader.d()
        var r = reader.E()
        var g = reader.E()
        var b = reader.E()
        // The alpha component is optional.
        var a = if (reader.U() == 7) reader.E() else 1.0
        if (isArray) reader.p()
        // Components in 0..1 are scaled up to 0..255.
        if (r <= 1.0 && g <= 1.0 && b <= 1.0) {
            r *= 255.0
            g *= 255.0
            b *= 255.0
            // Alpha is scaled only alongside the colour components, and only if it is itself at
            // most 1.
            if (a <= 1.0) {
                a *= 255.0
            }
        }
        return Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
    }

    override fun d(bitmap: Bitmap) {
        // The bitmap must not be used after this call.
        bitmap.recycle()
    }

    override fun f(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun h(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun isEmpty(): Boolean = true

    override fun g(buf: ByteArray, key: Any?, md: MessageDigest) {
        // no-op
    }

    /**
     * Each pair of classes shares one encoder.
     */
    override fun configure(encoder: EncoderConfig<*>) {
        encoder.registerEncoder(a2.q_2::class.java, a2.c_2.a)
        encoder.registerEncoder(a2.j::class.java, a2.c_2.a)

        encoder.registerEncoder(a2.u_2::class.java, a2.f.a)
        encoder.registerEncoder(a2.n_2::class.java, a2.f.a)

        encoder.registerEncoder(a2.s_2::class.java, a2.d.a)
        encoder.registerEncoder(a2.k_2::class.java, a2.d.a)

        encoder.registerEncoder(a2.a_2::class.java, a2.b_2.a)
        encoder.registerEncoder(a2.i::class.java, a2.b_2.a)

        encoder.registerEncoder(a2.t_2::class.java, a2.e.a)
        encoder.registerEncoder(a2.m_2::class.java, a2.e.a)

        encoder.registerEncoder(a2.x_2::class.java, a2.g_2.a)
        encoder.registerEncoder(a2.p_2::class.java, a2.g_2.a)
    }

    suspend fun deletePack(pack: StickerPack) {
        // Only packs synced with the server and holding a server id are deleted there. Failures
        // are ignored.
        if (!pack.synced) return
        val packId = pack.serverId
        if (packId.isBlank()) return
        runCatching {
            TallarelApi.stickerAction("delete", mapOf("packId" to packId))
        }
    }

    suspend fun notifyChat(chatId: Int) {
        // Ids of zero or below are ignored. An error response or no messages posts nothing, but
        // exceptions from fetchChat are not caught.
        if (chatId <= 0) return
        val userId = App.current().userId
        val json = TallarelApi.fetchChat(chatId)
        if (json.optBoolean("error", false)) return
        val messages = MessageParser.parseMessages(json, userId)
        if (messages.isEmpty()) return
        ChatNotifier.notify(chatId, 0L, messages, json.optString("title"), json.optString("photoUrl"))
    }

    suspend fun fetchPack(url: String): ServerPack? {
        return runCatching {
            // The fragment after '#' is not sent. Any failure or error response yields null.
            val json = TallarelApi.stickerAction("pack", mapOf("url" to url.substringBefore('#')))
            if (json.optBoolean("error", false)) {
                null
            } else {
                parseServerPack(json.optJSONObject("pack"))
            }
        }.getOrNull()
    }

    suspend fun removeSticker(pack: StickerPack, name: String) {
        // Unknown sticker names and unsynced packs cause no request.
        val url = pack.stickerUrls[name] ?: return
        if (!pack.synced) return
        val packId = pack.serverId
        if (packId.isBlank()) return
        runCatching {
            TallarelApi.stickerAction("remove", mapOf("packId" to packId, "url" to url))
        }
    }

    suspend fun renamePack(context: Context, id: String, title: String) {
        // Unknown ids and unsynced packs are ignored, and request failures are swallowed.
        val pack = StickerStore.loadPacks(context).firstOrNull { it.id == id } ?: return
        if (!pack.synced) return
        val packId = pack.serverId
        if (packId.isBlank()) return
        runCatching {
            TallarelApi.stickerAction("rename", mapOf("packId" to packId, "title" to title))
        }
    }

    companion object {
        val idleInstance = ChatSupport()
        var sharedStore: r.m_2? = null
        val bitmapInstance = ChatSupport()
        val imageLoader = ChatSupport()
        val networkGate = ChatSupport()
        val encoderFactory = ChatSupport()
        val stickerClient = ChatSupport()
        val packClient = ChatSupport()
        val chatRelay = ChatSupport()

        val priorityLow: FeedResponseListener = FeedResponseListener(0)
        val priorityHigh: FeedResponseListener = FeedResponseListener(1)

        fun encodeUtf8(text: String): t9.j {
            val bytes = text.toByteArray(Charsets.UTF_8)
            val byteString = t9.j(bytes)
            // Cache the decoded form so it need not be decoded again.
            byteString.c = text
            return byteString
        }

        fun resolvePath(path: String, normalize: Boolean): t9.x_2 {
            val buffer = t9.g_2()
            buffer.s0(path)
            return u9.b_2.d(buffer, normalize)
        }

        fun fileToPath(file: File): t9.x_2 {
            return resolvePath(file.toString(), false)
        }

        fun optionsOf(vararg byteStrings: t9.j): t9.w_2 {
            // With no options the trie is one scan node of zero bytes that matches nothing (-1).
            if (byteStrings.isEmpty()) {
                val options: Array<t9.j> = emptyArray()
                return t9.w_2(options, intArrayOf(0, -1))
            }

            // In order to build the trie, the options need to be sorted lexicographically.
            val pieces: MutableList<t9.j> = byteStrings.toMutableList()
            pieces.sort()
            // Each sorted option maps back to its index in the caller's order.
            val score: MutableList<Int> = java.util.ArrayList<Int>(byteStrings.size)
            for (byteString in byteStrings) {
                score.add(-1)
            }
            val scoreArray: Array<Int> = score.toTypedArray()
            val `val` = mutableListOf(*scoreArray)
            var i = 0
            for (byteString in byteStrings) {
                `val`[pieces.binarySearch(byteString)] = i++
            }
            // Sorting puts the shortest option first, so an empty option would sit at index 0.
            require(pieces[0].e() > 0) { "the empty byte string is not a supported option" }
            var a = 0
            while (a < pieces.size) {
                val prefix = pieces[a]
                var b: Int = a + 1
                while (b < pieces.size) {
                    val longerCandidate = pieces[b]
                    if (!longerCandidate.n(0, prefix, prefix.e())) break // Not a prefix.
                    // Equal length plus a shared prefix means the two options are identical.
                    require(longerCandidate.e() != prefix.e()) { "duplicate option: $longerCandidate" }
                    // A longer option sharing a prefix with an option the caller listed earlier
                    // can never be matched, so it is dropped. If the longer one was listed first,
                    // both stay.
                    if (`val`[b] > `val`[a]) {
                        // The longer option is removed to ensure only the shortest option matches.
                        pieces.removeAt(b)
                        `val`.removeAt(b)
                    } else {
                        b++
                    }
                }
                a++
            }

            val trieBytes = t9.g_2()
            buildTrie(
                0L,
                trieBytes,
                0,
                pieces,
                0,
                pieces.size,
                `val`
            )

            // Every trie entry is one 4-byte int, so the int count is the byte count divided by
            // four.
            val trieInts = IntArray((trieBytes.b / 4).toInt())
            var it = 0
            while (!trieBytes.l()) {
                trieInts[it++] = trieBytes.readInt()
            }
            // The caller's original order is kept, since trie results are indexes into it.
            return t9.w_2(byteStrings.clone(), trieInts)
        }

        /**
         * Writes one node into trieInts, then its children after it. trieFull is the int position
         * where trieInts will start in the finished trie. A non-negative result is an option
         * index; a negative one is the negated position of a child node.
         */
        private fun buildTrie(
            trieFull: Long,
            trieInts: t9.g_2,
            byteStringOffset: Int,
            options: MutableList<t9.j>,
            from: Int,
            to: Int,
            optionsResult: MutableList<Int>
        ) {
            // Callers must pass a non-empty, sorted range whose options are all at least
            // byteStringOffset long.
            require(from < to)
            for (a in from..<to) {
                val option: t9.j = options[a]
                require(option.e() >= byteStringOffset)
            }

            var first: t9.j = options[from]
            val last: t9.j = options[to - 1]
            var scoreResult: Int = -1
            // An option that ends at this node is stored here and skipped for the children.
            var b = from
            // Because the range is sorted, only the first option can end exactly at this offset.
            if (byteStringOffset == first.e()) {
                scoreResult = optionsResult[b]
                b++
                first = options[b]
            }
            val childBytes: t9.g_2
            if (first.j(byteStringOffset) != last.j(byteStringOffset)) {
                // The options differ at this byte: emit a select node.
                var selectChoices = 1
                for (a in b + 1..<to) {
                    if (options[a - 1].j(byteStringOffset) != options[a].j(byteStringOffset)) {
                        selectChoices++
                    }
                }
                // Child nodes are placed right after this node.
                val childNodesBaseIndex: Long = selectChoices * 2 + (trieInts.b / 4 + trieFull + 2)
                trieInts.p0(selectChoices)
                trieInts.p0(scoreResult)
                for (a in b..<to) {
                    val rangeByte: Byte = options[a].j(byteStringOffset)
                    // Emit each distinct byte once.
                    if (a == b || rangeByte != options[a - 1].j(byteStringOffset)) {
                        trieInts.p0(rangeByte.toInt() and 0xff)
                    }
                }
                childBytes = t9.g_2()
                while (b < to) {
                    val selectByte: Byte = options[b].j(byteStringOffset)
                    var rangeEnd: Int = b + 1
                    while (rangeEnd < to) {
                        if (selectByte != options[rangeEnd].j(byteStringOffset)) {
                            break
                        }
                        rangeEnd++
                    }

                    // A range of one option that ends after this byte needs no child node; its
                    // index is stored directly.
                    if (b + 1 == rangeEnd && byteStringOffset + 1 == options[b].e()) {
                        // The only option in this range ends with this byte.
                        trieInts.p0(optionsResult[b])
                    } else {
                        // Each child's position also counts the children already written to
                        // childBytes.
                        trieInts.p0((childBytes.b / 4 + childNodesBaseIndex).toInt() * -1)
                        buildTrie(
                            childNodesBaseIndex,
                            childBytes,
                            byteStringOffset + 1,
                            options,
                            b,
                            rangeEnd,
                            optionsResult
                        )
                    }
                    // Advance to the next candidate byte string.
                    b = rangeEnd
                }
            } else {
                // This node has a common prefix. Emit it and then move on to the subsequent byte.
                val minSize = min(first.e(), last.e())
                var commonBytes = 0
                var i = byteStringOffset
                while (i < minSize && first.j(i) == last.j(i)) {
                    commonBytes++
                    i++
                }
                // A scan node is header (2), the shared bytes, and one result. At the root with 3
                // shared bytes the child starts at 0 + 0 + 2 + 3 + 1 = 6.
                val childNodesBaseIndex: Long =
                    trieInts.b / 4 + trieFull + 2 + commonBytes + 1L
                trieInts.p0(-commonBytes)
                trieInts.p0(scoreResult)
                i = byteStringOffset
                while (i < byteStringOffset + commonBytes) {
                    trieInts.p0(first.j(i).toInt() and 0xff)
                    i++
                }
                // A single option left after the shared bytes must end exactly there.
                if (b + 1 == to) {
                    check(byteStringOffset + commonBytes == options[b].e())
                    trieInts.p0(optionsResult[b])
                    return
                }
                childBytes = t9.g_2()
                trieInts.p0((childBytes.b / 4 + childNodesBaseIndex).toInt() * -1)
                buildTrie(
                    childNodesBaseIndex, childBytes, byteStringOffset + commonBytes,
                    options, b, to, optionsResult
                )
            }
            // Children are appended only after this node is complete, which is what the computed
            // child positions assume.
            trieInts.o(childBytes)
        }

        fun byteStringOf(bytes: ByteArray): t9.j {
            val length = bytes.size
            h6.c0_2.B(bytes.size, 0, length)
            // Takes a copy, so later changes to the caller's array do not affect the result.
            return t9.j(bytes.copyOfRange(0, length))
        }

        fun parseServerPack(json: JSONObject?): ServerPack? {
            if (json == null) {
                return null
            }
            val array = json.optJSONArray("stickers") ?: JSONArray()
            val stickers = ArrayList<String>()
            for (index in 0 until array.length()) {
                val sticker = array.optString(index)
                if (!sticker.isBlank()) {
                    stickers.add(sticker)
                }
            }
            // Blank sticker entries are skipped. A pack without an id yields null.
            val id = json.optString("id")
            if (id.isBlank()) {
                return null
            }
            val title = json.optString("title")
            val ownerUsername = json.optString("ownerUsername")
            // Only a value of exactly 1 marks the pack as the user's own.
            val mine = json.optInt("mine", 0) == 1
            return ServerPack(id, title, ownerUsername, mine, stickers)
        }

        fun isNotClassFile(path: t9.x_2): Boolean {
            var separatorIndex: Int = t9.j.l(path.a, u9.b_2.a)
            if (separatorIndex == -1) {
                separatorIndex = t9.j.l(path.a, u9.b_2.b)
            }

            var basename: t9.j
            if (separatorIndex != -1) {
                // The basename is everything after the last separator found.
                basename = t9.j.q(path.a, separatorIndex + 1, 0, 2)
            } else if (path.g() != null && path.a.e() == 2) {
                // A bare volume has an empty name.
                basename = t9.j.d
            } else {
                basename = path.a
            }
            // The suffix check ignores case, so ".CLASS" also counts as a class file.
            return !basename.s().endsWith(".class", true)
        }

        fun markSeen(key: String): Boolean {
            var added: Boolean
            synchronized(c7.i.b) {
                // True only on the first call for a given key; the lock keeps check and insert
                // atomic.
                added = c7.i.f.put(key, true) == null
            }
            return added
        }

        // Takes the node that timed out, waiting for it if none is due yet.
        @Throws(InterruptedException::class)
        fun awaitTimeout(): t9.d? {
            // The head's f is the first queued node, and node.g is its deadline in nanoTime units.
            val head = t9.d.l!!
            val node = head.f
            val startNanos = System.nanoTime()
            if (node == null) {
                t9.d.i.await(t9.d.j_2, TimeUnit.MILLISECONDS)
                // With nothing queued after waiting j_2 ms, the head itself is returned once at
                // least k nanos have passed. This lets the caller tell an empty queue from a
                // spurious wake-up, which returns null.
                return if (t9.d.l!!.f == null && System.nanoTime() - startNanos >= t9.d.k) t9.d.l else null
            }
            val waitNanos = node.g - startNanos
            if (waitNanos > 0L) {
                t9.d.i.await(waitNanos, TimeUnit.NANOSECONDS)
                // Null means the first node is not due yet, and the caller should call again.
                return null
            }
            // Unlinks the due node from the head before handing it out.
            t9.d.l!!.f = node.f
            node.f = null
            return node
        }

        fun cancelChatNotifications(chatId: Int, context: Context) {
            if (chatId <= 0) {
                return
            }
            val manager = context.getSystemService("notification") as NotificationManager
            // activeNotifications needs API 23. Only notifications tagged "chat:<id>" are
            // cancelled, and failures are ignored.
            if (Build.VERSION.SDK_INT >= 23) {
                runCatching {
                    val matching = manager.activeNotifications.filter { it.tag == "chat:$chatId" }
                    for (notification in matching) {
                        manager.cancel(notification.tag, notification.id)
                    }
                }
            }
        }

        // Merges stored headers with those of a revalidation response.
        fun combineHeaders(cachedHeaders: g9.p_2, networkHeaders: g9.p_2): g9.p_2 {
            val result = g9.o_2()
            // `a` holds two entries per header, so half its size is the header count.
            for (index in 0 until cachedHeaders.a.size / 2) {
                val fieldName = cachedHeaders.e(index)
                val value = cachedHeaders.g(index)
                if ("Warning".equals(fieldName, ignoreCase = true) && value.startsWith("1")) {
                    // 1xx warnings do not carry over.
                    continue
                }
                val contentSpecific = "Content-Length".equals(fieldName, ignoreCase = true) ||
                    "Content-Encoding".equals(fieldName, ignoreCase = true) ||
                    "Content-Type".equals(fieldName, ignoreCase = true)
                // Content headers, hop-by-hop headers and headers the response did not send are
                // kept from the cached copy.
                if (contentSpecific || !isEndToEnd(fieldName) || networkHeaders.a(fieldName) == null) {
                    result.b(fieldName, value)
                }
            }
            for (index in 0 until networkHeaders.a.size / 2) {
                val fieldName = networkHeaders.e(index)
                val contentSpecific = "Content-Length".equals(fieldName, ignoreCase = true) ||
                    "Content-Encoding".equals(fieldName, ignoreCase = true) ||
                    "Content-Type".equals(fieldName, ignoreCase = true)
                // The response's end-to-end headers replace the cached ones. Its content headers
                // are never taken, so those always come from the cached copy.
                if (!contentSpecific && isEndToEnd(fieldName)) {
                    result.b(fieldName, networkHeaders.g(index))
                }
            }
            return result.c()
        }

        fun composeRoute(targetId: Long = 0L, quoteTo: Long = 0L, edit: Long = 0L): String {
            // For example, composeRoute(5) gives "compose/5?quoteTo=0&edit=0".
            return "compose/$targetId?quoteTo=$quoteTo&edit=$edit"
        }

        fun decodeHex(hex: String): t9.j {
            // An odd length cannot form whole bytes and is rejected.
            require(hex.length % 2 == 0) { "Unexpected hex string: $hex" }
            val result = ByteArray(hex.length / 2)
            for (i in result.indices) {
                // Two characters make one byte; the first supplies the upper four bits.
                val high = h6.l0_2.d(hex[i * 2]) shl 4
                result[i] = (h6.l0_2.d(hex[i * 2 + 1]) + high).toByte()
            }
            return t9.j(result)
        }

        fun createNotificationChannels(context: Context) {
            // Notification channels exist only from API 26.
            if (Build.VERSION.SDK_INT < 26) {
                return
            }
            val manager = context.getSystemService("notification") as NotificationManager
            androidx.activity.a_2.D()
            manager.createNotificationChannel(androidx.privacysandbox.ads.adservices.measurement.a_2.b())
            androidx.activity.a_2.D()
            manager.createNotificationChannel(androidx.privacysandbox.ads.adservices.measurement.a_2.v())
            androidx.activity.a_2.D()
            val channel: NotificationChannel = androidx.privacysandbox.ads.adservices.measurement.a_2.B()
            androidx.privacysandbox.ads.adservices.measurement.a_2.k(channel)
            manager.createNotificationChannel(channel)
        }

        // Hop-by-hop headers are not end-to-end.
        fun isEndToEnd(fieldName: String): Boolean {
            return !"Connection".equals(fieldName, ignoreCase = true) &&
                !"Keep-Alive".equals(fieldName, ignoreCase = true) &&
                !"Proxy-Authenticate".equals(fieldName, ignoreCase = true) &&
                !"Proxy-Authorization".equals(fieldName, ignoreCase = true) &&
                !"TE".equals(fieldName, ignoreCase = true) &&
                !"Trailers".equals(fieldName, ignoreCase = true) &&
                !"Transfer-Encoding".equals(fieldName, ignoreCase = true) &&
                !"Upgrade".equals(fieldName, ignoreCase = true)
        }

        fun chatRoute(
            userId: Long,
            chatId: Int = 0,
            name: String = "",
            username: String = "",
            photo: String = "",
            from: Long = 0L,
            to: Long = 0L,
            type: Int = 0,
            unread: Int = 0
        ): String {
            // Text arguments are Uri-encoded so they cannot break the route; numbers are inserted
            // as they are.
            return "chat/" + userId + "/" + chatId + "?name=" + Uri.encode(name) + "&username=" + Uri.encode(username) +
                "&photo=" + Uri.encode(photo) + "&from=" + from + "&to=" + to + "&type=" + type + "&unread=" + unread
        }
    }
}
