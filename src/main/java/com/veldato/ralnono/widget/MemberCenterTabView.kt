/*
 * Renders a two-tab header inside a ConstraintLayout and keeps the tabs' look and focus in step
 * with D-pad navigation. setShowTabData fills the titles from a response and hides the second tab
 * when there is only one item. Focus listeners on the two background ImageViews restyle both tabs
 * through tabShowSelect and record the last focused tab in currentTabPos, which
 * requestCurrentFocus uses to put focus back. dispatchKeyEvent moves focus between the tabs on
 * left and right, stops focus from leaving sideways, and gives a tab the SELECT style when focus
 * leaves it up or down. Clicks, focus loss and key-driven moves go to an optional
 * OnTabViewFocusListener.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldato.ralnono.R
import app.device.dpToPx
import com.veldato.ralnono.data.rsp.ProductListRsp

class MemberCenterTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    /**
     * While this is null every notification is skipped through the safe call, but styling and
     * currentTabPos still update.
     */
    private var onTabViewFocusListener: OnTabViewFocusListener? = null
    fun setOnTabViewFocusListener(onTabViewFocusListener: OnTabViewFocusListener) {
        this.onTabViewFocusListener = onTabViewFocusListener
    }


    /**
     * The layout is inflated first because every findViewById here and in the other methods looks
     * up views from it.
     */
    init {
        inflate(context, R.layout.membercenter_tab_view, this)

        // isFocus tells the listener whether the tapped tab held focus at click time. focusView is
        // this layout's direct child that contains focus, or null.
        findViewById<ImageView>(R.id.tab_one_bg).setOnClickListener {
            onTabViewFocusListener?.onTabViewClick(
                isFocus = it.hasFocus(),
                position = 0,
                focusView = focusedChild
            )
        }

        findViewById<ImageView>(R.id.tab_two_bg).setOnClickListener {
            onTabViewFocusListener?.onTabViewClick(
                isFocus = it.hasFocus(),
                position = 1,
                focusView = focusedChild
            )
        }

        // Gaining focus restyles both tabs and records the position but does not notify the
        // listener. Losing focus only notifies with isFocus false and keeps the current style, so
        // a tab left by an up or down key keeps the SELECT look set in dispatchKeyEvent.
        findViewById<ImageView>(R.id.tab_one_bg).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                currentTabPos = 0
                tabShowSelect(tabPosition = 0, selectType = SelectType.FOCUS)
                tabShowSelect(tabPosition = 1, selectType = SelectType.NORMAL)
            } else {
                onTabViewFocusListener?.onTabViewFocusChange(
                    isFocus = false,
                    position = 0,
                    focusView = focusedChild
                )
            }
        }

        // Same as tab one's handler: tab two gets FOCUS, tab one goes back to NORMAL, and
        // currentTabPos becomes 1.
        findViewById<ImageView>(R.id.tab_two_bg).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                currentTabPos = 1
                tabShowSelect(tabPosition = 0, selectType = SelectType.NORMAL)
                tabShowSelect(tabPosition = 1, selectType = SelectType.FOCUS)
            } else {
                onTabViewFocusListener?.onTabViewFocusChange(
                    isFocus = false,
                    position = 1,
                    focusView = focusedChild
                )
            }
        }
    }

    private fun setFirstTabSubTitle(subTitle: String?) {
        findViewById<TextView>(R.id.tab_one_subTitle).text = subTitle.toString()
    }

    fun setFirstTabTitle(title: String?) {
        findViewById<TextView>(R.id.tab_one_title).text = title.toString()
    }

    fun setSecondTabSubTitle(subTitle: String?) {
        findViewById<TextView>(R.id.tab_two_subTitle).text = subTitle.toString()
    }

    fun setSecondTabTitle(title: String?) {
        findViewById<TextView>(R.id.tab_two_title).text = title.toString()
    }

    /**
     * Acts only on ACTION_DOWN while one of the two tab backgrounds holds focus, and passes every
     * other key or action to super. Returning true consumes the key, so the default focus search
     * never runs.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            // findFocus returns the focused view anywhere under this layout, so the identity
            // checks below match only when a tab background itself holds focus.
            val curFocusView = findFocus()
            when (event.keyCode) {
                // Up and down are not consumed. The focused tab switches to SELECT, super then
                // lets focus leave the header, and the focus-loss callback leaves that style in
                // place.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (curFocusView === findViewById<ImageView>(R.id.tab_one_bg)) {
                        tabShowSelect(0, SelectType.SELECT)
                    }
                    if (curFocusView === findViewById<ImageView>(R.id.tab_two_bg)) {
                        tabShowSelect(1, SelectType.SELECT)
                    }
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (curFocusView === findViewById<ImageView>(R.id.tab_one_bg)) {
                        tabShowSelect(0, SelectType.SELECT)
                    }
                    if (curFocusView === findViewById<ImageView>(R.id.tab_two_bg)) {
                        tabShowSelect(1, SelectType.SELECT)
                    }
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // The listener is called before requestFocus, so focusedChild still names the
                    // child that held focus. requestFocus then fires tab one's focus-loss callback
                    // and tab two's focus-gain restyle.
                    if (curFocusView === findViewById<ImageView>(R.id.tab_one_bg) && findViewById<ImageView>(
                            R.id.tab_two_bg
                        ).visibility == View.VISIBLE
                    ) {
                        onTabViewFocusListener?.onTabViewFocusChange(true, 1, focusedChild)
                        findViewById<ImageView>(R.id.tab_two_bg).requestFocus()
                        return true
                    }
                    // Right on tab two, or on tab one while tab two is hidden, is swallowed so
                    // focus cannot leave the header to the right.
                    if (curFocusView === findViewById<ImageView>(R.id.tab_two_bg)) {
                        return true
                    }
                    if (curFocusView === findViewById<ImageView>(R.id.tab_one_bg) && findViewById<ImageView>(
                            R.id.tab_two_bg
                        ).visibility != View.VISIBLE
                    ) {
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // If tab one is not visible none of these checks match, and the key falls
                    // through to super.
                    if (curFocusView === findViewById<ImageView>(R.id.tab_two_bg) && findViewById<ImageView>(
                            R.id.tab_one_bg
                        ).visibility == View.VISIBLE
                    ) {
                        onTabViewFocusListener?.onTabViewFocusChange(true, 0, focusedChild)
                        findViewById<ImageView>(R.id.tab_one_bg).requestFocus()
                        return true
                    }
                    // Left on tab one is swallowed so focus cannot leave the header to the left.
                    if (curFocusView === findViewById<ImageView>(R.id.tab_one_bg)) {
                        return true
                    }

                }

                else -> {}
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Holds 0 or 1 and keeps its value after focus leaves the header. Its initializer runs after
     * the init block because properties initialize in declaration order; init only registers
     * listeners that write it later.
     */
    private var currentTabPos = 0
    /**
     * After the user leaves tab two downward, this returns focus to tab two, and its focus-gain
     * callback reapplies the FOCUS and NORMAL styles.
     */
    fun requestCurrentFocus() {
        if (currentTabPos == 0) {
            findViewById<ImageView>(R.id.tab_one_bg).requestFocus()
        } else {
            findViewById<ImageView>(R.id.tab_two_bg).requestFocus()
        }
    }

    /**
     * position is 0 for the first tab and 1 for the second. focusView is the focused direct child
     * at the time of the call and may be null.
     */
    interface OnTabViewFocusListener {
        fun onTabViewFocusChange(isFocus: Boolean, position: Int, focusView: View?)
        fun onTabViewClick(isFocus: Boolean, position: Int, focusView: View?)
    }

    /**
     * NORMAL is the resting look, FOCUS the look while a tab holds focus, and SELECT the look set
     * when focus leaves a tab vertically.
     */
    enum class SelectType {
        NORMAL, FOCUS, SELECT
    }

    /**
     * Sets one tab's width, background resource and the text colour of its title and subtitle.
     * Positions other than 0 and 1 change nothing. NORMAL passes 540 to dpToPx while FOCUS and
     * SELECT pass 1080, so FOCUS and SELECT differ only in background resource and colour.
     */
    fun tabShowSelect(tabPosition: Int, selectType: SelectType) {
        when (selectType) {
            SelectType.NORMAL -> {
                if (tabPosition == 0) {
                    val params: ViewGroup.LayoutParams =
                        findViewById<ImageView>(R.id.tab_one_bg).layoutParams
                    // The LayoutParams are changed in place and then assigned back, because the
                    // assignment is what makes the view request a new layout.
                    params.width = 540.dpToPx()

                    findViewById<ImageView>(R.id.tab_one_bg).layoutParams = params
                    findViewById<ImageView>(R.id.tab_one_bg)
                        .setBackgroundResource(R.mipmap.tab_one_normal)

                    findViewById<TextView>(R.id.tab_one_title).setTextColor(Color.parseColor("#fffafafa"))
                    findViewById<TextView>(R.id.tab_one_subTitle).setTextColor(
                        Color.parseColor(
                            "#fffafafa"
                        )
                    )
                } else if (tabPosition == 1) {

                    val params: ViewGroup.LayoutParams =
                        findViewById<ImageView>(R.id.tab_two_bg).layoutParams
                    params.width = 540.dpToPx()

                    findViewById<ImageView>(R.id.tab_two_bg).layoutParams = params
                    findViewById<ImageView>(R.id.tab_two_bg)
                        .setBackgroundResource(R.mipmap.tab_two_normal)

                    findViewById<TextView>(R.id.tab_two_title).setTextColor(Color.parseColor("#fffafafa"))
                    findViewById<TextView>(R.id.tab_two_subTitle).setTextColor(
                        Color.parseColor("#fffafafa")
                    )
                }
            }

            SelectType.FOCUS -> {
                if (tabPosition == 0) {
                    val params: ViewGroup.LayoutParams =
                        findViewById<ImageView>(R.id.tab_one_bg).layoutParams
                    params.width = 1080.dpToPx()

                    findViewById<ImageView>(R.id.tab_one_bg).layoutParams = params
                    findViewById<ImageView>(R.id.tab_one_bg)
                        .setBackgroundResource(R.mipmap.tab_one_nofocus)

                    findViewById<TextView>(R.id.tab_one_title).setTextColor(Color.parseColor("#ff541a05"))
                    findViewById<TextView>(R.id.tab_one_subTitle).setTextColor(
                        Color.parseColor(
                            "#ff541a05"
                        )
                    )
                } else if (tabPosition == 1) {
                    val params: ViewGroup.LayoutParams =
                        findViewById<ImageView>(R.id.tab_two_bg).layoutParams
                    params.width = 1080.dpToPx()

                    findViewById<ImageView>(R.id.tab_two_bg).layoutParams = params
                    findViewById<ImageView>(R.id.tab_two_bg)
                        .setBackgroundResource(R.mipmap.tab_two_nofocus)

                    findViewById<TextView>(R.id.tab_two_title).setTextColor(Color.parseColor("#ff541a05"))
                    findViewById<TextView>(R.id.tab_two_subTitle).setTextColor(
                        Color.parseColor(
                            "#ff541a05"
                        )
                    )
                }
            }

            SelectType.SELECT -> {
                if (tabPosition == 0) {
                    val params: ViewGroup.LayoutParams =
                        findViewById<ImageView>(R.id.tab_one_bg).layoutParams
                    params.width = 1080.dpToPx()

                    findViewById<ImageView>(R.id.tab_one_bg).layoutParams = params
                    findViewById<ImageView>(R.id.tab_one_bg)
                        .setBackgroundResource(R.mipmap.tab_one_focus)

                    findViewById<TextView>(R.id.tab_one_title).setTextColor(Color.parseColor("#ffffbe86"))
                    findViewById<TextView>(R.id.tab_one_subTitle).setTextColor(
                        Color.parseColor(
                            "#ffffbe86"
                        )
                    )
                } else if (tabPosition == 1) {
                    val params: ViewGroup.LayoutParams =
                        findViewById<ImageView>(R.id.tab_two_bg).layoutParams
                    params.width = 1080.dpToPx()

                    findViewById<ImageView>(R.id.tab_two_bg).layoutParams = params
                    findViewById<ImageView>(R.id.tab_two_bg)
                        .setBackgroundResource(R.mipmap.tab_two_focus)

                    findViewById<TextView>(R.id.tab_two_title).setTextColor(Color.parseColor("#ffffbe86"))
                    findViewById<TextView>(R.id.tab_two_subTitle).setTextColor(
                        Color.parseColor(
                            "#ffffbe86"
                        )
                    )
                }
            }
        }
    }

    /**
     * A null or empty response leaves the tabs untouched. The first item always fills tab one.
     * With two or more items, tab two is shown and filled from the second, and later items are
     * ignored.
     */
    fun setShowTabData(productListRsp: ProductListRsp?) {
        productListRsp?.let { data ->
            if (data.isEmpty()) {
                return
            }
            data.getOrNull(0)?.let {
                setFirstTabTitle(it.title)
                setFirstTabSubTitle(it.subTitle)
            }
            if (data.size >= 2) {
                findViewById<RelativeLayout>(R.id.tab_two).visibility = VISIBLE
                findViewById<ImageView>(R.id.tab_two_bg).visibility = VISIBLE
                data.getOrNull(1)?.let {

                    setSecondTabTitle(it.title)
                    setSecondTabSubTitle(it.subTitle)
                }
            } else {
                // With exactly one item, tab one is made visible explicitly, which the two-item
                // path does not do. Tab two becomes GONE, so it takes no space and cannot take
                // focus.
                findViewById<ImageView>(R.id.tab_one_bg).visibility = VISIBLE
                findViewById<RelativeLayout>(R.id.tab_one).visibility = VISIBLE
                //全隐藏第二个tab
                findViewById<RelativeLayout>(R.id.tab_two).visibility = GONE
                findViewById<ImageView>(R.id.tab_two_bg).visibility = GONE
            }
        }
    }
}
