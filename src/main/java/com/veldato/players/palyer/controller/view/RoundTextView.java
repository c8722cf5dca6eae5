/*
 * Draws a text view on a light grey rounded-rectangle background built in code, so no drawable
 * resource is needed; every constructor leads into the three-argument one, where the background is
 * set.
 */
package com.veldato.players.palyer.controller.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.veldato.players.palyer.controller.player.common.NiceUtil;

public class RoundTextView extends AppCompatTextView {
    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable mGroupDrawable = new GradientDrawable();//创建drawable
        mGroupDrawable.setColor(Color.parseColor("#EBEBEB"));
        // The radius is 20 dp converted to pixels, so the corners look the same size at any screen
        // density.
        mGroupDrawable.setCornerRadius(NiceUtil.dp2px(context, 20.0F));
        setBackground(mGroupDrawable);
    }
}
