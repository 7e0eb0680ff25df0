package twitter.qiqiworld1.ktjsonrpcpeer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Answers the call with the same id.
 */
@Serializable
class RpcResultResponse(
        @SerialName("jsonrpc") override val version: String?,
        val id: JsonElement,
        val result: JsonElement
) : RpcMessage()
