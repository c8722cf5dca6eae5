/*
 * Draws a focusable item that stacks an image and a text label inside a FrameLayout and restyles
 * both when focus changes. The constructor reads the XML attributes into the focused and unfocused
 * drawable, colour and alpha fields, then builds the two child views in their unfocused state. Its
 * focus listener applies the matching set of fields and then calls onFocusChangedCallback. The
 * public setters change the stored drawables and apply them at once only where they match the
 * current focus. The alpha setters only store their value, so it shows at the next focus change or
 * drawable update.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.device.dpToPx
import com.veldato.ralnono.R

/**
 * 图标加文字的可聚焦item，焦点变化时切换图标、文字颜色和图标透明度
 */
class IconView : FrameLayout {

    /**
     * Called last in the focus listener, after the image, colour and alpha have been switched,
     * with the new focus state.
     */
    var onFocusChangedCallback: ((Boolean) -> Unit)? = null

    /**
     * Both children are created in the constructor; the nullable type only means that every use
     * goes through a safe call.
     */
    private var imageView: ImageView? = null
    private var textView: TextView? = null

    private var focusedDrawable: Drawable? = null
    private var unfocusedDrawable: Drawable? = null
    /**
     * Defaults that are kept when the attributes are absent; the 99 prefix is the alpha byte, so
     * unfocused text is translucent white.
     */
    private var focusedTextColor = Color.parseColor("#FFFFFF")
    private var unfocusedTextColor = Color.parseColor("#99FFFFFF")
    /**
     * Both alphas start at 1, so focus changes leave the image opacity unchanged until the setters
     * below are called.
     */
    private var focusedAlpha = 1f//选中时的透明度
    private var unFocusAlpha = 1f//未选中时的透明度

    /**
     * This is the only constructor and it needs a non-null AttributeSet, so the view is meant to
     * be inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // These values are used when an attribute is missing: no margins, 26dp text and a 56dp
        // square image, each converted to pixels.
        val defaultTopMargin = 0.dpToPx()
        val defaultStartMargin = 0.dpToPx()
        val defaultTextTopMargin = 0.dpToPx()
        val defaultTextStartMargin = 0.dpToPx()
        val defaultTextSize = 26.dpToPx()
        val defaultImageWidth = 56.dpToPx()
        val defaultImageHeight = 56.dpToPx()

        val style = context.theme.obtainStyledAttributes(
            attrs, R.styleable.IconView,
            0, 0
        )
        // Declared outside the try so that each value is assigned exactly once inside it and can
        // still be read after the array is recycled.
        val text: String
        val topMargin: Int
        val startMargin: Int
        val textTopMargin: Int
        val textStartMargin: Int
        val textSize: Int
        val imageWidth: Int
        val imageHeight: Int
        val imageViewGravity: Int
        val textViewGravity: Int
        try {
            // Either drawable is null when its attribute is absent; the image then shows nothing
            // in that state.
            unfocusedDrawable = style.getDrawable(R.styleable.IconView_unfocused_drawable)
            focusedDrawable = style.getDrawable(R.styleable.IconView_focused_drawable)
            unfocusedTextColor =
                style.getColor(R.styleable.IconView_unfocused_text_color, unfocusedTextColor)
            focusedTextColor =
                style.getColor(R.styleable.IconView_focused_text_color, focusedTextColor)

            text = style.getString(R.styleable.IconView_text) ?: ""
            topMargin =
                style.getDimensionPixelSize(R.styleable.IconView_imageView_marginTop, defaultTopMargin)
            startMargin =
                style.getDimensionPixelSize(R.styleable.IconView_imageView_marginStart, defaultStartMargin)
            textTopMargin =
                style.getDimensionPixelSize(R.styleable.IconView_textView_marginTop, defaultTextTopMargin)
            textStartMargin =
                style.getDimensionPixelSize(R.styleable.IconView_textView_marginStart, defaultTextStartMargin)
            // Read as pixels and later applied with COMPLEX_UNIT_PX, so the size is not scaled a
            // second time.
            textSize =
                style.getDimensionPixelSize(R.styleable.IconView_textView_size, defaultTextSize)
            imageWidth =
                style.getDimensionPixelSize(R.styleable.IconView_imageView_width, defaultImageWidth)
            imageHeight =
                style.getDimensionPixelSize(R.styleable.IconView_imageView_height, defaultImageHeight)

            imageViewGravity = style.getInt(
                R.styleable.IconView_imageView_layout_gravity,
                android.view.Gravity.START
            )
            textViewGravity = style.getInt(
                R.styleable.IconView_textView_layout_gravity,
                android.view.Gravity.START
            )
        } finally {
            // The styled array must be recycled even if a read throws, which is why it sits in
            // finally.
            style.recycle()
        }

        //image
        imageView = ImageView(context).apply {
            // The children start unfocused because the listener fires only when focus changes, not
            // for the initial state.
            setImageDrawable(unfocusedDrawable)
            val layoutParams = LayoutParams(imageWidth, imageHeight)
            layoutParams.apply {
                gravity = imageViewGravity
                setMargins(startMargin, topMargin, 0, 0)
            }
            this.layoutParams = layoutParams
            // Inside apply, addView resolves to the enclosing IconView, so this adds the ImageView
            // as a child; it is added first, so the text draws over it where they overlap.
            addView(this)
        }

        //text
        textView = TextView(
            context,
        ).apply {
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            layoutParams.apply {
                gravity = textViewGravity
                setMargins(textStartMargin, textTopMargin, 0, 0)
            }

            this.layoutParams = layoutParams
            setTextColor(unfocusedTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            // The local String read from the attributes shadows the TextView's own text property,
            // so this assigns the attribute value.
            this.text = text
            addView(this)
        }
        // Focusable in touch mode as well, so a touch also gives the view focus and runs the
        // listener below.
        this.isFocusable = true
        this.isFocusableInTouchMode = true
        // Assigning another OnFocusChangeListener from outside would replace this one and stop
        // both the restyling and the callback.
        this.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus){
                imageView?.setImageDrawable(focusedDrawable)
                textView?.setTextColor(focusedTextColor)
                setImageViewAlpha(focusedAlpha)
            } else {
                imageView?.setImageDrawable(unfocusedDrawable)
                textView?.setTextColor(unfocusedTextColor)
                setImageViewAlpha(unFocusAlpha)
            }
            onFocusChangedCallback?.invoke(hasFocus)
        }
    }

    /**
     * 设置未选中的图标
     */
    fun setUnfocusedDrawable(drawable: Drawable?) {
        this.unfocusedDrawable = drawable
        // While the view has focus the new drawable is only stored; it is shown when focus leaves.
        if (hasFocus()) {
            //nothing
        } else {
            imageView?.setImageDrawable(unfocusedDrawable)
        }
    }

