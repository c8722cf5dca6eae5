/*
 * Builds the D-pad driven personal center page. initViews wires focus scaling and the click
 * handlers for the QR-service and account tiles, then starts an ad-list load whose result reaches
 * bindAdBanners through AdListCallback. onResume refreshes the avatar, name, VIP text, colours and
 * QR image from UserInfoManager each time the page returns to the front. dispatchKeyEvent catches
 * D-pad presses at the edges of the layout, moving focus from the QR tile into the banner row or
 * shaking the focused view when there is nowhere to go. A lazily built FocusDrawer is shared by
 * the focus listener, which scales views, and by the shake helper, which redraws it on each
 * animation frame.
 */
package com.veldato.ralnono.business.mine.center

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.device.getRouteParam
import app.device.getRouteType
import app.device.startByUrl
import app.dialog.AccountManagerDialog
import app.dialog.QrCodeDialog
import app.user.UserInfoManager
import com.bumptech.glide.request.RequestOptions
import viewmodel.MineAdListViewModel
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.MineAdListBeanRspItem
import com.veldato.ralnono.widget.HomeAddHorizontalLinearLayout
import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.BoundaryShakeHelper
import com.veldato.ui.focus.FocusDrawer
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.util.animScaleByViewHasFocus
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.setSYSTFont
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date

class MineCenterActivity : TvBaseActivity() {
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日")
    private val qrCodeDialog by lazy { QrCodeDialog() }
    private val accountDialog by lazy { AccountManagerDialog() }
    /**
     * Built lazily so the cl_root lookup happens at first use and not at construction, when no
     * view exists yet; alpha animation is off so the border appears at once.
     */
    private val focusDrawer by lazy {
        FocusDrawer(
            R.drawable.shape_rc12_white_stroke2,
            findViewById<TvConstraintLayout>(R.id.cl_root)
        ).apply {
            setAlphaAnimEnable(false)
        }
    }
    /**
     * Each frame of a shake invalidates the focus drawer, so the border follows the shaking view
     * instead of staying at its old place.
     */
    private val shakeHelper by lazy {
        BoundaryShakeHelper().apply {
            setShakeAnimUpdateListener(ValueAnimator.AnimatorUpdateListener {
                focusDrawer.invalidateDrawable()
            })
        }
    }

    /**
     * The observer is tied to the owner passed in, so each load result reaches AdListCallback only
     * while that lifecycle is active.
     */
    private val viewModel by getViewModel(MineAdListViewModel::class.java) { owner ->
        liveData.observe(owner, AdListCallback(this@MineCenterActivity))
    }

    // Shared listener that scales the focused item
    private val focusListener by lazy { ActivityFocusListener(this) }

    override fun getLayoutResId(): Int {
        return R.layout.mine_center_act
    }

