/*
 * Plays an ad video on a MediaSurfaceView, with the source chosen from the "adext" parcel and the
 * "useVideoServerResource" flag. With the flag set, the remote URL is handed over directly.
 * Otherwise a cached copy is used, or the URL is first downloaded into the cache. playSource only
 * stores the source on the view, and playback reads it when the view's surface is created. onStop
 * releases the player and finishes the activity, so leaving the screen ends the ad instead of
 * pausing it.
 */
package tv.scene.ad.opensdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import common.FileCacheHelper;
import common.UrlFileNameHelper;

import java.io.File;

import tv.scene.ad.R;
import tv.scene.ad.net.bean.AdExt;
import tv.scene.ad.net.download.IFileDownloadListener;
import tv.scene.ad.opensdk.component.MediaSurfaceView;
import tv.scene.ad.opensdk.core.j.PlayerOverlayView;
import download.DownloadManager;

public class DisplayVideoActivity extends Activity {


    public MediaSurfaceView videoView; // 视频播放画布


    public RelativeLayout rootLayout;

    public PlayerOverlayView overlayView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_video);
        videoView = (MediaSurfaceView) findViewById(R.id.ad_video_activity_view);
        rootLayout = findViewById(R.id.displayVideoRoot);
        overlayView = new PlayerOverlayView(this);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(200,200);
        layoutParams.addRule(RelativeLayout.END_OF);
        // The overlay is added as the last child of rootLayout, so it draws above the children
        // inflated from the layout; the 200x200 params built above are not passed to addView.
        rootLayout.addView(overlayView);

    }

    @Override
    public void onStart() {
        super.onStart();


        final AdExt adExt = getIntent().getParcelableExtra("adext");
        // The flag defaults to false, so without the extra the cache or download path is taken.
        boolean useVideoServerResource = getIntent().getBooleanExtra("useVideoServerResource", false);
        if (adExt != null) {
            if (useVideoServerResource) {

                // Streams from the remote URL with no local copy kept.
                playSource(adExt.getDp().getLdp());

            } else {
                String fileName = UrlFileNameHelper.getFileName(adExt.getDp().getLdp());
                String path = FileCacheHelper.getCachePath(getApplicationContext(), fileName);

                // An empty cache path sets no source at all, so the surface stays empty.
                if (!TextUtils.isEmpty(path)) {

                    String fullPath = path + File.separator + fileName;

                    File file = new File(fullPath);
                    if (file.exists()) {

                        playSource(fullPath);

                    } else {
                        String mResourceUrl = adExt.getDp().getLdp();
                        if (!TextUtils.isEmpty(mResourceUrl)) {
                            // The download writes to the same cache location, so later visits take
                            // the file.exists branch.
                            DownloadManager.getInstance(getApplication()).download(mResourceUrl, FileCacheHelper.getCachePath(getApplicationContext(), fileName), fileName, new IFileDownloadListener() {
                                @Override
                                public void loadSuccess(String path) {
                                    playSource(path);
                                }

                                @Override
                                public void loadError(Exception e) {
                                    finish();
                                }
                            });
                        }
                    }

                }
            }
        }
    }


    public final void playSource(String path) {

        // Any source whose text contains "http" counts as remote and is passed on unchecked. A
        // local path that is missing on disk returns silently and leaves the previous source in
        // place.
        if(!path.contains("http")){
            File file = new File(path);
            if(!file.exists()){
                return;
            }
        }

        // This only stores the path; MediaSurfaceView opens it once its surface reports creation.
        videoView.setDataSource(path);

    }



    

    @Override
    public void onStop() {
        super.onStop();
        if(videoView!=null) {
            // The player is released before finish, so the activity never comes back with a
            // released player.
            videoView.release();
        }
        finish();
    }
}
