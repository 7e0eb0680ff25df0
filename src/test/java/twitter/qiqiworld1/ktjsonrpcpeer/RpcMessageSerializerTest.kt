package twitter.qiqiworld1.ktjsonrpcpeer

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

class RpcMessageSerializerTest {
    private val json = Json { ignoreUnknownKeys = true }

    private fun decode(text: String) = json.decodeFromString(RpcMessageSerializer, text)

    @Test
    fun decodesEachKind() {
        val call = assertIs<RpcCallRequest>(decode("""{"jsonrpc":"2.0","method":"add","params":[1],"id":"a"}"""))
        assertEquals("2.0 add [1] \"a\"", "${call.version} ${call.method} ${call.params} ${call.id}")
        val notify = assertIs<RpcNotifyRequest>(decode("""{"jsonrpc":null,"method":"ping","params":{}}"""))
        assertEquals("null ping {}", "${notify.version} ${notify.method} ${notify.params}")
        val error = assertIs<RpcErrorResponse>(decode("""{"jsonrpc":"2.0","id":1,"error":{"code":1}}"""))
        assertEquals("2.0 1 {\"code\":1}", "${error.version} ${error.id} ${error.error}")
        val result = assertIs<RpcResultResponse>(decode("""{"jsonrpc":"2.0","id":1,"result":3,"error":null}"""))
        assertEquals("2.0 1 3", "${result.version} ${result.id} ${result.result}")
    }

    @Test
    fun rejectsBatchAndUnknownObject() {
        // Exactly IllegalArgumentException: decoding errors are subclasses of it.
        for (text in listOf("""[{"jsonrpc":null,"method":"ping","params":{}}]""", """{"jsonrpc":"2.0","id":1,"error":null}""")) {
            assertEquals(IllegalArgumentException::class, assertFailsWith<IllegalArgumentException> { decode(text) }::class)
        }
    }

    @Test
    fun encodesCallUnderJsonrpc() {
        val text = json.encodeToString(RpcMessageSerializer, RpcCallRequest("2.0", "add", JsonPrimitive(1), JsonPrimitive(7)))
        assertEquals(JsonPrimitive("2.0"), json.parseToJsonElement(text).jsonObject["jsonrpc"])
        val call = assertIs<RpcCallRequest>(decode(text))
        assertEquals("2.0 add 1 7", "${call.version} ${call.method} ${call.params} ${call.id}")
    }
}
