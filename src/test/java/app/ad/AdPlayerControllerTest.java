/*
 * Plays one three-second image splash ad through AdPlayerController, driving it with Robolectric's
 * main looper, and checks what the controller hands to AdManager's static hooks. playImageAd
 * installs those hooks so that each one appends to one of the three lists. It then gives the
 * controller a config for the Splash position, attaches it to a container, sets the display size,
 * shows the ad view and starts a one-ad batch. The tests read the lists: the first reports sent,
 * the image opened, the played time at completion, and the member-center start and click report
 * when OK is pressed.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.veldato.ralnono.ad.manager.contract.data.Ad;
import com.veldato.ralnono.ad.manager.provider.bean.AdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ad.AdManager;
import app.ad.batch.AdBatch;
import app.ad.listener.AdEventTracker;
import app.ad.listener.EmptyAdEventListener;
import app.ad.provider.AdContext;
import app.adview.AdPlayerController;
import playback.AdPosition;
import playback.ContentType;
import playback.PlayerSize;

/** An image splash ad played through AdPlayerController: the reports it sends, OK and the end of the batch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AdPlayerControllerTest {
    /**
     * Each event is stored as "page/action/value", joined by the reporter hook; the tests check
     * the first two entries and the last one.
     */
    private final List<String> reports = new ArrayList<>();
    /**
     * Holds the currentPlayedTime of each onAdCompleted call, so a single entry means the batch
     * ended once.
     */
    private final List<Integer> completed = new ArrayList<>();
    /**
     * Both the image loader and the member-center starter append here, so a single list also shows
     * the order in which they were called.
     */
    private final List<String> opened = new ArrayList<>();

    /**
     * The AdManager hooks are static and their lambdas append to this instance's lists, so they
     * are cleared after each test to keep them from collecting events that belong to the next
     * test.
     */
    @After
    public void reset() {
        AdManager.setEventReporter(null);
        AdManager.setMemberCenterStarter(null);
        AdManager.setImageLoader(null);
    }

    private AdPlayerController playImageAd() {
        AdManager.setEventReporter((page, action, value, extra) -> reports.add(page + "/" + action + "/" + value));
        AdManager.setImageLoader((view, url) -> opened.add("image " + url));
        AdManager.setMemberCenterStarter(ctx -> opened.add("member center"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdPlayerController controller = new AdPlayerController() { };
        AdConfig config = new AdConfig();
        // The id 42 and adsId "s9" set here come back at the end of the ad_show report, whose
        // expected tail is ",2,s9,-1,-1,42".
        config.id = 42;
        config.adsId = "s9";
        SparseArray<AdConfig> configs = new SparseArray<>();
        // The config is keyed by the Splash position's value, which is the same position that the
        // batch and the ad carry below.
        configs.put(AdPosition.Splash.value, config);
        controller.setConfigs(configs);
        controller.attach(container, 0);
        controller.setDisplayParams(960, 540, PlayerSize.Full);
        controller.showAdView();

        Ad ad = new Ad();
        ad.adScenes = AdPosition.Splash;
        ad.adType = ContentType.Image;
        ad.adId = "a7";
        ad.contentUrl = "http://127.0.0.1/a7.png";
        ad.adDuration = 3;
        // The batch's position and total duration match the single ad's scene and its 3-second
        // duration.
        AdBatch batch = new AdBatch(1);
        batch.position = AdPosition.Splash;
        batch.ads = new ArrayList<>(Collections.singletonList(ad));
        batch.totalDuration = 3;
        controller.playAd(batch, new AdEventTracker(new EmptyAdEventListener() {
            @Override
            public void onAdPrepared(AdBatch aBatch, int index, boolean isPreload, AdContext adProvider) {
            }

            @Override
            public void onAdCompleted(AdBatch aBatch, int index, int currentPlayedTime, boolean allCompleted, AdContext adProvider) {
                completed.add(currentPlayedTime);
            }
        }));
        return controller;
    }

    @Test
    public void imageAdShowsReportsAndCompletesAfterItsDuration() {
        AdPlayerController controller = playImageAd();
        assertTrue(controller.isAdPlaying());
        assertEquals(Collections.singletonList("image http://127.0.0.1/a7.png"), opened);
        assertTrue(reports.get(0), reports.get(0).startsWith("welcome_page/ad_load_time/a7,"));
        assertTrue(reports.get(1), reports.get(1).startsWith("welcome_page/ad_show/a7,"));
        // the position's config gives the ads id and the container id; a film-less splash has no video or program id
        assertTrue(reports.get(1), reports.get(1).endsWith(",2,s9,-1,-1,42"));

        // Advancing the paused main looper by 5 seconds runs past the ad's 3 seconds, so its
        // completion runs, the ad_play report is sent and playback stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Collections.singletonList(4), completed);
        assertTrue(reports.get(reports.size() - 1).startsWith("welcome_page/ad_play/a7,"));
        assertTrue(!controller.isAdPlaying());
    }

    @Test
    public void okOnASplashAdOpensTheMemberCenterAndReportsTheClick() {
        AdPlayerController controller = playImageAd();
        // An ACTION_DOWN of DPAD_CENTER stands for OK; the controller must report it as consumed.
        boolean consumed = controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(consumed);
        assertTrue(opened.contains("member center"));
        assertTrue(reports.get(reports.size() - 1), reports.get(reports.size() - 1).startsWith("welcome_page/ad_click/a7,3,-1,0,0,"));
    }
}
