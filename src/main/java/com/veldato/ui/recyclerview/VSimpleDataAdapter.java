/*
 * Keeps one list of items for a single-view-type RecyclerView adapter and tells the adapter about
 * each change to it. Lists passed in are copied into the adapter's own list. Appends notify only
 * the new range, while set and clear refresh everything. getItemOfView maps a child view back to
 * its item through its holder's adapter position.
 */
package com.veldato.ui.recyclerview;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单数据的Adapter的抽象, 用于简单数据的展示, 如列表和网格. 因此只有一种ViewType.
 *
 * @param <ITEM> 列表的Item数据类型
 */
public abstract class VSimpleDataAdapter<ITEM> extends VBaseAdapter<TvViewHolder> {

  private static final String TAG = "UISDK:SimpleAdapter";

  /**
   * The reference never changes and getData hands it out, so outside edits change what is shown
   * without any notification.
   */
  private final List<ITEM> mData = new ArrayList<>();

  public VSimpleDataAdapter() {
    this(null);
  }

  public VSimpleDataAdapter(List<ITEM> data) {
    if (data != null && !data.isEmpty()) {
      mData.addAll(data);
    }
  }

  public void clear() {
    // Skips the refresh when the list is already empty.
    if (getItemCount() > 0) {
      mData.clear();
      notifyDataSetChanged();
    }
  }

  /**
   * 使用时需注意一下, 最好自己保留副本, 不要直接操作返回值改变原值
   *
   * @return list原对象
   */
  public List<ITEM> getData() {
    return mData;
  }

  public ITEM getItem(int position) {
    return mData.get(position);
  }

  @Override
  public int getItemCount() {
    return mData.size();
  }

  /**
   * 获取View对应的item数据
   *
   * @param view 列表中的view
   *
   * @return item数据
   */
  public ITEM getItemOfView(View view) {
    RecyclerView parent = getParentRecyclerView(view);
    if (parent != null) {
      RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
      if (holder != null) {
        int position = holder.getAdapterPosition();
        // A holder with no adapter position, such as one being removed, returns a negative value
        // and falls through to null.
        if (position >= 0 && position < getItemCount()) {
          return mData.get(position);
        }
      }
    }
    return null;
  }

  public boolean hasData() {
    return getItemCount() > 0;
  }

  public void insert(List<ITEM> data) {
    if (data != null && !data.isEmpty()) {
      if (mData.isEmpty()) {
        Log.w(TAG, "原数据为空, 将调用#set方法");
        set(data);
      } else {
        int itemCount = mData.size();
        mData.addAll(data);
        // With 3 items and 2 added, this reports 2 items inserted starting at position 3.
        notifyItemRangeInserted(itemCount, data.size());
      }
    }
  }

  public void remove(int index) {
    if (index >= 0 && index < getItemCount()) {
      mData.remove(index);
      notifyItemRemoved(index);
    }
  }

  public void set(List<ITEM> data) {
    // Clearing comes first, so set(null) or an empty list leaves no items and still notifies.
    mData.clear();
    if (data != null && !data.isEmpty()) {
      mData.addAll(data);
    }
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(TvViewHolder holder, int position) {
    observeFocusAndClickEvent(holder.itemView);
  }

}
