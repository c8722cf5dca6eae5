/*
 * A D-pad keyboard key made of one default button and up to five hidden keys (center, top, left,
 * right, bottom), each drawn from XML drawable attributes with a separate focused variant.
 * Clicking the default button calls showMoreKey(true), which hides it and reveals the keys that
 * have an icon. Clicking a revealed key passes its XML text to OnItemClickListener and calls
 * showMoreKey(false), which collapses back to the default button. The icon fields are read once in
 * the constructor, and the focus listeners read them again to swap between normal and focused
 * images. showMoreKeyUnFoucs and switchKeyFoucs change the same child visibilities from outside.
 */
package com.veldato.ralnono.widget.search

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import app.device.isActivityFinished
import com.veldato.ralnono.R
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.util.glideLoad

/**
 * The container itself is not focusable, so focus sits on its child keys, and the container stays
 * clickable.
 */
class NineKeyboardItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : TvConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Child views found in the inflated layout; they stay null only if the layout lacks the
     * matching id.
     */
    private var nineKbDefault: NineKeyboardDefImageView? = null
    private var ninekbCenter: NineKeyboardImageView? = null
    private var ninekbTop: NineKeyboardImageView? = null
    private var ninekbLeft: NineKeyboardImageView? = null
    private var tempView: View? = null
    private var ninekbRight: NineKeyboardImageView? = null
    private var ninekbBottom: NineKeyboardImageView? = null

    /**
     * Unfocused images. A null entry marks that key as absent: it is disabled, made non-focusable
     * and left hidden by showMoreKey.
     */
    private var iconDefault: Drawable? = null
    private var iconCenter: Drawable? = null
    private var iconLeft: Drawable? = null
    private var iconRight: Drawable? = null
    private var iconTop: Drawable? = null
    private var iconBottom: Drawable? = null

    /**
     * Focused images, swapped in by each key's focus listener while that key holds focus.
     */
    private var iconDefaultFocus: Drawable? = null
    private var iconCenterFocus: Drawable? = null
    private var iconLeftFocus: Drawable? = null
    private var iconRightFocus: Drawable? = null
    private var iconTopFocus: Drawable? = null
    private var iconBottomFocus: Drawable? = null

    /**
     * Receives the text of a clicked revealed key; set through the setOnClickListener overload
     * below.
     */
    private var onItemClickListener: OnItemClickListener? = null

    init {
        clipChildren = false
        clipToPadding = false
        isFocusable = false
        isFocusableInTouchMode = false
        isClickable = true

        // Gives the container an id when none came from XML or code, so it never keeps View.NO_ID.
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }
        val v = View.inflate(context, R.layout.widget_nine_keyboard_item_main, this)
        //六宫格
        nineKbDefault = v.findViewById(R.id.nine_kb_default)
        ninekbCenter = v.findViewById(R.id.ninekb_center)
        ninekbTop = v.findViewById(R.id.ninekb_top)
        ninekbLeft = v.findViewById(R.id.ninekb_left)
        tempView = v.findViewById(R.id.temp_view)
        ninekbRight = v.findViewById(R.id.ninekb_right)
        ninekbBottom = v.findViewById(R.id.ninekb_bottom)

        //获取文本内容
        val arr: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.NineKeyboardItemView)

        // Each drawable attribute is optional except icon_default, which is checked below.
        iconDefault = arr.getDrawable(R.styleable.NineKeyboardItemView_icon_default)
        iconCenter = arr.getDrawable(R.styleable.NineKeyboardItemView_icon_center)
        iconLeft = arr.getDrawable(R.styleable.NineKeyboardItemView_icon_left)
        iconRight = arr.getDrawable(R.styleable.NineKeyboardItemView_icon_right)
        iconTop = arr.getDrawable(R.styleable.NineKeyboardItemView_icon_top)
        iconBottom = arr.getDrawable(R.styleable.NineKeyboardItemView_icon_bottom)

        iconDefaultFocus = arr.getDrawable(R.styleable.NineKeyboardItemView_icon_default_focus)
        iconCenterFocus = arr.getDrawable(R.styleable.NineKeyboardItemView_icon_center_focus)
        iconLeftFocus = arr.getDrawable(R.styleable.NineKeyboardItemView_icon_left_focus)
        iconRightFocus = arr.getDrawable(R.styleable.NineKeyboardItemView_icon_right_focus)
        iconTopFocus = arr.getDrawable(R.styleable.NineKeyboardItemView_icon_top_focus)
        iconBottomFocus = arr.getDrawable(R.styleable.NineKeyboardItemView_icon_bottom_focus)
        // Texts are locals captured by the click lambdas; a key whose text is null does nothing on
        // click.
        val centerText = arr.getString(R.styleable.NineKeyboardItemView_icon_center_text)
        val leftText = arr.getString(R.styleable.NineKeyboardItemView_icon_left_text)
        val rightText = arr.getString(R.styleable.NineKeyboardItemView_icon_right_text)
        val topText = arr.getString(R.styleable.NineKeyboardItemView_icon_top_text)
        val bottomText = arr.getString(R.styleable.NineKeyboardItemView_icon_bottom_text)
        // All values are copied out before recycle, since the TypedArray must not be used
        // afterwards.
        arr.recycle()

        if (iconDefault == null) {
            // The default button is the only entry point to the other keys, so a layout without
            // icon_default fails at inflation.
            throw Exception("Default is necessary?")
        }

        nineKbDefault?.apply {
            // Only the default icon is null-guarded here, which the check above guarantees is
            // non-null; the other keys pass their possibly null drawable straight to glideLoad.
            iconDefault?.run { glideLoad(this) }
        }
        ninekbCenter?.apply {
            glideLoad(iconCenter)
        }
        ninekbLeft?.apply {
            glideLoad(iconLeft)
        }
        ninekbRight?.apply {
            glideLoad(iconRight)
        }
        ninekbTop?.apply {
            glideLoad(iconTop)
        }
        ninekbBottom?.apply {
            glideLoad(iconBottom)
        }

        nineKbDefault?.apply {
            disableFocusBorder()
            onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (this@apply.isActivityFinished()) {  // 销毁后直接返回
                    return@OnFocusChangeListener
                }
                // Example: focus enters the default button and iconDefaultFocus is loaded; focus
                // leaves and iconDefault is restored.
                this@apply.glideLoad(if (hasFocus) iconDefaultFocus else iconDefault)
            }
            setOnClickListener {
                showMoreKey(true)
            }
        }
        ninekbCenter?.apply {
            //焦点背景设置为空
            disableFocusBorder()
            // Disabling and removing focusability keeps the D-pad from landing on a key that has
            // no image.
            if (iconCenter == null) {
                this.isEnabled = false
                this.isFocusable = false
            }
            setOnFocusChangeListener { _, hasFocus ->
                this@apply.glideLoad(if (hasFocus) iconCenterFocus else iconCenter)
            }
            // Only the center key gets explicit D-pad neighbours, one per arrow, pointing at the
            // four outer keys.
            nextFocusLeftId = R.id.ninekb_left
            nextFocusDownId = R.id.ninekb_bottom
            nextFocusRightId = R.id.ninekb_right
            nextFocusUpId = R.id.ninekb_top
            // Every revealed key starts hidden; only the default button shows until it is clicked.
            visibility = GONE
            setOnClickListener {
                // Both the listener and centerText must be present; if either is missing, the
                // click neither reports nor collapses the cluster.
                if (onItemClickListener != null) {
                    centerText?.let {
                        onItemClickListener?.onItemClick(it)
                        showMoreKey(false)
                    }
                }
            }
        }
        ninekbTop?.apply {
            //焦点背景设置为空
            disableFocusBorder()
            if (iconTop == null) {
                this.isEnabled = false
                this.isFocusable = false
            }
            setOnFocusChangeListener { _, hasFocus ->
                this@apply.glideLoad(if (hasFocus) iconTopFocus else iconTop)
            }
            visibility = GONE
            setOnClickListener {
                if (onItemClickListener != null) {
                    topText?.let {

                        onItemClickListener?.onItemClick(it)
                        showMoreKey(false)
                    }
                }
            }
        }
        ninekbLeft?.apply {
            //焦点背景设置为空
            disableFocusBorder()
            if (iconLeft == null) {
                this.isEnabled = false
                this.isFocusable = false
            }
            setOnFocusChangeListener { _, hasFocus ->
                this@apply.glideLoad(if (hasFocus) iconLeftFocus else iconLeft)
            }
            visibility = GONE
            setOnClickListener {
                if (onItemClickListener != null) {
                    leftText?.let {
                        onItemClickListener?.onItemClick(it)
                        showMoreKey(false)
                    }
                }
            }
        }
        ninekbRight?.apply {
            //焦点背景设置为空
            disableFocusBorder()
            if (iconRight == null) {
                this.isEnabled = false
                this.isFocusable = false
            }
            setOnFocusChangeListener { _, hasFocus ->
                this@apply.glideLoad(if (hasFocus) iconRightFocus else iconRight)
            }
            visibility = GONE
            setOnClickListener {
                if (onItemClickListener != null) {
                    rightText?.let {
                        onItemClickListener?.onItemClick(it)
                        showMoreKey(false)
                    }
                }
            }
        }
        ninekbBottom?.apply {
            //焦点背景设置为空
            disableFocusBorder()
            if (iconBottom == null) {
                this.isEnabled = false
                this.isFocusable = false
            }
            setOnFocusChangeListener { _, hasFocus ->
                this@apply.glideLoad(if (hasFocus) iconBottomFocus else iconBottom)
            }
            visibility = GONE
            setOnClickListener {
                if (onItemClickListener != null) {
                    bottomText?.let {
                        onItemClickListener?.onItemClick(it)
                        showMoreKey(false)
                    }
                }
            }
        }
    }

    /**
     * Expand shows each key whose icon is non-null and keeps the rest hidden; collapse restores
     * the default button, gives it focus and hides all five keys.
     */
    private fun showMoreKey(isShowMore: Boolean) {
        if (isShowMore) {
            nineKbDefault?.visibility = GONE
            ninekbTop?.apply {
                if (iconTop != null) {
                    visibility = VISIBLE
                }
            }
            ninekbLeft?.apply {
                if (iconLeft != null) {
                    visibility = VISIBLE
                    // Left takes focus only when there is no center key. Example: center null,
                    // left present gives focus to left; center present means the center request
                    // below runs last and wins.
                    if (iconCenter == null)
                        requestFocus()
                }
            }
            ninekbRight?.apply {
                if (iconRight != null) {
                    visibility = VISIBLE
                }
            }
            ninekbBottom?.apply {
                // Bottom is hidden explicitly when it has no icon; the other keys just keep their
                // earlier visibility, which is GONE after the constructor or a collapse.
                if (iconBottom == null) {
                    visibility = GONE
                } else {
                    visibility = VISIBLE
                }
            }
            ninekbCenter?.apply {
                if (iconCenter != null) {
                    visibility = VISIBLE
                    // When neither center nor left has an icon, no key requests focus during
                    // expansion.
                    requestFocus()
                }
            }
        } else {
            nineKbDefault?.apply {
                visibility = VISIBLE
                requestFocus()
            }
            ninekbCenter?.visibility = GONE
            ninekbTop?.visibility = GONE
            ninekbLeft?.visibility = GONE
            ninekbRight?.visibility = GONE
            ninekbBottom?.visibility = GONE
        }
    }

    /**
     * On any focus change of the container, gained or lost, focus is pushed to the default button
     * before the base class handles the change.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        nineKbDefault?.requestFocus()
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back or Escape collapses the cluster, but the result of super is still returned, so
            // the key event is not consumed here.
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                showMoreKey(false)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The method has an empty default body, so an implementer need not override it.
     */
    interface OnItemClickListener {
        fun onItemClick(text: String) {}
    }

    /**
     * This overload takes OnItemClickListener, not View.OnClickListener, so it stores the text
     * callback and leaves the container's own click handling unchanged.
     */
    fun setOnClickListener(l: OnItemClickListener?) {
        onItemClickListener = l
    }

    /**
     * Shows or hides all five keys without checking their icons and without moving focus. Keys
     * without an icon become visible here even though they stay disabled.
     */
    fun showMoreKeyUnFoucs(isShowMore: Boolean) {
        if (isShowMore) {
            nineKbDefault?.visibility = GONE
            ninekbTop?.visibility = VISIBLE
            ninekbLeft?.visibility = VISIBLE
            ninekbRight?.visibility = VISIBLE
            ninekbBottom?.visibility = VISIBLE
            ninekbCenter?.visibility = VISIBLE
        } else {
            nineKbDefault?.visibility = VISIBLE
            ninekbCenter?.visibility = GONE
            ninekbTop?.visibility = GONE
            ninekbLeft?.visibility = GONE
            ninekbRight?.visibility = GONE
            ninekbBottom?.visibility = GONE
        }
    }

    /**
     * Expanding matches showMoreKeyUnFoucs; collapsing also gives focus to the default button, as
     * showMoreKey(false) does.
     */
    fun switchKeyFoucs(isShowMore: Boolean) {
        if (isShowMore) {
            nineKbDefault?.visibility = GONE
            ninekbTop?.visibility = VISIBLE
            ninekbLeft?.visibility = VISIBLE
            ninekbRight?.visibility = VISIBLE
            ninekbBottom?.visibility = VISIBLE
            ninekbCenter?.visibility = VISIBLE
        } else {
            nineKbDefault?.apply {
                visibility = VISIBLE
                requestFocus()
            }
            ninekbCenter?.visibility = GONE
            ninekbTop?.visibility = GONE
            ninekbLeft?.visibility = GONE
            ninekbRight?.visibility = GONE
            ninekbBottom?.visibility = GONE
        }
    }
}
