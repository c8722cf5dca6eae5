/*
 * Lists the user's coupons for the selected status tab in a two-column grid and acts on clicks in
 * the unused tab. Selecting a tab stores its index in status and asks CouponViewModel for the
 * first page. The liveData observer turns each answer into a fresh adapter. The coupon observer
 * reloads the current tab after a member card is used. The tab index and the status are the same
 * number, so the order of tabs in the list decides which status each tab loads.
 */
package com.veldato.ralnono.business.mine.coupon

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coupon.CouponListAdapter
import app.device.appContext
import app.device.startByUrl
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.MyCouponRsp.MyCouponRspItem
import com.veldato.ui.recyclerview.VOnAdapterListener
import coupon.CouponViewModel

/**
 * My coupons (route type 1101): three tabs by status (0 unused, 1 used, 2 expired). An unused
 * member card is used in place, any other unused coupon opens its directUrl.
 */
class MyCouponActivity : TvBaseActivity() {

    /**
     * Index of the selected tab, sent as the status filter. showList reads it when the answer
     * arrives, so a new adapter gets the tab selected at that moment, not at request time.
     */
    private var status = 0
    private val tabs by lazy {
        listOf<TextView>(findViewById(R.id.tvTabUnused), findViewById(R.id.tvTabUsed), findViewById(R.id.tvTabExpired))
    }
    private val rvCoupons by lazy { findViewById<RecyclerView>(R.id.rvCoupons) }
    private val tvEmpty by lazy { findViewById<TextView>(R.id.tvEmpty) }

    private val couponViewModel by getViewModel(CouponViewModel::class.java) { owner ->
        liveData.observe(owner) { res ->
            val items = res?.data?.result
            // A null answer, a failed answer and an empty list all show the empty view; only a
            // failed answer also shows its message.
            if (res == null || res.httpIsFailed || items.isNullOrEmpty()) {
                showList(emptyList())
                if (res != null && res.httpIsFailed) ToastUtils.showShort(res.returnMsg)
            } else {
                showList(items)
            }
        }
        coupon.observe(owner) { res ->
            if (res == null) return@observe
            if (res.httpIsFailed) {
                ToastUtils.showShort(res.returnMsg)
            } else {
                // After a member card is used successfully, the current tab is reloaded from page
                // one.
                refresh()
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_my_coupon

    override fun initViews(savedInstanceState: Bundle?) {
        rvCoupons.layoutManager = GridLayoutManager(this, 2)
        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener { selectTab(index) }
            // Moving focus onto another tab selects it. The status check stops focus that returns
            // to the current tab from loading it again, as with the requestFocus in initData after
            // selectTab(0).
            tab.setOnFocusChangeListener { _, hasFocus -> if (hasFocus && status != index) selectTab(index) }
        }
    }

    override fun initData() {
        selectTab(0)
        tabs[0].requestFocus()
    }

    private fun selectTab(index: Int) {
        status = index
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        refresh()
    }

    /** Reloads the current tab from its first page; also called when rewards arrive. */
    fun refresh() {
        couponViewModel.loadCoupons(status, 1, PAGE_SIZE)
    }

    private fun showList(items: List<MyCouponRspItem>) {
        // A new adapter is built for every answer and carries the status of that moment.
        val adapter = CouponListAdapter(items, status)
        adapter.setAdapterListener(object : VOnAdapterListener {
            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                val item = viewHolder.itemView.tag as? MyCouponRspItem ?: return
                // A click acts only when the adapter's tabType is 0; rows in the other tabs do
                // nothing.
                if (adapter.tabType != 0) return
                if (item.isMemberCar) {
                    couponViewModel.useMemberCard(item.userRewardCode)
                } else {
                    startByUrl(item.directUrl, this@MyCouponActivity)
                }
            }

            override fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder, focusView: View, hasFocus: Boolean) {}
        })
        rvCoupons.adapter = adapter
        tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        private const val PAGE_SIZE = 50

        fun newIntent(): Intent = Intent(appContext(), MyCouponActivity::class.java)
    }
}
