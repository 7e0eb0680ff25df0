/*
 * Serializable JSON-RPC notification: a method call with params and no id, so no reply is
 * expected.
 */
package twitter.qiqiworld1.ktjsonrpcpeer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
class RpcNotifyRequest(
        @SerialName("jsonrpc") override val version: String?,
        override val method: String,
        override val params: JsonElement
) : RpcRequest()
