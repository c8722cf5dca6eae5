/*
 * Extends MMediaPlayer with subtitle-track selection that merges the stream's internal subtitles
 * with external subtitle files found beside the media file, and with helpers that turn player
 * metadata into numeric codec codes. setDataSource records the path in mPath, and
 * getAllSubtitleTrackInfo uses that path to count internal tracks and scan for external files. It
 * stores both counts and the file array that setSubtitleTrack later indexes, so track info must be
 * fetched before a track is selected. Audio and subtitle track indexes arrive 1-based and are
 * shifted to 0-based before reaching the superclass.
 */
package com.ralsadex.media;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.Metadata;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

public class TMediaPlayer extends MMediaPlayer {
	public static final String TAG = "TMediaPlayer";

	public static final int KEY_PARAMETER_SET_SEAMLESS_MODE = 2001;

	public static final int KEY_PARAMETER_DATASOURCE_SWITCH = 2002;

	public static final int KEY_PARAMETER_PAYLOAD_SHOT      = 2003;
	public static final int KEY_PARAMETER_DEMUX_RESET = 2000;
    public static final int KEY_PARAMETER_SWITCH_TO_PUSH_DATA_MODE = 2004;
    public static final int KEY_PARAMETER_CHANGE_PROGRAM = 2005;
    public static final int KEY_PARAMETER_MEDIA_CREATE_THUMBNAIL_MODE = 2006;

	/**
	 * Tinfo compares the info code against the literal 1000, the same value as this constant.
	 */
	public static final int MEDIA_INFO_SUBTITLE_UPDATA = 1000;
	/**
	 * Input source for KTV Premixer
	 * KTV MIC INPUT
	 */
	public static final int SOURCE_PREMIXER_KTV_MIC_IN = 0;
	/**
	 * Input source for KTV Premixer
	 * KTV MP3 INPUT
	 */
	public static final int SOURCE_PREMIXER_KTV_MP3_IN = 1;

	public int mDataSourcePlayerType = 0;
	public int mDataSourceContentType = 0;
	public int mDataSourceVideoCodec = 0;
	public int mDataSourceAudioCodec = 0;
	public int mDataSourceMediaFormat= 0;
	public int mDataSourceAppType = 0;

	public int mStreamNum = 1;
	public int mEnable = 0;
	public int mTextEncoding = 1000;
	public int mTextColor = 0;
	public int mFontSize = 16;
	public int mNaticeSubtitleSurfaceTexture;
	/**
	 * Path last passed to setDataSource; the external subtitle scan reads it.
	 */
	public String mPath = null;
	/**
	 * Internal track count from the last getAllSubtitleTrackInfo call; setSubtitleTrack treats
	 * 0-based indexes below it as internal tracks.
	 */
	public int mSubTitleInternNum = 0;
	public int mSubTitleExtNum = 0;
	/**
	 * External subtitle files from the latest scan; setSubtitleTrack indexes it after subtracting
	 * the internal count.
	 */
	public File[] mExSubtiesPath;
	public Surface mSurface = null;
	public SurfaceHolder mSurfaceHolder = null;
	public SurfaceHolder mSubtitleSurfaceHolder;

	public static final int INTPUT_SOURCE_KTV = 3;

	public static final native void native_init();

	/**
	 * Set the low-level KTV Premixer input source for choose between micin and Mp3
	 * 0-->KTV MIC INPUT        1-->KTV MP3 INPUT
	 * @return always false: unsupported
	 */
	public boolean setInputSource(int inputSource) {
		return false;
	}

	/**
     * open the TTVSoundManager; always succeeds
     */
	public boolean openTTvSoundManager() {
        return true;
	}

	/**
     * close the TTVSoundManager (no-op)
     */
	private void closeTTvSoundManager() {
	}

	/**
	 * Set the input volume for Premixer
	 * @param inputSource KTV MIC IN OR MP3 IN
	 * @param value    volume
	 * @return false:failed or unsupport
	 */
	public boolean setInputLevel(int inputSource, int value) {
		return false;
	}

	/**
	 * Get the input volume for Premixer
	 * @param inputSource KTV MIC IN OR MP3 IN
	 * @return int volume, always 0: unsupported
	 */
	public int getInputLevel(int inputSource) {
		return 0;
	}

	/**
	 *mute or un-mute the microphone, for the KTV
	 *
	 * @param mute
	 *
	 * @return always false: unsupported
	 */
	public boolean setMicrophoneMute(boolean mute) {
		return false;
	}

	public int getAudioTrackNs() {
		return 0;
	}

