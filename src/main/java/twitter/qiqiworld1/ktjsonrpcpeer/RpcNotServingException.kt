/*
 * Exception signalling the RPC peer is not serving, optionally wrapping a cause.
 */
package twitter.qiqiworld1.ktjsonrpcpeer

class RpcNotServingException(cause: Throwable? = null) : Exception("rpc not serving exception", cause)
