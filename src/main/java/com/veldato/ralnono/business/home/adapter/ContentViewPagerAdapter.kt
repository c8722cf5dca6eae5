package com.veldato.ralnono.business.home.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.homeme.NewHomeContentFragment
import app.homeme.NewHomeMeFragment
import com.veldato.ralnono.data.rsp.ContentChannelsRsp
import tabs.NoRecycleFragmentStatePagerAdapter

/**
 * 首页频道页：one page per channel of dataList. The first channel, when its apkChannelId is 0, is
 * the "Me" page; every other channel is a content page.
 */
class ContentViewPagerAdapter(fragmentManager: FragmentManager) :
    NoRecycleFragmentStatePagerAdapter(fragmentManager) {

    val dataList: MutableList<ContentChannelsRsp.Channel> = mutableListOf()

    // 当前显示的页面
    var currentFragment: Fragment? = null
        private set

    override fun getItem(position: Int): Fragment {
        val channelId = dataList[position].apkChannelId
        return if (position == 0 && channelId == 0) {
            NewHomeMeFragment.newInstance(position, channelId)
        } else {
            NewHomeContentFragment.newInstance(position, channelId)
        }
    }

    override fun getCount(): Int = dataList.size

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        currentFragment = obj as? Fragment
    }
}
