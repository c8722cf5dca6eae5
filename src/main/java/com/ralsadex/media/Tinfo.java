/*
 * Routes MediaPlayer info events: code 1000 is treated as a subtitle update and drawn through a
 * SubtitleDisplay, and other events go to an optional listener. It keeps the TMediaPlayer so it
 * can fetch the current subtitle text when an update arrives. If no target is set, the event is
 * dropped.
 */
package com.ralsadex.media;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * class Tinfo
 * --subtitle display call back
 *
 */
public class Tinfo implements MediaPlayer.OnInfoListener  {
	public String TAG = "Tinfo";
	public MediaPlayer.OnInfoListener mOnInfoListener = null;
	public SubtitleDisplay mSubtitleDisplay = null;
	public TMediaPlayer mTMediaPlayer = null;

	public Tinfo(TMediaPlayer tMediaPlayer)
	{
		mTMediaPlayer = tMediaPlayer;
	}

	public void SetOnInfoListener(MediaPlayer.OnInfoListener mOnInfoListener)
	{
		Log.i(TAG,"SetOnInfoListener in");
		this.mOnInfoListener = mOnInfoListener;
		Log.i(TAG,"SetOnInfoListener out");
	}

	public void SetSubtitleDisplay(SubtitleDisplay mSubtitle)
	{
		this.mSubtitleDisplay = mSubtitle;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		Log.i(TAG, "onInfo in");
		String subtitleText = " ";
		Log.i(TAG, "Info: " + what + "," + extra);
		// With extra 1 the new text is fetched; extra 0 shows a single space, blanking the line;
		// code 1000 with any other extra is forwarded. Every event returns true.
		if ( what == 1000 && extra == 1)
		{
			subtitleText = mTMediaPlayer.getSubtitleData();
			Log.i(TAG, "onInfo extra ==1  subtitletext: " + subtitleText);
			if ( mSubtitleDisplay != null)
			{
				mSubtitleDisplay.ShowSub(subtitleText);
			}
		}
		else if ( what == 1000 && extra == 0 )
		{
			Log.i(TAG, "onInfo extra == 0 subtitletext: " + subtitleText);
			if ( mSubtitleDisplay != null)
			{
				mSubtitleDisplay.ShowSub(subtitleText);
			}
		}
		else
		{
			if ( mOnInfoListener != null)
			{
				mOnInfoListener.onInfo(mp, what, extra);
			}
		}
		Log.i(TAG, "onInfo out");
		return true;
	}
}