	public void _setPlaySeamless(boolean seamless) {
		Log.i(TAG, "---_setPlaySeamless---");
	}

	/**
	 * judge out sound is external AC3 codec.
	 *
	 * @return 1:AC3 codec. 2:EAC3 codec. 3:DTS codec. 0:other codec
	 */
	public int checkCurrentStreamIsDolby() {
		int dolbyType=0;
		// Both flags false; the codec comes from the AUDIO_CODEC string, and missing metadata
		// leaves the string null.
		Metadata dolbyTypeData=super.getMetadata(false, false);
		String dolbyTypeString=null;
	    if (dolbyTypeData != null && (dolbyTypeData.has(Metadata.AUDIO_CODEC))) {
	    	dolbyTypeString= dolbyTypeData.getString(Metadata.AUDIO_CODEC);
	    	Log.i(TAG, "getVideoInfo Metadata audio_codec" + dolbyTypeString);
	    } else {
	    	Log.e(TAG, "getAudioCodecType getMetadata return null!!");
	    }

	    // Exact, case-sensitive matches only; any other codec name or a null string keeps the
	    // result 0.
	    if (dolbyTypeString != null &&  (dolbyTypeString.equals("AC3"))) {
	    	dolbyType=1;
	    } else if (dolbyTypeString != null && (dolbyTypeString.equals("EAC3"))) {
	    	dolbyType=2;
	    } else if (dolbyTypeString != null && (dolbyTypeString.equals("DTS"))) {
	    	dolbyType=3;

	    }
		return dolbyType;
	}

	private File[] getExtSubPath(String mediaPath)
	{
		if ( null == mediaPath )
		{
			return null;
		}
		// Example: "/mnt/usb/movie.mkv" gives start 8 and end 14, so the base name is "movie" and
		// the directory is "/mnt/usb".
		int start = mediaPath.lastIndexOf( "/" );
		int end   = mediaPath.lastIndexOf( "." );
		// A dot that is absent or belongs to a directory, as in "/a.b/movie" where the dot sits at
		// 2 and the slash at 4, means there is no extension, so the whole last segment is the base
		// name.
		if ( end <= start ) {
			end = mediaPath.length();
		}
		String videoName = mediaPath.substring( start + 1, end);
		String videoPath = mediaPath.substring(0, mediaPath.lastIndexOf("/"));

		File mediaFile = new File(videoPath);
		if ( mediaFile.exists()&& mediaFile.isDirectory()) {
			// Candidates are the files in the same directory accepted by VideoExtSubtitleFilter,
			// which is built from the base name.
			File[] subtitleFiles = mediaFile.listFiles (new VideoExtSubtitleFilter(videoName));
			if ( subtitleFiles == null ) {
				return null;
			}
			for ( int i = 0; i < subtitleFiles.length; i++) {
				Log.i(TAG, "getExtSubPath = " + subtitleFiles[i].getAbsolutePath() );
			}
			// An empty listing also yields null, so callers see either null or a non-empty array.
			if ( subtitleFiles.length > 0 ){
				return subtitleFiles;
			}
		}
		return null;
	}

	private int getExterSubNum()
	{
		int num = 0;
		Log.i(TAG, "getExterSubNum mPath = " + mPath);
		 // Paths beginning with "http" (which includes "https") or "rtsp" are not scanned; in that
		 // case, and for a null path, mExSubtiesPath keeps whatever an earlier scan stored.
		 if (mPath != null && !mPath.startsWith("http") && !mPath.startsWith("rtsp")) {
			 mExSubtiesPath = getExtSubPath( mPath );
			 Log.i(TAG, "getExterSubNum mExSubtiesPath = " + mExSubtiesPath);
			 if ( mExSubtiesPath != null && mExSubtiesPath.length > 0) {
				 num += mExSubtiesPath.length;
			}
		}
		Log.i(TAG, "getExterSubNum = " + num);
		return num;
	}

	/**
	 * Filled by setDisplay with the frame of the holder's surface at that moment.
	 */
	public Rect m_rect;
	/**
	 * set player's display surface
	 * @param holder  a surface holder of which player's video or subtitle  display
	 */
	@Override
	public void setDisplay(SurfaceHolder holder)
	{
		// The holder and its frame are kept before delegating; the current mSurface field is then
		// passed on as the subtitle surface.
		mSurfaceHolder = holder;
		m_rect = holder.getSurfaceFrame();
		super.setDisplay(holder);
		super._setSubtitleSurface(mSurface);
	}

