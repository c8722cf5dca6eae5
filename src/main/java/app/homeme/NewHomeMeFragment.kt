/*
 * Home page "me" tab. newInstance stores the tab position and channel id in the arguments, and
 * initSavedState reads them back under the same BundleKeys. initView attaches one shared click
 * listener to every view in ENTRY_IDS; that listener maps the clicked id to an Intent and starts
 * it. Key messages posted over EventBus move focus into or out of the page, but only while the
 * page is visible.
 */
package app.homeme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.device.buildStartIntent
import app.device.startIntent
import app.event.HomeContentItemKeyMsgEvent
import app.lazyload.BaseLazyLoadFragment
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.mine.consumption.ConsumptionRecordActivity
import com.veldato.ralnono.business.mine.message.MessageListActivity
import com.veldato.ralnono.business.record.RecordActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页"我的"页：the first tab (channel id 0). Each entry opens its page: account center (or login
 * when logged out), play records, collections, messages, coupons, consumption, CD key, settings.
 */
class NewHomeMeFragment : BaseLazyLoadFragment() {
    /**
     * Both stay 0 when the fragment has no arguments, because initSavedState then skips the reads.
     */
    private var tabPosition = 0
    private var channelId = 0

    /**
     * Each branch yields an Intent or null. A null from an unknown id or from routeOf skips
     * startIntent through the safe call. layout_message_list and ivMsgCenter open the same page.
     */
    private val entryClickListener = View.OnClickListener { view ->
        LogUtils.d(TAG, "onClick", view.id)
        val context = view.context
        when (view.id) {
            R.id.layout_mine_center -> routeOf("101")
            R.id.layout_play_record -> recordIntent(0)
            R.id.ivMyCollection -> recordIntent(1)
            R.id.layout_message_list, R.id.ivMsgCenter -> Intent(context, MessageListActivity::class.java)
            R.id.llMyCoupon -> routeOf("1101")
            R.id.ivConsumptionRecord -> Intent(context, ConsumptionRecordActivity::class.java)
            R.id.layoutCdKey -> routeOf("1201")
            R.id.ivSettings -> routeOf("701")
            else -> null
        }?.startIntent(context)
    }

    /**
     * Per the branches above, recordType 0 opens the play records and 1 opens the collections.
     */
    private fun recordIntent(recordType: Int): Intent =
        Intent(requireContext(), RecordActivity::class.java).putExtra("recordType", recordType)

    // 与外部链接相同的页面类型（type=101 个人中心/登录，1101 优惠券，1201 兑换码，701 设置）
    private fun routeOf(type: String): Intent? =
        buildStartIntent(requireContext(), Uri.parse("?type=$type"), false)

    override fun layoutId() = R.layout.fragment_home_me

    override fun initSavedState(savedInstanceState: Bundle?) {
        arguments?.let {
            tabPosition = it.getInt(BundleKeys.getBundleKeyPosition())
            channelId = it.getInt(BundleKeys.getApkChannelId())
        }
    }

    override fun initView() {
        // Every id in ENTRY_IDS must exist in fragment_home_me, and requireView needs the view to
        // be created already.
        ENTRY_IDS.forEach { requireView().findViewById<View>(it).setOnClickListener(entryClickListener) }
    }

    // DOWN on the tab row and BACK inside the page reach the visible page only through this event
    // (TabHorizontalGridView, HomeActivity): DOWN focuses the first entry, BACK the tab row.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeContentKeytMsgEvent(event: HomeContentItemKeyMsgEvent) {
        // Every subscribed page gets this event, so a hidden page returns here and only the
        // visible one moves focus.
        if (!getUserVisible()) return
        // ENTRY_IDS[0] is layout_mine_center, so DOWN lands on the account center entry. Any other
        // keyMsg is ignored.
        when (event.keyMsg) {
            "信息列表首个Item请求获取焦点" -> requireView().findViewById<View>(ENTRY_IDS[0]).requestFocus()
            "返回键，列表回到顶部" -> requireActivity().findViewById<View>(R.id.navbarTitle).requestFocus()
        }
    }

    override fun initData() {}

    override fun loadData() {}

    companion object {
        private const val TAG = "NewHomeMeFragment"

        /**
         * These are the same nine ids the click listener handles. The first one is where the DOWN
         * message puts focus.
         */
        private val ENTRY_IDS = intArrayOf(
            R.id.layout_mine_center, R.id.layout_play_record, R.id.layout_message_list,
            R.id.llMyCoupon, R.id.ivConsumptionRecord, R.id.ivMyCollection, R.id.layoutCdKey,
            R.id.ivSettings, R.id.ivMsgCenter
        )

        /**
         * The keys written here are the ones initSavedState reads, so the two must stay in step.
         */
        fun newInstance(position: Int, apkChannelId: Int): NewHomeMeFragment {
            val fragment = NewHomeMeFragment()
            fragment.arguments = Bundle().apply {
                putInt(BundleKeys.getBundleKeyPosition(), position)
                putInt(BundleKeys.getApkChannelId(), apkChannelId)
            }
            return fragment
        }
    }
}
