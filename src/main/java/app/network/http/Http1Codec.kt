package app.network.http

import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.ImageView
import androidx.drawerlayout.widget.DrawerLayout
import app.response.CacheControl
import app.response.ChartRenderer
import app.response.PooledConnection
import app.response.Protocol
import app.response.Request
import app.response.Response
import app.response.ResponseBody
import client.HttpSession
import ir.tallarel.network.FavoritesActivity
import ir.tallarel.network.MainActivity
import ir.tallarel.network.OptionsActivity
import ir.tallarel.network.ProfileActivity
import ir.tallarel.network.R
import ir.tallarel.network.app.App
import ir.tallarel.network.premium
import java.io.IOException
import java.net.Proxy
import kotlin.jvm.internal.RequestPaths
import navigation.NavigationListener
import stream.Buffer
import stream.BufferedOutput
import stream.Sink
import support.ImageCallback
import support.Streams
import transport.ChunkedSink
import transport.ChunkedSource
import transport.Codec
import transport.Exchange
import transport.FixedLengthSink
import transport.HeaderValues
import transport.Http1Connection
import transport.RequestBodySource
import transport.ResponseBodySource
import transport.ResponseWrapper
import transport.UnknownLengthSource

/**
 * Both fields are untyped and hold different objects depending on the constructor used: HTTP
 * exchange and connection, an activity and drawer, or an image view for the image callbacks.
 */
class Http1Codec : Codec, NavigationListener, ImageCallback {
    @JvmField
    val host: Any?

    @JvmField
    val connection: Any?

    constructor(host: Any?, connection: Any?) {
        this.host = host
        this.connection = connection
    }

    /**
     * Assignment is crossed on purpose: the activity goes into connection and the drawer into
     * host, matching the casts in onNavigationItemSelected.
     */
    constructor(activity: Any?, drawer: KeyEvent.Callback?) {
        this.connection = activity
        this.host = drawer
    }

    constructor(session: HttpSession) {
        this.host = session.engine
        this.connection = session.connection
    }

    override fun flush2() {
        ((this.connection as Http1Connection).sink as BufferedOutput).flush()
    }

    /**
     * idleAction records what to do with the connection once it goes idle: 1 keeps it, 2 closes
     * it. If state is already 0, that action is applied right away.
     */
    @Throws(IOException::class)
    override fun finishRequest() {
        val reusable = this.isConnectionReusable
        val conn = this.connection as Http1Connection?
        if (reusable) {
            conn!!.idleAction = 1
            if (conn.state == 0) {
                // Idle already: hand the connection back to the pool
                conn.idleAction = 0
                val pooled = conn.connection as PooledConnection?
                ChartRenderer.recycle(conn.pool, pooled)
                return
            }
            return
        }
        conn!!.idleAction = 2
        if (conn.state == 0) {
            // Idle already: close the underlying connection
            conn.state = 6
            (conn.connection as PooledConnection?)!!.socket.close()
        }
    }

