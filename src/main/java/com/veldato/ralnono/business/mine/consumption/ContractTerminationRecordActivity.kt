/*
 * Lists the user's renewal contract history ten per page, paged like the consumption records
 * screen. It loads page 1 on start and the next page when focus reaches the last two rows. Later
 * pages are appended, and pageIndex steps back on failure. One observer handles both outcomes from
 * the response wrapper.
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
import payment.ContractViewModel
import purchase.ContractInfoAdapter

/**
 * History of the user's renewal contracts (opened from SignedContractManagementActivity's
 * "历史解约记录" button), page by page; the next page loads when focus reaches the last rows.
 */
class ContractTerminationRecordActivity : TvBaseActivity() {

    private var pageIndex = 1
    private var totalPages = 1
    private val adapter = ContractInfoAdapter(mutableListOf())
    private val rvRecords by lazy { findViewById<RecyclerView>(R.id.rvConsumeRecords) }
    private val tvEmpty by lazy { findViewById<TextView>(R.id.tvEmpty) }

    private val contractViewModel by getViewModel(ContractViewModel::class.java) { owner ->
        getContractListLiveData().observe(owner) { res ->
            val page = res.data
            // A response counts only when HTTP succeeded and a page body came back; anything else
            // takes the failure path.
            if (res.httpIsSuccess && page != null) {
                totalPages = page.totalPages
                adapter.mData = if (page.currentPage == 1) page.result else adapter.mData + page.result
                adapter.notifyDataSetChanged()
                // The empty label is decided from the list after merging, so an empty first page
                // also shows it.
                tvEmpty.visibility = if (adapter.mData.isEmpty()) View.VISIBLE else View.GONE
            } else {
                // Only a failed first page shows the empty label. A failed later page keeps the
                // rows and lowers pageIndex so the same page is requested again.
                if (pageIndex == 1) {
                    tvEmpty.visibility = View.VISIBLE
                } else {
                    pageIndex--
                }
                if (res.returnMsg.isNotEmpty()) {
                    ToastUtils.showShort(res.returnMsg)
                }
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_consumption_record

    override fun initViews(savedInstanceState: Bundle?) {
        rvRecords.layoutManager = LinearLayoutManager(this)
        rvRecords.adapter = adapter
        rvRecords.viewTreeObserver.addOnGlobalFocusChangeListener { _, newFocus ->
            val holder = newFocus?.let { rvRecords.findContainingViewHolder(it) } ?: return@addOnGlobalFocusChangeListener
            if (holder.bindingAdapterPosition >= adapter.itemCount - 2 && pageIndex < totalPages) {
                pageIndex++
                contractViewModel.loadContracts(pageIndex, PAGE_SIZE)
            }
        }
    }

    override fun initData() {
        pageIndex = 1
        contractViewModel.loadContracts(pageIndex, PAGE_SIZE)
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
