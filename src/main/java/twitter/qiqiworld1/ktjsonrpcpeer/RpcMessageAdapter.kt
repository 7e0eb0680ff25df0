/*
 * Transport that suspends to receive or send one whole byte message.
 */
package twitter.qiqiworld1.ktjsonrpcpeer

interface RpcMessageAdapter {

    /**
     * 等待下一个消息
     */
    suspend fun readMessage(): ByteArray

    /**
     * 发送消息
     */
    suspend fun writeMessage(msg: ByteArray)
}
