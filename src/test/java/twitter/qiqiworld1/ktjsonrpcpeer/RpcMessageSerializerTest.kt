/*
 * Decodes one sample of each message kind through RpcMessageSerializer and checks that the class
 * is chosen from the fields present. It also checks that encoding gives back the exact input text,
 * so key order and a null jsonrpc must survive the round trip. An object with a result and a null
 * error still decodes as a result, while a batch array fails and so does an object with only a
 * null error.
 */
package twitter.qiqiworld1.ktjsonrpcpeer

import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

class RpcMessageSerializerTest {
    private val json = Json { ignoreUnknownKeys = true }

    private fun decode(text: String) = json.decodeFromString(RpcMessageSerializer, text)

    @Test
    fun decodesEachKindAndEncodesItBack() {
        val kinds = mapOf(
                """{"jsonrpc":"2.0","method":"add","params":[1],"id":"a"}""" to RpcCallRequest::class,
                """{"jsonrpc":null,"method":"ping","params":{}}""" to RpcNotifyRequest::class,
                """{"jsonrpc":"2.0","id":1,"error":{"code":1}}""" to RpcErrorResponse::class,
                """{"jsonrpc":"2.0","id":1,"result":3}""" to RpcResultResponse::class
        )
        for ((text, kind) in kinds) {
            val message = decode(text)
            assertEquals(kind, message::class)
            assertEquals(text, json.encodeToString(RpcMessageSerializer, message))
        }
        // Both keys are present here, and a null error does not turn it into an error response.
        assertIs<RpcResultResponse>(decode("""{"jsonrpc":"2.0","id":1,"result":3,"error":null}"""))
    }

    @Test
    fun rejectsBatchAndUnknownObject() {
        // Exactly IllegalArgumentException: decoding errors are subclasses of it.
        for (text in listOf("[]", """{"jsonrpc":"2.0","id":1,"error":null}""")) {
            assertEquals(IllegalArgumentException::class, assertFailsWith<IllegalArgumentException> { decode(text) }::class)
        }
    }
}
