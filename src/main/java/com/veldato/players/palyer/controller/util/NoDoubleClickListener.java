/*
 * Filters click events so that a repeat click on the same view within half a second is dropped.
 * Subclasses put their handling in onNoDoubleClick.
 */
package com.veldato.players.palyer.controller.util;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;
    private int mCurrentId = -1;
    private long lastClickTime = 0;

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A repeat click on the same id passes only after more than 500 ms, and a click on a
        // different id always passes at once. For example, same-view clicks at 0 and 300 ms drop
        // the second and leave lastClickTime at 0, so a click at 600 ms passes.
        if (id == mCurrentId&&currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            NoDoubleClickListener.this.onNoDoubleClick(v);
        }else if (id != mCurrentId){
            lastClickTime = currentTime;
            NoDoubleClickListener.this.onNoDoubleClick(v);
        }
        // Set on every click, so a dropped click still counts as the last view touched.
        mCurrentId = id;
    }


}
