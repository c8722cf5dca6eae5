package com.veldato.ui.focus;

import android.view.View;

/**
 * filter views according to {@link View#getTag()} or {@link View#getTag(int)}
 */
public class TagViewFilter implements ViewFilter {

    private int mTagKey;
    private Object[] mTags;

    /**
     * equivalent to {@code new TagViewFilter(View.NO_ID, tag)}
     * <p>
     * filter views whose tag satisfy {@link Object#equals(Object)} with the given {@code tag}
     */
    public TagViewFilter(Object tag) {
        this(View.NO_ID, tag);
    }

    /**
     * equivalent to {@code new TagViewFilter(View.NO_ID, tags)}
     * <p>
     * filter views whose tag satisfy {@link Object#equals(Object)} with one of the given {@code tags}
     */
    public TagViewFilter(Object... tags) {
        this(View.NO_ID, tags);
    }

    /**
     * filter views whose tag for the given key satisfy {@link Object#equals(Object)} with the given {@code tag}
     */
    public TagViewFilter(int key, Object tag) {
        mTagKey = key;
        mTags = new Object[]{tag};
    }

    /**
     * filter views whose tag for the given key satisfy {@link Object#equals(Object)} with one of the given {@code tags}
     */
    public TagViewFilter(int key, Object... tags) {
        mTagKey = key;
        // The array is stored as given, so later changes by the caller change what the filter
        // accepts.
        mTags = tags;
    }

    /**
     * NO_ID selects the plain tag. equals is called on each configured tag, so entries must be
     * non-null, and an empty tag list rejects every view.
     */
    @Override
    public boolean apply(View child) {
        Object tag = mTagKey == View.NO_ID ? child.getTag() : child.getTag(mTagKey);
        for (Object tg : mTags) {
            if (tg.equals(tag)) {
                return true;
            }
        }
        return false;
    }
}
