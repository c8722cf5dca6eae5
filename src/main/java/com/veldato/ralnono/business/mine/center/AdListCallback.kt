/*
 * Observes the ad list load for MineCenterActivity: a loaded item switches the page to its success
 * state and hands the item to bindAdBanners, while a failure hides the rootContainer banner row.
 */
package com.veldato.ralnono.business.mine.center

import android.view.View
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.MineAdListBeanRspItem
import com.veldato.ralnono.widget.HomeAddHorizontalLinearLayout
import mine.ad2.MineAdObserver

class AdListCallback(private val activity: MineCenterActivity) :
	MineAdObserver() {

	override fun onItemLoaded(vipListBean: MineAdListBeanRspItem) {
		activity.showSuccessState()
		activity.bindAdBanners(vipListBean)
	}

	override fun onFailure(msg: String, errorCode: Int) {
		activity.findViewById<HomeAddHorizontalLinearLayout>(R.id.rootContainer).run {
			visibility = View.GONE
		}
	}
}
