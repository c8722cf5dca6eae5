/*
 * Request parameter that declares no fields of its own and carries only what BaseParam provides.
 */
package com.veldato.ralnono.data.param

class DefaultRequestParam : BaseParam()
