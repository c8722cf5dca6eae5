/*
 * Rejects a view whose tag, read from the default slot or the given key, equals any listed tag,
 * and accepts all other views.
 */
package com.veldato.ui.focus;

import android.view.View;

public class ExcludeTagViewFilter implements ViewFilter {
    private int mTagKey;
    private Object[] mTags;

    public ExcludeTagViewFilter(Object tag) {
        this(-1, tag);
    }

    public ExcludeTagViewFilter(int tagKey, Object tag) {
        mTagKey = tagKey;
        mTags = new Object[]{tag};
    }

    public ExcludeTagViewFilter(Object... tags) {
        mTagKey = -1;
        mTags = tags;
    }

    public ExcludeTagViewFilter(int tagKey, Object... tags) {
        mTagKey = tagKey;
        mTags = tags;
    }

    @Override
    public boolean apply(View view) {
        for (Object tag : mTags) {
            // mTagKey为-1时比较view的默认tag
            Object viewTag = mTagKey == -1 ? view.getTag() : view.getTag(mTagKey);
            // equals is called on the listed tag, so a null entry throws NullPointerException,
            // while a view with a null tag never matches.
            if (tag.equals(viewTag)) {
                return false;
            }
        }
        return true;
    }
}
