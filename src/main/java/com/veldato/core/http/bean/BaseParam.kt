/*
 * Open, empty base class for request parameter types to extend.
 */
package com.veldato.core.http.bean

open class BaseParam {
}
