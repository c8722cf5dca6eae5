/*
 * Holds subtitle track info whose total count comes from mSubtitleNum, which is zero until
 * initSubtitleTrackInfo sets it, rather than from the parent class.
 */
package com.ralsadex.media;

import android.os.Parcel;

public class SubtitleTrackInfo extends MSubtitleTrackInfo {
    public static final String TAG = "SubtitleTrackInfo";

    public int mSubtitleNum = 0;

    public SubtitleTrackInfo(Parcel in) {
        super(in);
    }

    @Override
    public int getAllSubtitleCount() {
        return mSubtitleNum;
    }
	
    public void initSubtitleTrackInfo(TMediaPlayer mp, int subNum) {
        mSubtitleNum = subNum;
    }

    public SubtitleTrackInfo(Parcel in, int flags) {
        super(in, flags);
    }

}
