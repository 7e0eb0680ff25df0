package twitter.qiqiworld1.ktjsonrpcpeer

import kotlinx.serialization.json.JsonElement

/**
 * Common base of calls and notifications.
 */
abstract class RpcRequest : RpcMessage() {
    /**
     * Shared by calls and notifications; only a call also carries an id.
     */
    abstract val method: String
    abstract val params: JsonElement
}
