/*
 * Gives callbacks do-nothing defaults: isAllowed returns true and initialize does nothing, so
 * subclasses override only what they need.
 */
package app.callback;

import android.content.Context;

import app.config.ViewConfig;

public abstract class BaseCallback extends BaseLoadCallback implements AttachCallback {

    public boolean isAllowed() {
        return true;
    }

    @Override
    public void initialize(Context context, ViewConfig views) {
    }

}
