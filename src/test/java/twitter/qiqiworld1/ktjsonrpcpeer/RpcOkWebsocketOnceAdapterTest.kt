package twitter.qiqiworld1.ktjsonrpcpeer

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class RpcOkWebsocketOnceAdapterTest {
    private val server = MockWebServer()
    private val adapter = RpcOkWebsocketOnceAdapter()

    // Echoes the first message back as text, then the second as binary and closes.
    private fun connect() {
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            var count = 0

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                if (count++ == 0) {
                    webSocket.send(bytes.utf8())
                } else {
                    webSocket.send(bytes)
                    webSocket.close(1000, null)
                }
            }
        }))
        OkHttpClient().newWebSocket(Request.Builder().url(server.url("/")).build(), adapter)
    }

    @Test(timeout = 10_000)
    fun readsEchoesInOrderThenFailsAfterServerCloses() = runBlocking<Unit> {
        // Suspends in writeMessage before the socket exists; the send loop starts on open.
        launch(start = CoroutineStart.UNDISPATCHED) { adapter.writeMessage("ab".toByteArray()); adapter.writeMessage("cd".toByteArray()) }
        connect()
        assertEquals("ab", adapter.readMessage().decodeToString())
        assertEquals("cd", adapter.readMessage().decodeToString())
        assertNull(assertFailsWith<RpcNotServingException> { adapter.readMessage() }.cause)
    }

    @Test(timeout = 10_000)
    fun readFailsWithCauseAfterServerDropsSocket() = runBlocking<Unit> {
        connect()
        launch { adapter.writeMessage("a".toByteArray()) }
        assertEquals("a", adapter.readMessage().decodeToString())
        // A server-side WebSocket of MockWebServer can't cancel(); shutting down drops its socket.
        server.shutdown()
        assertNotNull(assertFailsWith<RpcNotServingException> { adapter.readMessage() }.cause)
    }
}