    /**
     * Sets up the static title, gives both tiles the shared focus listener, binds their clicks and
     * starts the ad request; the banner row is filled only if that request succeeds.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tx_setting_title).text =
            resources.getString(R.string.mine_setting_title)
        findViewById<TextView>(R.id.tx_setting_title).setSYSTFont(this)
        // The title is display-only; making it unfocusable keeps D-pad focus on the two tiles and
        // the banners.
        findViewById<TextView>(R.id.tx_setting_title).isFocusable = false
        findViewById<TvConstraintLayout>(R.id.cl_account).onFocusChangeListener =
            focusListener
        findViewById<ConstraintLayout>(R.id.cl_qrcode_service).onFocusChangeListener =
            focusListener

        findViewById<ConstraintLayout>(R.id.cl_qrcode_service).setOnClickListener {
            // User info is read at click time, so the QR code reflects the current login; with no
            // user, a null code is passed to the dialog.
            val vipBean = UserInfoManager.loadUserInfo()
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "my_setting_page",
                "more_service_click",
                "-1",
                LogDataUtil.defaultValue()
            )
            // The same lazily created dialog instance is configured again and shown on each click.
            qrCodeDialog.setCode(vipBean?.h5QrCodeBase64)
                .setMessage(resources.getString(R.string.qr_code_big_center_detail))
                .setFrom(0)
                .show(supportFragmentManager)
        }
        findViewById<TvConstraintLayout>(R.id.cl_account).setOnClickListener {
            // The callback chooses between logout and account switch from the index the dialog
            // reports.
            accountDialog.setCallback(AccountDialogCallback(this)).show(supportFragmentManager)
        }

        // The result arrives later through the observer registered in viewModel, which either
        // calls showSuccessState and bindAdBanners or hides the banner row.
        viewModel.loadAdListAt(7)
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()

        val vipBean = UserInfoManager.loadUserInfo()
        // With no stored user this returns early, leaving the avatar, name, VIP and QR views as
        // they were.
        vipBean ?: return
        findViewById<ImageView>(R.id.iv_user_header).glideLoad(
            vipBean.headUrl,
            0,
            com.veldato.ralnono.R.drawable.shape_cricle_fc666666_bg,
            RequestOptions.circleCropTransform()
        )
        findViewById<TextView>(R.id.tv_name).text = vipBean.nickNameOrMobile()
        // vipStatus 1 shows the badge, gold colours and the end date; 2 and 3 hide the badge and
        // use grey colours, 2 with a fixed string and 3 with stored text. Any other value leaves
        // the styling from the previous call or the layout.
        when (vipBean.vipStatus) {
            1 -> {
                findViewById<TvConstraintLayout>(R.id.cl_account).setBackgroundResource(R.drawable.shape_cg120_f2552b1b_stroke1)
                findViewById<ImageView>(R.id.iv_vip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_vip).text =
                    resources.getString(R.string.mine_vip_desc_1) + dateFormat.format(Date(vipBean.vipEffectEndTime))
                findViewById<TextView>(R.id.tv_name).setTextColor(resources.getColor(R.color.c_FFFFDFA7))
                findViewById<TextView>(R.id.tv_vip).setTextColor(resources.getColor(R.color.c_FFF1B861))
            }

            2 -> {
                findViewById<TvConstraintLayout>(R.id.cl_account).setBackgroundResource(R.drawable.shape_cg120_fc666666_stroke1)
                findViewById<ImageView>(R.id.iv_vip).visibility = View.GONE
                findViewById<TextView>(R.id.tv_vip).text =
                    resources.getString(R.string.mine_vip_desc_2)
                findViewById<TextView>(R.id.tv_name).setTextColor(resources.getColor(R.color.c_E6FFFFFF))
                findViewById<TextView>(R.id.tv_vip).setTextColor(resources.getColor(R.color.c_CCFFFFFF))
            }

            3 -> {
                findViewById<TvConstraintLayout>(R.id.cl_account).setBackgroundResource(R.drawable.shape_cg120_fc666666_stroke1)
                findViewById<ImageView>(R.id.iv_vip).visibility = View.GONE
                val defaultVal = resources.getString(R.string.user_no_vip_info_detail)
                // Falls back to the bundled detail string when nothing is stored under this key.
                val vipContent = SpUtils.getString("ME_OPEN_VIP_TEXT", defaultVal)
                findViewById<TextView>(R.id.tv_vip).text = vipContent
                findViewById<TextView>(R.id.tv_name).setTextColor(resources.getColor(R.color.c_E6FFFFFF))
                findViewById<TextView>(R.id.tv_vip).setTextColor(resources.getColor(R.color.c_CCFFFFFF))
            }
        }

        // The same base64 field that the QR dialog uses is loaded into the small QR image on the
        // card.
        findViewById<ImageView>(R.id.iv_qr_code).glideLoad(
            vipBean.h5QrCodeBase64
        )
    }

    /**
     * Logs one banner_show event per material, then shows the row and lets it build one view per
     * material through the ViewCreator below. Each log carries the list id plus the route type and
     * parameter parsed from pageUrl, with the item index in the third value slot.
     */
    fun bindAdBanners(b: MineAdListBeanRspItem) {
        repeat(b.materials.size) { index ->
            b.materials[index].run {
                MddLogApi.eventDot(
                    MainApplicationLike.application(),
                    "my_setting_page",
                    "banner_show",
                    LogDataUtil.createLabel3(b.id, getRouteType(this.pageUrl), getRouteParam(this.pageUrl)),
                    LogDataUtil.wrapValue("-1", "-1", index.toString(), "-1", "-1", "-1", "-1")
                )
            }
        }
        findViewById<HomeAddHorizontalLinearLayout>(R.id.rootContainer).apply {
            visibility = View.VISIBLE

            addCustomView(b.materials.size, 36, object : HomeAddHorizontalLinearLayout.ViewCreator {
                // Called for each position from 0 to materials.size minus 1; the view's cover
                // comes from that material's url.
                override fun createView(position: Int): View {
                    return getAdItemView(b.materials.size)
                        .also {
                            it.findViewById<SimpleRcImageView>(R.id.iv_cover).glideLoad(b.materials[position].url)

                            it.setTag(R.id.item_type_tag, 100106)

                            // Banners share the activity's focus listener, so they scale and get
                            // the same focus border as the two tiles.
                            it.onFocusChangeListener = this@MineCenterActivity.focusListener
                        }
                }

                // Logs banner_click with the same label and index layout as banner_show, then
                // opens the material's pageUrl using the clicked view's context.
                override fun onClickItemListener(position: Int, createView: View) {
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "my_setting_page",
                        "banner_click",
                        LogDataUtil.createLabel3(
                            b.id,
                            getRouteType(b.materials[position].pageUrl),
                            getRouteParam(b.materials[position].pageUrl)
                        ),
                        LogDataUtil.wrapValue("-1", "-1", position.toString(), "-1", "-1", "-1", "-1")
                    )
                    startByUrl(b.materials[position].pageUrl, createView.context)
                }

                override fun createInsertView(): HomeAddHorizontalLinearLayout.PairItem? {
                    // Returning null adds no extra view to the row.
                    return null
                }
            })
        }
    }

    /**
     * Only key-down events are examined. The focused direct child of cl_root is compared with
     * known containers; edge moves are handled here and consumed by returning true, and the rest
     * fall through to normal focus search.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            val cl_root = findViewById<TvConstraintLayout>(R.id.cl_root)
            // focusedChild is the direct child of cl_root that holds or contains focus, so a
            // focused banner shows up here as rootContainer itself.
            val currentFocus = cl_root.focusedChild
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // From the QR tile, Right jumps to the first banner, or shakes the tile when
                    // the row has no children, as after a failed load.
                    if (findViewById<ConstraintLayout>(R.id.cl_qrcode_service) == currentFocus) {
                        val adItemParent = findViewById<HomeAddHorizontalLinearLayout>(R.id.rootContainer)
                        if (adItemParent.childCount == 0) {
                            shakeHelper.shakeView(
                                findViewById<ConstraintLayout>(R.id.cl_qrcode_service),
                                true
                            )
                        } else {
                            adItemParent.getChildAt(0).requestFocus()
                        }
                        return true
                    }

                    val adItemParent = findViewById<HomeAddHorizontalLinearLayout>(R.id.rootContainer)
                    if (adItemParent == currentFocus) {
                        adItemParent.run {
                            // On the last banner there is nowhere further right, so the banner
                            // shakes and the key is consumed; on other banners the key goes to
                            // default handling.
                            if (getChildAt(childCount - 1) == focusedChild) {

                                shakeHelper.shakeView(
                                    this.focusedChild,
                                    true
                                )

                                return true
                            }
                        }
                    }
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // The account tile acts as the left edge: Left shakes it instead of moving
                    // focus.
                    if (findViewById<TvConstraintLayout>(R.id.cl_account) == currentFocus) {
                        shakeHelper.shakeView(
                            findViewById<TvConstraintLayout>(R.id.cl_account),
                            true
                        )
                        return true
                    }

                    val adItemParent = findViewById<HomeAddHorizontalLinearLayout>(R.id.rootContainer)
                    if (adItemParent == currentFocus) {
                        adItemParent.run {
                            // On the first banner Left is consumed with a shake, so focus does not
                            // move left out of the row.
                            if (getChildAt(0) == focusedChild) {

                                shakeHelper.shakeView(
                                    this.focusedChild,
                                    true
                                )

                                return true
                            }
                        }
                    }
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    val adItemParent = findViewById<HomeAddHorizontalLinearLayout>(R.id.rootContainer)
                    // Down from any banner is consumed with a shake, passing false where the left
                    // and right edges pass true, so focus never leaves the row downwards.
                    if (adItemParent == currentFocus) {
                        shakeHelper.shakeView(
                            adItemParent.focusedChild,
                            false
                        )
                        return true
                    }
                }
            }
        }

        // Key-up events, other keys and moves that are not at an edge go to the default dispatch.
        return super.dispatchKeyEvent(event)
    }

    /**
     * Holds the activity weakly, so views keeping this listener do not keep the activity alive;
     * once the activity is gone, focus changes do nothing. The hasFocus argument is not passed on:
     * the helper gets only the view, a target scale of 1.0 and the shared focus drawer.
     */
    class ActivityFocusListener(
        activity: MineCenterActivity,
    ) : View.OnFocusChangeListener {
        private val activityRef = WeakReference(activity)
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            activityRef.get()?.run {
                view.animScaleByViewHasFocus(
                    toScale = 1.0f,
                    focusBorder = focusDrawer
                )
            }
        }
    }

    /**
     * Logs page_stay each time the page goes to the background, with lastTimestamp turned into
     * text as the label.
     */
    override fun onPause() {
        super.onPause()
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "my_setting_page",
            "page_stay",
            "${lastTimestamp}",
            LogDataUtil.defaultValue()
        )
    }

    companion object
}
