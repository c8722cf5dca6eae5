/*
 * Lists the user's consumption records, ten per page. initData asks the view model for page 1. The
 * observer replaces the list on page 1 and appends later pages. A global focus listener requests
 * the next page once focus reaches one of the last two rows while pages remain. pageIndex is
 * raised before each request and lowered again when a later page fails.
 */
package com.veldato.ralnono.business.mine.consumption

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.ConsumeRecordRsp
import payment.ConsumeRecordObserver
import payment.ConsumeRecordViewModel
import purchase.ConsumeRecordAdapter

/**
 * Consumption records (opened from the member center): the user's orders, page by page; the next
 * page loads when focus reaches the last rows.
 */
class ConsumptionRecordActivity : TvBaseActivity() {

    /**
     * pageIndex is the page last requested. totalPages comes from each response; it starts at 1,
     * so no next page is requested before the first answer.
     */
    private var pageIndex = 1
    private var totalPages = 1
    private val adapter = ConsumeRecordAdapter(mutableListOf())
    private val rvRecords by lazy { findViewById<RecyclerView>(R.id.rvConsumeRecords) }
    private val tvEmpty by lazy { findViewById<TextView>(R.id.tvEmpty) }

    private val recordViewModel by getViewModel(ConsumeRecordViewModel::class.java) { owner ->
        getLiveData().observe(owner, object : ConsumeRecordObserver() {
            override fun onRecordsLoaded(consumeResult: ConsumeRecordRsp) {
                totalPages = consumeResult.totalPages
                // Page 1 replaces what is shown, so a fresh first page never duplicates rows.
                val records = if (consumeResult.currentPage == 1) {
                    consumeResult.result.toMutableList()
                } else {
                    (adapter.mData + consumeResult.result).toMutableList()
                }
                adapter.mData = records
                adapter.notifyDataSetChanged()
                tvEmpty.visibility = View.GONE
            }

            override fun onRequestFailed(msg: String, code: Int) {
                if (pageIndex == 1) {
                    tvEmpty.visibility = View.VISIBLE
                } else {
                    // Undoing the increment makes the next focus on the last rows request the same
                    // page again.
                    pageIndex--
                }
                if (msg.isNotEmpty()) {
                    ToastUtils.showShort(msg)
                }
            }
        })
    }

    override fun getLayoutResId(): Int = R.layout.activity_consumption_record

    override fun initViews(savedInstanceState: Bundle?) {
        rvRecords.layoutManager = LinearLayoutManager(this)
        rvRecords.adapter = adapter
        rvRecords.viewTreeObserver.addOnGlobalFocusChangeListener { _, newFocus ->
            val holder = newFocus?.let { rvRecords.findContainingViewHolder(it) } ?: return@addOnGlobalFocusChangeListener
            // With 10 rows loaded, focus on position 8 or 9 requests page 2 if totalPages is at
            // least 2.
            if (holder.bindingAdapterPosition >= adapter.itemCount - 2 && pageIndex < totalPages) {
                pageIndex++
                recordViewModel.loadConsumeRecords(pageIndex, PAGE_SIZE)
            }
        }
    }

    override fun initData() {
        pageIndex = 1
        recordViewModel.loadConsumeRecords(pageIndex, PAGE_SIZE)
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
