/*
 * Bridges an OkHttp WebSocket listener to the byte-message interface through two channels shared
 * with a delegated RpcChannelAdapter. Callbacks push received messages into incoming, and after
 * open a coroutine drains outcoming into the socket. Close or failure closes both channels, which
 * ends that loop.
 */
package twitter.qiqiworld1.ktjsonrpcpeer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.receiveOrNull
import kotlinx.coroutines.channels.sendBlocking
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * 只能建立一次通道：关闭或失败后不可再用。
 */
class RpcOkWebsocketOnceAdapter private constructor(
        private val incoming: Channel<ByteArray>,
        private val outcoming: Channel<ByteArray>
) : WebSocketListener(), RpcMessageAdapter by RpcChannelAdapter(incoming, outcoming) {

    /**
     * Both channels are unbuffered rendezvous channels, so each send waits for a matching receive.
     */
    constructor() : this(Channel(), Channel())

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        incoming.close()
        outcoming.close()
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answers the peer's close, so that the handshake ends in onClosed.
        webSocket.close(1000, null)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // Closing with the cause makes receivers fail with that error rather than see a normal
        // close.
        incoming.close(t)
        outcoming.close(t)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // Blocks OkHttp's callback thread until a reader takes the message.
        incoming.sendBlocking(text.toByteArray())
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        incoming.sendBlocking(bytes.toByteArray())
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        GlobalScope.launch(Dispatchers.IO) {
            do {
                val bs = outcoming.receiveOrNull() ?: break
                webSocket.send(ByteString.of(*bs))
            } while (true)
        }
    }
}
