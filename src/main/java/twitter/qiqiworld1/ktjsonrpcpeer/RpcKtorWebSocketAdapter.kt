/*
 * Adapts a Ktor WebSocket session to the byte-message interface: reads turn the next text or
 * binary frame into bytes, and writes send one final binary frame.
 */
package twitter.qiqiworld1.ktjsonrpcpeer

import io.ktor.http.cio.websocket.Frame
import io.ktor.http.cio.websocket.WebSocketSession
import io.ktor.http.cio.websocket.readBytes
import io.ktor.http.cio.websocket.readText

class RpcKtorWebSocketAdapter(private val session: WebSocketSession) : RpcMessageAdapter {
    override suspend fun readMessage(): ByteArray {
        val msg = session.incoming.receive()
        when (msg) {
            is Frame.Text -> {
                return msg.readText().encodeToByteArray()
            }
            is Frame.Binary -> {
                return msg.readBytes()
            }
            else -> {
                // Any other frame type fails the read with an exception.
                throw Exception("not support to process ${msg.frameType.name}")
            }
        }
    }

    override suspend fun writeMessage(msg: ByteArray) {
        session.send(Frame.Binary(true, msg))
    }
}
