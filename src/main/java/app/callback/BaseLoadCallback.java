/*
 * Supplies an empty onLoad, so subclasses of LoadCallback override it only when they have loading
 * work to do.
 */
package app.callback;

import android.content.Context;

import com.bumptech.glide.a_2;

import app.config.PlayTestViewModel;

public abstract class BaseLoadCallback implements LoadCallback {

    @Override
    public void onLoad(Context context, a_2 dialog, PlayTestViewModel model) {
    }

}
