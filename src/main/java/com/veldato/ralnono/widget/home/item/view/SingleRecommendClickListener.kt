/*
 * Click listener for a single recommend item. It opens that item's url through LinkOpener and
 * ignores the clicked view.
 */
package com.veldato.ralnono.widget.home.item.view

import android.view.View

import com.veldato.ralnono.data.rsp.ContentColumnsRsp

import util.LinkOpener

class SingleRecommendClickListener(private val recommend: ContentColumnsRsp.Recommend) :
    View.OnClickListener {

    override fun onClick(v: View) {
        LinkOpener.openLink(recommend.url())
    }
}
