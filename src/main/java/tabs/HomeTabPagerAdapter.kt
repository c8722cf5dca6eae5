/*
 * Builds one page fragment per channel for the home tabs and sets how many fragments stay resident
 * from the device memory level. It also records which fragment is currently shown.
 */
package tabs

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.device.DeviceMemoryConfig
import app.homeme.NewHomeContentFragment
import app.homeme.NewHomeMeFragment
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.data.rsp.ContentChannelsRsp

/**
 * 首页Tab
 */
class HomeTabPagerAdapter(fragmentManager: FragmentManager) :
    NoRecycleFragmentStatePagerAdapter(fragmentManager) {

    var primaryFragment: Fragment? = null

    var channels: List<ContentChannelsRsp.Channel> = arrayListOf()

    init {
        // 获取内存等级
        val memoryLevel = DeviceMemoryConfig.level
        // Level 2 keeps 2 pages, level 3 keeps 3, and any other level keeps 1.
        limitPageCount = when (memoryLevel) {
            2 -> 2
            3 -> 3
            else -> 1
        }

        LogUtils.d(
            "NoRecycleFragmentStatePagerAdapter",
            "首页Tab，常驻内存个数：$limitPageCount",
            "memoryLevel $memoryLevel",
            "totalMemory ${Runtime.getRuntime().maxMemory() / 1024 / 1024}MB"
        )
    }

    override fun getItem(position: Int): Fragment {
        val channelId = channels[position].apkChannelId
        // Only the first page, and only when its channel id is 0, uses the "me" fragment; all
        // other pages use the content fragment.
        return if (position == 0 && channelId == 0) {
            NewHomeMeFragment.newInstance(position, channelId)
        } else {
            NewHomeContentFragment.newInstance(position, channelId)
        }
    }

    override fun getCount(): Int {
        return channels.size
    }

    // 记录当前页对应的fragment
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // Set to null if the shown object is not a Fragment.
        primaryFragment = obj as? Fragment
    }
}
