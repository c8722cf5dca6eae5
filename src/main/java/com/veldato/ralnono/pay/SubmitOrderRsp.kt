/*
 * Declares SubmitOrderRsp as a class with no members.
 */
package com.veldato.ralnono.pay

class SubmitOrderRsp
