package twitter.qiqiworld1.ktjsonrpcpeer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Has an id, which the response carries back. The id may be a number or a string.
 */
@Serializable
class RpcCallRequest(
        @SerialName("jsonrpc") override val version: String?,
        override val method: String,
        override val params: JsonElement,
        val id: JsonElement
) : RpcRequest()
