/*
 * Declares one load hook that receives a context, an a_2 instance and a PlayTestViewModel.
 */
package app.callback;

import android.content.Context;

import com.bumptech.glide.a_2;

import app.config.PlayTestViewModel;

@Deprecated
public interface LoadCallback {

    void onLoad(Context context, a_2 sheet, PlayTestViewModel model);

}
