package twitter.qiqiworld1.ktjsonrpcpeer

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/**
 * Reads from one channel and writes to another. Once incoming is closed, reads fail.
 */
class RpcChannelAdapter(
        private val incoming: ReceiveChannel<ByteArray>,
        private val outcoming: SendChannel<ByteArray>
) : RpcMessageAdapter {
    override suspend fun readMessage(): ByteArray {
        val result = incoming.receiveCatching()
        // A closed channel yields null here; the close cause, or null after a normal close,
        // becomes the exception's cause.
        return result.getOrNull() ?: throw RpcNotServingException(result.exceptionOrNull())
    }

    override suspend fun writeMessage(msg: ByteArray) {
        outcoming.send(msg)
    }
}
