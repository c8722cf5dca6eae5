/*
 * Declares one setup hook that receives a context and view configuration.
 */
package app.callback;

import android.content.Context;

import app.config.ViewConfig;

@Deprecated
public interface AttachCallback {

    void initialize(Context context, ViewConfig views);

}
