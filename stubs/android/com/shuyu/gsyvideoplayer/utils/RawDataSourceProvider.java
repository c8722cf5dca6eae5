/*
 * Replacement for the GSYVideoPlayer fork (not served): only the members the app calls, written from its
 * callers. Playback goes through IPlayerManager (IjkPlayerManager / SystemPlayerManager) to
 * android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/** Reads an android.resource:// media file into memory and serves it as an IMediaDataSource. */
public class RawDataSourceProvider implements IMediaDataSource {
    private final AssetFileDescriptor mDescriptor;
    private byte[] mMediaBytes;

    public RawDataSourceProvider(AssetFileDescriptor descriptor) {
        mDescriptor = descriptor;
    }

    public static RawDataSourceProvider create(Context context, Uri uri) {
        try {
            AssetFileDescriptor fileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            return new RawDataSourceProvider(fileDescriptor);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (mMediaBytes == null) {
            try (InputStream in = mDescriptor.createInputStream()) {
                mMediaBytes = in.readAllBytes();
            }
        }
        if (position + 1 >= mMediaBytes.length) {
            return -1;
        }
        int length = (int) Math.min(size, mMediaBytes.length - position);
        System.arraycopy(mMediaBytes, (int) position, buffer, offset, length);
        return length;
    }

    @Override
    public long getSize() {
        return mDescriptor.getLength();
    }

    @Override
    public void close() throws IOException {
        mDescriptor.close();
        mMediaBytes = null;
    }
}
