/*
 * Adds no behaviour to ConstraintLayout: the shorter constructors pass null attributes and a zero
 * default style down to the three-argument one, letting the view be created in code or inflated
 * from layout XML.
 */
package com.veldato.ralnono.widget.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Description: 搜索页推荐词item view
 */
public class SearchRecommendItemView extends ConstraintLayout {
    public SearchRecommendItemView(@NonNull Context context) {
        this(context,null);
    }

    public SearchRecommendItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SearchRecommendItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
