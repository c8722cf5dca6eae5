package com.veldato.players.palyer.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldato.players.palyer.controller.util.FontDisplayUtil
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter

/**
 * Holds no items of its own: count, layout, data and binding all come from the callback on every
 * call.
 */
class SameVideoAdapter(
    var context: Context,
    var onSameVideoAdapterCallBack: OnSameVideoAdapterCallBack
) :
    VBaseAdapter<SameVideoAdapter.ViewHolder>() {
    /**
     * Converted on first use and shared by every ViewHolder this adapter creates.
     */
    private val px520 by lazy {
        FontDisplayUtil.dip2px(context, 520f)
    }
    private val px150 by lazy {
        FontDisplayUtil.dip2px(context, 150f)
    }

    override fun getItemCount(): Int {
        return onSameVideoAdapterCallBack.itemCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val onCreateViewLayout = onSameVideoAdapterCallBack.onCreateViewLayout()
        // Inflated with a null parent, so the XML root's layout params are not applied. The holder
        // gets px520 and px150 instead.
        val view = LayoutInflater.from(parent.context).inflate(onCreateViewLayout, null)
        return ViewHolder(view, px520, px150)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = onSameVideoAdapterCallBack.data

        holder.itemView.apply {
            onSameVideoAdapterCallBack.onBindViewHolder(this, position)
            // The adapter itself serves as the focus and click listener for every item view.
            onFocusChangeListener = this@SameVideoAdapter
            setOnClickListener(this@SameVideoAdapter)
            // data must hold at least getItemCount() entries, or this index throws while binding.
            tag = data[position]
        }
    }

    class ViewHolder(itemView: View, width: Int, height: Int) : TvViewHolder(itemView, width, height)


    interface OnSameVideoAdapterCallBack {
        val itemCount: Int
        fun onCreateViewLayout(): Int
        fun onProvideRecycleView(recyclerView: RecyclerView)

        //绑定数据回调
        val data: List<Any?>
        fun onBindViewHolder(itemView: View, position: Int)

        //点击回调
        fun onItemClicked(itemData: Any?, position: Int)

        //焦点回调
        fun onItemFocusChange(
            viewHolder: RecyclerView.ViewHolder,
            focusView: View,
            hasFocus: Boolean
        )
    }
}
