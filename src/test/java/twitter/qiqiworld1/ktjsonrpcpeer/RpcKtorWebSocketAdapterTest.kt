/*
 * Runs a Ktor test server with two WebSocket routes that drive RpcKtorWebSocketAdapter, and checks
 * what the client receives. On /echo, a text frame and a binary frame each come back as a final
 * binary frame with the same bytes. On /raw, which passes control frames through, a Close frame
 * makes readMessage throw. The route sends that exception's message back as text, so the client
 * can check that it names CLOSE.
 */
package twitter.qiqiworld1.ktjsonrpcpeer

import io.ktor.application.install
import io.ktor.http.cio.websocket.Frame
import io.ktor.http.cio.websocket.readBytes
import io.ktor.http.cio.websocket.readText
import io.ktor.routing.routing
import io.ktor.server.testing.withTestApplication
import io.ktor.websocket.WebSockets
import io.ktor.websocket.webSocket
import io.ktor.websocket.webSocketRaw
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class RpcKtorWebSocketAdapterTest {
    @Test
    fun echoesAsFinalBinaryAndRejectsControlFrames(): Unit = withTestApplication({
        install(WebSockets)
        routing {
            webSocket("/echo") {
                val adapter = RpcKtorWebSocketAdapter(this)
                // Two rounds match the two frames the client sends; after that the handler
                // returns.
                repeat(2) { adapter.writeMessage(adapter.readMessage()) }
            }
            webSocketRaw("/raw") {
                val adapter = RpcKtorWebSocketAdapter(this)
                outgoing.send(Frame.Text(runCatching { adapter.readMessage() }.exceptionOrNull()!!.message!!))
            }
        }
    }) {
        handleWebSocketConversation("/echo") { incoming, outgoing ->
            for (frame in listOf(Frame.Text("hé"), Frame.Binary(true, byteArrayOf(1, 2)))) {
                val sent = frame.readBytes().toList()
                outgoing.send(frame)
                val echoed = incoming.receive()
                assertEquals(listOf(Frame.Binary::class, true, sent), listOf(echoed::class, echoed.fin, echoed.readBytes().toList()))
            }
        }
        handleWebSocketConversation("/raw") { incoming, outgoing ->
            outgoing.send(Frame.Close())
            assertTrue("CLOSE" in (incoming.receive() as Frame.Text).readText())
        }
    }
}