    /**
     * 设置选中的图标
     */
    fun setFocusedDrawable(drawable: Drawable?) {
        this.focusedDrawable = drawable
        // When unfocused, only the unfocused alpha is reapplied; the stored focused drawable
        // appears at the next focus gain.
        if (hasFocus()) {
            imageView?.setImageDrawable(focusedDrawable)
            //设置选中时的透明度
            setImageViewAlpha(focusedAlpha)
        } else {
            //还原
            setImageViewAlpha(unFocusAlpha)
        }
    }

    /**
     * Only stored; it takes effect at the next focus gain or drawable update.
     */
    fun setImageViewFocusedAlpha(alpha : Float){
        focusedAlpha = alpha
    }

    fun setImageViewUnFocusAlpha(alpha: Float){
        unFocusAlpha = alpha
    }

    /**
     * Replaces both drawables together and shows the one that matches the current focus, with its
     * alpha.
     */
    fun setImageViewDrawable(focusedDrawable: Drawable?, unFocusedDrawable : Drawable?){
        this.focusedDrawable = focusedDrawable
        this.unfocusedDrawable = unFocusedDrawable
        if (hasFocus()){
            imageView?.setImageDrawable(focusedDrawable)
            setImageViewAlpha(focusedAlpha)
        } else {
            imageView?.setImageDrawable(unFocusedDrawable)
            setImageViewAlpha(unFocusAlpha)
        }
    }

    /**
     * Sets the opacity directly without storing it, so the next focus change overwrites it with
     * the stored alpha.
     */
    fun setImageViewAlpha(alpha : Float){
        imageView?.alpha = alpha
    }

    /**
     * 修改文字
     */
    fun setText(text: String) {
        this.textView?.text = text
    }
}
