/*
 * Base type for every JSON-RPC message, carrying the optional protocol version.
 */
package twitter.qiqiworld1.ktjsonrpcpeer

abstract class RpcMessage {
    abstract val version: String?
}
