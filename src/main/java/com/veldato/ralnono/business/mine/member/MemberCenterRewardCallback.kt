/*
 * Applies a reward chosen in the reward list dialog to one product. It logs the click, checks only
 * the matching reward, and refreshes the selected product row. It then closes the dialog and
 * either submits the reward at once or shows loading while the presenter requests it.
 */
package com.veldato.ralnono.business.mine.member

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.device.isFlagN
import app.dialog.RewardListDialog
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.Product
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.ralnono.widget.LoadingView
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.recyclerview.FocusAtFrontRecyclerView
import com.veldato.ui.tvlayout.TvConstraintLayout

class MemberCenterRewardCallback(
    private val product: Product,
    private val activity: MemberCenterActivity
) : RewardListDialog.RewardClickListener {

    override fun onRewardClicked(reward: Reward) {
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "vip_page",
            "reward_use_click",
            LogDataUtil.createLabel3(
                reward.rewardId,
                reward.type,
                reward.prizeType
            ), LogDataUtil.defaultValue()
        )
        //赋值给Product
        //选中的拿到选中的奖励id
        product.rewardList?.forEach { r ->
            r.isCheck = false
        }
        // A null rewardList is treated as empty.
        val rewardList = product.rewardList ?: emptyList()
        // An entry is checked only when its userRewardCode equals the clicked reward's; for
        // example, codes [a, b] with b clicked give [false, true].
        rewardList.forEachIndexed { index, r ->
            r.isCheck = rewardList[index].userRewardCode == reward.userRewardCode
        }
        //if 当前reward_ItemView有显示，则更新
        activity.adapterOf().notifyItemChanged(activity.selectedPositionOf())
        val viewHolder =
            activity.findViewById<FocusAtFrontRecyclerView>(R.id.productRecyclerView)
                .findViewHolderForAdapterPosition(activity.selectedPositionOf())
        // The reward row is redrawn only when the selected position's holder is currently bound
        // and its reward row is visible.
        if (viewHolder != null && viewHolder.itemView.findViewById<TvConstraintLayout>(R.id.reward_ItemView).visibility == View.VISIBLE) {
            activity.updateRewardItem(viewHolder, rewardList)
        }
        activity.rewardDialogOf().dismissAllowingStateLoss()
        activity.setProgressVisible(false)
        // With flag N set and the QR tip visible, the fail cover is hidden and the reward is
        // submitted directly; otherwise the loading view is shown while the presenter requests the
        // reward.
        if (isFlagN() && activity.findViewById<ImageView>(R.id.ivGetQrCodeTips).visibility == View.VISIBLE) {
            activity.findViewById<TextView>(R.id.tx_fail_cover).visibility = View.GONE
            activity.submitReward(product)
        } else {
            activity.findViewById<LoadingView>(R.id.layout_loading).visibility = View.VISIBLE
            activity.presenterOf().requestReward(product)
        }
    }
}
