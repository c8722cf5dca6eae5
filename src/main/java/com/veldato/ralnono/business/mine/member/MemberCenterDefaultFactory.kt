/*
 * Function object that creates a new ProductAdapter on every call.
 */
package com.veldato.ralnono.business.mine.member

import app.adapter.ProductAdapter

object MemberCenterDefaultFactory : () -> ProductAdapter {
    override fun invoke() = ProductAdapter()
}
