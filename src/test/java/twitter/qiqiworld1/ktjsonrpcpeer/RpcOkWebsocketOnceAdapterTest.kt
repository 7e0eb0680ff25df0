/*
 * Tests RpcOkWebsocketOnceAdapter as an OkHttp WebSocketListener connected to a MockWebServer. The
 * echo helper queues writes, opens the socket and reads the echoes back in the order they were
 * sent. After the server closes normally, a read fails with no cause. After the server is shut
 * down, a read fails with a cause.
 */
package twitter.qiqiworld1.ktjsonrpcpeer

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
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

    // Writes before the socket opens. The server echoes "ab" as text, others as binary, then closes.
    private suspend fun echo(vararg messages: String) = coroutineScope {
        // UNDISPATCHED starts the writes at once, up to their first suspension, rather than
        // waiting until the parent next suspends.
        launch(start = CoroutineStart.UNDISPATCHED) { for (m in messages) adapter.writeMessage(m.toByteArray()) }
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                // close runs only when send returns true, so the close follows the binary echo.
                if (bytes.utf8() == "ab") webSocket.send(bytes.utf8()) else webSocket.send(bytes) && webSocket.close(1000, null)
            }
        }))
        OkHttpClient().newWebSocket(Request.Builder().url(server.url("/")).build(), adapter)
        for (m in messages) assertEquals(m, adapter.readMessage().decodeToString())
    }

    @Test(timeout = 10_000)
    fun readsEchoesInOrderThenFailsAfterServerCloses() = runBlocking<Unit> {
        echo("ab", "cd")
        assertNull(assertFailsWith<RpcNotServingException> { adapter.readMessage() }.cause)
    }

    @Test(timeout = 10_000)
    fun readFailsWithCauseAfterServerDropsSocket() = runBlocking<Unit> {
        echo("ab")
        // MockWebServer's WebSockets can't cancel(); this drops the socket.
        server.shutdown()
        // A cause tells a dropped socket apart from the orderly close in the other test.
        assertNotNull(assertFailsWith<RpcNotServingException> { adapter.readMessage() }.cause)
    }
}