    override fun writeRequestHeaders(request: Request) {
        val engine = this.host as Exchange?
        if (engine!!.sentRequestMillis != -1L) {
            throw IllegalStateException()
        } else {
            engine.sentRequestMillis = System.currentTimeMillis()
            val proxyType = engine.connection.route.proxy.type()
            val protocol = engine.connection.protocol
            val sb = StringBuilder()
            sb.append(request.method)
            sb.append(' ')
            val url = request.url
            if (url.scheme == "https" || proxyType != Proxy.Type.HTTP) {
                sb.append(RequestPaths.requestPath(url))
            } else {
                sb.append(url)
            }
            sb.append(' ')
            sb.append(if (protocol == Protocol.HTTP_1_0) "HTTP/1.0" else "HTTP/1.1")
            (this.connection as Http1Connection).writeRequest(request.headers, sb.toString())
            return
        }
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.main_nav_premium -> {
                val intent = Intent(
                    this.connection as MainActivity,
                    premium::class.java
                )
                intent.putExtra("profileId", App.getInstance().profileId)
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
                intent2.putExtra("username", (this.connection as MainActivity).usernameView.text)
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
        return false
    }

    companion object {
        @JvmStatic
        fun isCacheable(request: Request, response: Response): Boolean {
            val code = response.code
            if (code != 200 && code != 410 && code != 414 && code != 501 && code != 203 && code != 204) {
                if (code == 307 || code == 302) {
                    // Temporary redirects need explicit expiry information to be cached
                    if (response.header("Expires") == null && response.cacheControl().maxAgeSeconds == -1 && !response
                            .cacheControl().isPublic && !response.cacheControl().isPrivate
                    ) {
                        return false
                    }
                } else if (code != 308 && code != 404 && code != 405) {
                    when (code) {
                        300, 301 -> {
                        }
                        else -> return false
                    }
                }
            }
            // no-store on either the response or the request stops caching.
            if (!response.cacheControl().noStore) {
                var cacheControl = request.cacheControl
                // The request's CacheControl is parsed once and stored on the request for later
                // calls.
                if (cacheControl == null) {
                    cacheControl = CacheControl.parse(request.headers)
                    request.cacheControl = cacheControl
                }
                if (!cacheControl!!.noStore) {
                    return true
                }
            }
            return false
        }
    }

    override fun openResponseBody(response: Response): ResponseWrapper {
        var source: ResponseBodySource
        val headers = response.headers
            // The three body kinds are checked in order: none (a zero-length source), chunked,
            // then Content-Length. Header names and values are compared case-insensitively.
            source =
                if (!Exchange.hasBody(response)) {
                    (this.connection as Http1Connection?)!!.newFixedLengthSource(0)
                } else if ("chunked".equals(
                        response.header("Transfer-Encoding"),
                        true
                    )
                ) {
                    val conn = this.connection as Http1Connection?
                    val engine = this.host as Exchange?
                    if (conn!!.state == 4) {
                        conn.state =
                            5
                        ChunkedSource(
                            conn,
                            engine!!
                        )
                    } else {
                        throw IllegalStateException("state: " + conn.state)
                    }
                } else {
                    val contentLength = HeaderValues.contentLength(headers)
                    val conn = this.connection as Http1Connection?
                    if (contentLength != -1L) {
                        conn!!.newFixedLengthSource(contentLength)
                    } else if (conn!!.state == 4) {
                        conn.state =
                            5
                        // With no length and no chunking, the body is read until the connection
                        // ends.
                        UnknownLengthSource(conn)
                    } else {
                        throw IllegalStateException("state: " + conn.state)
                    }
                }
        return ResponseWrapper(headers, Streams.buffer(source))
    }

    override fun createRequestBody(request: Request, contentLength: Long): Sink {
        // A streamed body needs chunked encoding or a known length (not -1). Both need state 1 and
        // move it to 2, so only one body sink can be opened.
        if ("chunked".equals(
                request.header("Transfer-Encoding"),
                true
            )
        ) {
            val conn = this.connection as Http1Connection?
            if (conn!!.state == 1) {
                conn.state =
                    2
                return ChunkedSink(
                    conn,
                    0
                )
            }
            throw IllegalStateException("state: " + conn.state)
        } else if (contentLength != -1L) {
            val conn = this.connection as Http1Connection?
            if (conn!!.state == 1) {
                conn.state =
                    2
                return FixedLengthSink(
                    conn,
                    contentLength
                )
            }
            throw IllegalStateException("state: " + conn.state)
        } else {
            throw IllegalStateException("Cannot stream a request body without chunked encoding or a known content length!")
        }
    }

    override fun transferBody(body: RequestBodySource) {
        val conn = this.connection as Http1Connection?
        if (conn!!.state == 1) {
            conn.state =
                3
            val sink: Sink = conn.sink as BufferedOutput
            // Write a copy so the buffered body stays available
            val copy = Buffer()
            val content = body.content
            content.copyTo(0L, content.size, copy)
            sink.write(copy, copy.size)
            return
        }
        throw IllegalStateException("state: " + conn.state)
    }

    override val isConnectionReusable: Boolean
        get() {
            val engine = this.host as Exchange?
            if ("close".equals(
                    engine!!.request.header("Connection"),
                    true
                )
            ) {
                return false
            }
            val response = engine.response
            // Calling this before a response is read is a usage error.
            if (response == null) {
                throw IllegalStateException()
            } else if ("close".equals(
                    response.header("Connection"),
                    true
                )
            ) {
                return false
            } else {
                val conn = this.connection as Http1Connection?
                return conn!!.state != 6
            }
        }

    override fun onLoadSucceeded() {
        Log.e("Share", "Image Load Success")
    }

    override fun onLoadFailed() {
        // On failure, the default profile photo replaces whatever the host image view showed.
        Log.e("Share", "Image Load Error")
        (this.host as ImageView?)!!.setImageResource(R.drawable.profile_default_photo)
    }

    override val session: ResponseBody
        get() = (this.connection as Http1Connection).readResponse()
}