	@Override
	public void setOnInfoListener(MediaPlayer.OnInfoListener listener)
	{
		super.setOnInfoListener(listener);
	}

	@Override
	public void onSubtitleTrack()
	{
		super.onSubtitleTrack();
	}

	@Override
	public void offSubtitleTrack()
	{
		super.offSubtitleTrack();
	}

	/**
	 * Returns a AudioTrackInfo instance describe the status of the audio track information
	 * @return {@link com.ralsadex.media.AudioTrackInfo}
	 */
	public AudioTrackInfo getAudioTrackInfo() {
		int audioTrackNum = 0;
		try {
			// The track count is read from metadata key 35; if the key is absent or the read
			// throws, the count stays 0.
			Metadata data = super.getMetadata(true,true);
			if (data != null && (data.has(35))) {
				audioTrackNum = data.getInt(35);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the overload below, this always asks the superclass with interrupt false and logs
		// the count.
		AudioTrackInfo t_audioTrackInfo = super.getAudioTrackInfo(false);
		t_audioTrackInfo.initAudioTrackInfo(this, audioTrackNum);
		Log.i(TAG,"AudioTrack num =  " + audioTrackNum);
		return t_audioTrackInfo;
	}

	@Override
	public AudioTrackInfo getAudioTrackInfo(boolean interrupt) {
		int mAudioTrackNum = 0;
		try {
			Metadata localMetadata = super.getMetadata(true, true);
			if ((localMetadata != null) && (localMetadata.has(35))){
					mAudioTrackNum = localMetadata.getInt(35);
		    }
		} catch (Exception localException) {
	    	localException.printStackTrace();
		}
		AudioTrackInfo t_audioTrackInfo = super.getAudioTrackInfo(interrupt);
		t_audioTrackInfo.initAudioTrackInfo(this, mAudioTrackNum);
		return t_audioTrackInfo;
	}

	/**
	 *  set Audio track
	 * @param index
	 */
	@Override
	public void setAudioTrack(int index)
	{
		// Callers count from 1: index 1 selects track 0, and 0 or less is ignored without any
		// call.
		index--;
		Log.i(TAG,"setAudioTrack  =  " + index);
        if (index < 0) {
           return;
        }
		super.setAudioTrack(index);
	}

	/**
	 * get SubtitleTrack information
	 */
	@Override
	public SubtitleTrackInfo getAllSubtitleTrackInfo(){
		SubtitleTrackInfo spti = super.getAllSubtitleTrackInfo();
		// Internal tracks are counted first, then the external scan, so the total is internal plus
		// external files.
		mSubTitleInternNum = spti.getAllInternalSubtitleCount();
		mSubTitleExtNum = getExterSubNum();
		spti.initSubtitleTrackInfo(this,mSubTitleInternNum + mSubTitleExtNum);
		Log.i(TAG,"SubtitleTrack InternNum =  " + mSubTitleInternNum);
		Log.i(TAG,"SubtitleTrack ExtNum =  " + mSubTitleExtNum);
		return spti;
	}

	/**
	 * set subtitle track
	 * @param index
	 */
	@Override
	public void setSubtitleTrack( int index)
	{
		Log.i(TAG,"setSubtitleTrack  =  " + index);
		// Example with 2 internal tracks and 3 external files: index 4 becomes 3, which is not
		// below 2, so it selects external file 3 - 2 = 1, the second file.
		index--;
		if ( mSubTitleInternNum > 0)
		{
			Log.i(TAG,"setSubtitleTrack:  have internal subtitle");
			if ( index < mSubTitleInternNum )
			{
				Log.i(TAG,"setSubtitleTrack:  set internal subtite");
				// Each branch turns the subtitle track off and on again before selecting the new
				// track or source.
				super.offSubtitleTrack();
				super.onSubtitleTrack();
				super.setSubtitleTrack( index );
			}
			else
			{
				Log.i(TAG,"setSubtitleTrack:  set external subtite");
				index = index - mSubTitleInternNum;
				// An index beyond the scanned files is ignored without changing the subtitle.
				if ( mExSubtiesPath != null && mExSubtiesPath.length > index) {
					File aFile = mExSubtiesPath[index];
					super.offSubtitleTrack();
					super.onSubtitleTrack();
					super.setSubtitleDataSource(aFile.getAbsolutePath());
					Log.i(TAG, "setSubtitleDataSource " + aFile.getAbsolutePath());
				}
			}
		}
		else
		{
			// With no internal tracks, the 0-based index maps directly into the external file
			// array, so index 1 selects the first file.
			Log.i(TAG,"setSubtitleTrack:  have external subtitle");
			if ( mExSubtiesPath != null && mExSubtiesPath.length > index) {
				File aFile = mExSubtiesPath[index];
				super.offSubtitleTrack();
				super.onSubtitleTrack();
				super.setSubtitleDataSource(aFile.getAbsolutePath());
				Log.i(TAG, "setSubtitleDataSource " + aFile.getAbsolutePath());
			}
		}
	}

	private void updateSubtitleSurfaceScreenOn() {
		if (null != mSubtitleSurfaceHolder) {
			mSubtitleSurfaceHolder.setKeepScreenOn(false);
		}
	}

	/**
	 * set the data source path of stream, erater external subtitle
	 * @param path  external subtitle path
	 */
	@Override
	public void setSubtitleDataSource(String path)
	{
		super.setSubtitleDataSource(path);
	}

	/**
	 * Set the player's subtitle display surface
	 * @param holder
	 */
	@Override
	public void setSubtitleDisplay(SurfaceHolder holder)
	{
		Log.i(TAG,"setSubtitleDisplay out");
		super.setSubtitleDisplay(holder);
		Log.i(TAG,"setSubtitleDisplay out");
	}

	/**
	 * Set the data source of the global which player is playing
	 */
	@Override
	public void setDataSource(String path) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		mPath = path;
		Log.i(TAG, "setDataSource = " + mPath );
		super.setDataSource(path);
	}


	/**
	 * tclGetVideoInfo
	 */
	public int[] tclGetVideoInfo()
	{
		int data[] = null;
		Log.i(TAG, "tclGetVideoInfo data in ");
		data = tclGetVideoInfo_2();
		// The helper always returns a nine-element array, so the loop logs every slot, zeros
		// included.
		for (int i=0; i<data.length; i++  )
		{
			Log.i(TAG, "tclGetVideoInfo->data[" + i + "]:" + data[i]);
		}
		return data;
	}

	private int[] tclGetVideoInfo_2()
	{
		// Nine slots start at zero; only slot 2 (codec code), 5 (width) and 6 (height) are ever
		// written.
		int data[] = new int[9];
		// Code used when the VIDEO_CODEC string matches no entry below, including an absent or
		// empty string.
		int videoCodec = 100;
		for (int i = 0; i < 9; i++)
		{
			data[i] = 0;
		}
	    try{
	    Metadata data1=super.getMetadata(false, false);
	    if (data1 != null) {
	    	Log.i(TAG, "getVideoInfo Metadata != null");
	    	String str = data1.has(Metadata.VIDEO_CODEC) ? data1.getString(Metadata.VIDEO_CODEC) : null;
	    	Log.i(TAG, "getVideoInfo Metadata video_codec" + str);
	    	if (str == null) {
	    		str = "";
	    	}
            if (str.equals("MPEG 4")) {
            	videoCodec=2;
            }
            else if (str.equals("DIVX")) {
                videoCodec=4;
            }
            else if (str.equals("motion JPG")) {
                videoCodec=3;
            }
            else if (str.equals("H263")) {
                videoCodec=7;
            }
            else if (str.equals("H264")) {
                videoCodec=6;
            }
            else if (str.equals("RealVideo")) {
                videoCodec=5;
            }
            else if (str.equals("MPEG 1/2")) {
                videoCodec=1;
            }
            else if (str.equals("VC1")) {
                videoCodec=8;
            }
            else if (str.equals("Audio Video Standard")) {
                videoCodec=11;
            }
            else if (str.equals("VP6")) {
                videoCodec=9;
            }
            else if (str.equals("VP8")) {
                videoCodec=10;
            }
            else if (str.equals("FLV")) {
                videoCodec=15;
            }
            else if (str.equals("MVC")) {
                videoCodec=16;
            }
            else if (str.equals("HEVC")) {
                videoCodec=17;
            }
        	// Example: "H264" stores 6 in slot 2, followed by the superclass's video width and
        	// height.
        	data[2]=videoCodec;
        	int value = super.getVideoWidth();
        	data[5] = value;
        	value  = super.getVideoHeight();
        	data[6] = value;
        	}else {
	    	// Without metadata the array is returned all zero, width and height included.
	    	Log.i(TAG, "getVideoInfo Metadata == null");
         }

	    } catch (IllegalStateException e) {
	    	Log.i(TAG, "getVideoInfo Metadata IllegalStateException");
	    	e.printStackTrace();
	    }
		return data;

	}
}
