/*
 * Maps string keys to corner-mark info as a mutable HashMap.
 */
package com.veldato.ralnono.data.rsp

typealias CornerMarkRsp = HashMap<String, CornerMarkInfo>
