/*
 * Chooses the concrete JSON-RPC message serializer by which keys the JSON object contains.
 */
package twitter.qiqiworld1.ktjsonrpcpeer

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

object RpcMessageSerializer : JsonContentPolymorphicSerializer<RpcMessage>(RpcMessage::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<out RpcMessage> {
        val jsonObj = (element as? JsonObject) ?: throw IllegalArgumentException()
        // When there is a method, an id marks a call and its absence marks a notification.
        return if (jsonObj.containsKey("method")) {
            if (jsonObj.containsKey("id")) {
                RpcCallRequest.serializer()
            } else {
                RpcNotifyRequest.serializer()
            }
        } else if (jsonObj.containsKey("error") && jsonObj["error"] !is JsonNull) {
            RpcErrorResponse.serializer()
        } else if (jsonObj.containsKey("result")) {
            RpcResultResponse.serializer()
        } else {
            // Like non-objects above, objects lacking all these keys are rejected.
            throw IllegalArgumentException()
        }
    }
}
