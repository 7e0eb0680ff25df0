package twitter.qiqiworld1.ktjsonrpcpeer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Tells that the call with the same id failed.
 */
@Serializable
class RpcErrorResponse(
        @SerialName("jsonrpc") override val version: String?,
        val id: JsonElement,
        val error: JsonElement
) : RpcMessage()
