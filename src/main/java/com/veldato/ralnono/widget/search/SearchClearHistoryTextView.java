/*
 * Adds no behaviour to AppCompatTextView: the one- and two-argument constructors pass null
 * attributes and a zero default style down to the three-argument one, so the view can be built in
 * code or inflated.
 */
package com.veldato.ralnono.widget.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 搜索页清除历史记录按钮
 */
public class SearchClearHistoryTextView extends AppCompatTextView {
    public SearchClearHistoryTextView(@NonNull Context context) {
        this(context, null);
    }

    public SearchClearHistoryTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchClearHistoryTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
