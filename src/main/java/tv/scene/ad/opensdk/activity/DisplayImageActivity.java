/*
 * Shows an ad image full screen, using the AdExt parcel passed as the "adext" extra. onStart turns
 * the image URL into a cache file name and path. A cached file is decoded at once; otherwise the
 * URL is downloaded into that path and the success callback decodes the result. A failed decode or
 * download closes the activity instead of leaving it blank.
 */
package tv.scene.ad.opensdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import common.FileCacheHelper;
import common.UrlFileNameHelper;

import download.DownloadManager;

import java.io.File;

import tv.scene.ad.R;
import tv.scene.ad.net.bean.AdExt;
import tv.scene.ad.net.download.IFileDownloadListener;
import tv.scene.ad.opensdk.utils.HwLogUtils;

public class DisplayImageActivity extends Activity {


    public ImageView imageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_image);
        imageView = findViewById(R.id.ad_iamge_activity_view);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loading runs in onStart, not onCreate, so it repeats each time the activity becomes
        // visible again; with a cached file that is only a re-decode.
        AdExt adExt = getIntent().getParcelableExtra("adext");
        if (adExt != null) {
            String fileName = UrlFileNameHelper.getFileName(adExt.getDp().getLdp());
            String path = FileCacheHelper.getCachePath(getApplicationContext(), fileName);

            // An empty cache path skips both display and download, so the activity stays open
            // without an image.
            if (!TextUtils.isEmpty(path)) {

                // For example, a path "/cache/ad" and name "a.jpg" give "/cache/ad/a.jpg".
                String fullPath = path + File.separator + fileName;

                File file = new File(fullPath);
                if (file.exists()) {

                    showImage(fullPath);

                } else {
                    String mResourceUrl = adExt.getDp().getLdp();
                    if (!TextUtils.isEmpty(mResourceUrl)) {
                        // The download goes to the same directory and name that the existence
                        // check used, so the next start finds the file cached.
                        DownloadManager.getInstance(getApplication()).download(mResourceUrl, FileCacheHelper.getCachePath(getApplicationContext(), fileName), fileName, new IFileDownloadListener() {
                            @Override
                            public void loadSuccess(String path) {
                                // The path given here goes straight to decodeFile, so it has to
                                // name the file itself; otherwise decoding yields null and the
                                // activity closes.
                                showImage(path);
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

    public final void showImage(String path) {
        try {
            //设置图片解码配置
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 uses four bytes per pixel, so a 1920x1080 image takes about 8.3 million
            // bytes.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            HwLogUtils.e("download file ok=="+path);
            Bitmap map = BitmapFactory.decodeFile(path, options);
            // decodeFile returns null for a missing or unreadable file instead of throwing, so
            // that case ends the activity here.
            if (map != null && imageView != null) {
                imageView.setImageBitmap(map);
            } else {
               finish();
            }
        } catch (Exception e) {
            // Exceptions thrown while decoding are logged and also close the activity.
            HwLogUtils.e("the exception ==" + e.toString());
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
