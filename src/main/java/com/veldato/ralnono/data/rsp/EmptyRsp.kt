/*
 * Declares an open class with no members that other classes can extend.
 */
package com.veldato.ralnono.data.rsp

open class EmptyRsp {}
