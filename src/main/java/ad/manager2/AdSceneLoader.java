/*
 * Serves splash and pre-roll ads. onAdPaused requests Splash content and onAdResumed requests
 * PreRoll content through AdManager, using the type name and config found for that position.
 * fillAd turns each response into an AdBatch of Ad objects, which is handed to mainHandler; that
 * task reports onAdLoaded, stores the source items in adList and starts adPlayerView.play.
 * AdEventForwarder relays player events and reports them to AdManager by reading the item at the
 * same index in adList, so adList and the batch's ads must stay index-aligned. Every failure path
 * reports onAdLoadFail followed by onAdCompleted.
 */
package ad.manager2;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.veldato.ralnono.ad.manager.contract.data.Ad;
import com.veldato.ralnono.ad.manager.provider.bean.AdConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.callback.AdListener;
import ad.manager.AdManager;
import app.ad.batch.AdBatch;
import app.ad.context.AdContext;
import app.ad.env.AdEnv;
import app.ad.listener.AdEventListenerBase;
import app.ad.listener.PlayerEventListener;
import app.ad.log.Logger;
import app.ad.position.AdPositionProvider;
import app.adview.AdPlayerController;
import app.model.BaseItem;
import app.model.ContentItem;
import app.model.PlainItem;
import app.model.Style;
import playback.AdPosition;
import playback.ContentType;
import playback.MediaSource;

import org.json.JSONObject;

public class AdSceneLoader extends AdPlayerController {

    /**
     * Static and set after the first init, so any AdSceneLoader attached later skips
     * AdManager.init; nothing here resets it, not even release.
     */
    public static boolean initialized = false;

    /**
     * Source items of the batch now playing, in the same order as adBatch.ads because one loop
     * builds both; null before the first play and after release, which makes the forwarder's
     * lookups return early.
     */
    public List<? extends BaseItem> adList;

    /**
     * Each override first passes the event to the delegate through super, then reports to
     * AdManager only when adIndex is inside adBatch.ads, so an index of -1 or past the end still
     * reaches the delegate but is never reported.
     */
    public class AdEventForwarder extends AdEventListenerBase {

        public AdEventForwarder(PlayerEventListener delegate) {
            super(delegate);
        }

        @Override
        public void onAdCompleted(AdBatch adBatch, int adIndex, int errorCode, boolean stopByUser,
                                  AdContext adContext) {
            super.onAdCompleted(adBatch, adIndex, errorCode, stopByUser, adContext);
            if (adBatch == null || adBatch.ads == null || adBatch.ads.size() <= adIndex
                    || adIndex < 0) {
                return;
            }
            // adList is checked on its own because release sets it to null while the player may
            // still send events.
            if (adList == null || adList.size() <= adIndex) {
                return;
            }
            BaseItem item = adList.get(adIndex);
            // The item title is what fillAd copied into ad.adId, so this report uses the same id
            // as the view report in onAdPrepared.
            AdManager.requireInstance().reportAdClick(item.getTitle(), errorCode);
        }

        @Override
        public void onAdPrepared(AdBatch adBatch, int adIndex, boolean ready, AdContext adContext) {
            super.onAdPrepared(adBatch, adIndex, ready, adContext);
            if (adBatch == null || adBatch.ads == null || adBatch.ads.size() <= adIndex
                    || adIndex < 0) {
                return;
            }
            // Unlike the other callbacks this reads the Ad from the batch rather than adList, so
            // it still reports after release has cleared adList.
            Ad ad = adBatch.ads.get(adIndex);
            AdManager.requireInstance().reportAdView(ad.adId);
        }

        @Override
        public void onAdCountDown(AdBatch adBatch, int adIndex, int level, int duration, int AdRemainingDuration, int playerIndex,
                                  AdContext adContext) {
            super.onAdCountDown(adBatch, adIndex, level, duration, AdRemainingDuration, playerIndex, adContext);
            if (adBatch == null || adBatch.ads == null || adBatch.ads.size() <= adIndex
                    || adIndex < 0) {
                return;
            }
            if (adList == null || adList.size() <= adIndex) {
                return;
            }
            BaseItem item = adList.get(adIndex);
            // Only an active item whose level equals the reporting playerIndex counts as complete;
            // an active item with level 2 is skipped when playerIndex is 1.
            if (!item.isActive()) {
                return;
            }
            if (item.getLevel() != playerIndex) {
                return;
            }
            AdManager.requireInstance().reportAdComplete(item.getTitle());
        }

        @Override
        public void onAdLoadFail(AdBatch adBatch, int adIndex, String error, AdContext adContext) {
            super.onAdLoadFail(adBatch, adIndex, error, adContext);
            if (adBatch == null || adBatch.ads == null || adBatch.ads.size() <= adIndex
                    || adIndex < 0) {
                return;
            }
            if (adList == null || adList.size() <= adIndex) {
                return;
            }
            BaseItem item = adList.get(adIndex);
            AdManager.requireInstance().reportShowAdFailed(item.getTitle(), item.getType(), item.resolveValue(), null);
        }
    }

    /**
     * Reads param.scheme from a JSON string: {"param":{"scheme":"s"}} gives "s", while a missing
     * param object, a missing scheme key or text that fails to parse (which is logged) gives the
     * empty string.
     */
    public final String extractScheme(String param) {
        try {
            JSONObject json = new JSONObject(param);
            JSONObject param_json = json.optJSONObject("param");

            if (param_json != null && param_json.has("scheme")) {
                return param_json.optString("scheme");
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return "";
    }

    /**
     * Copies title and limit into ad.adId and ad.adDuration, then writes the jump fields only when
     * the item's state maps to a MediaSource and the config lists redirect types; otherwise it
     * returns early and canJump, jumpUrl and jumpType keep the values the Ad already had.
     */
    public final void fillAd(Ad ad, BaseItem item, AdConfig config) {
        ad.adId = item.getTitle();
        ad.adDuration = item.getLimit();

        MediaSource source = null;
        // States 1 to 4 map to App, Video, Image and Web; any other state leaves source null.
        switch (item.getState()) {
            case 1:
                source = MediaSource.App;
                break;
            case 2:
                source = MediaSource.Video;
                break;
            case 3:
                source = MediaSource.Image;
                break;
            case 4:
                source = MediaSource.Web;
                break;
        }
        if (source == null) {
            return;
        }

        // redirectType is a comma-separated list of allowed MediaSource values; null or empty
        // means no jump fields are written.
        String jumpWhiteList = config.redirectType;
        if (jumpWhiteList == null || jumpWhiteList.isEmpty()) {
            return;
        }
        String[] types = jumpWhiteList.split(",");
        String typeString = String.valueOf(source.value);
        // binarySearch needs the array sorted, and entries are compared as whole strings: with
        // "3,1" and a source value of 1, the sorted array is ["1","3"] and the search finds index
        // 0, while an entry written " 1" would not match.
        Arrays.sort(types);
        final boolean match = Arrays.binarySearch(types, typeString) >= 0;

        String schemeUrl = extractScheme(item.getSummary());
        // A jump is allowed only when the source is listed, the summary holds a scheme and the key
        // is non-empty, even for non-App sources whose target is the key.
        ad.canJump = match && !TextUtils.isEmpty(schemeUrl) && !TextUtils.isEmpty(item.getKey());
        // App items jump to the scheme from the summary; every other source jumps to the item's
        // key.
        ad.jumpUrl = source != MediaSource.App ? item.getKey() : schemeUrl;
        ad.jumpType = source;
    }

    /**
     * Reports the shown event at once as a completion of a derived SHOWN batch with index -1 and
     * stopByUser true, passing this loader as the context.
     */
    @Override
    public void onAdShown(PlayerEventListener listener) {
        super.onAdShown(listener);
        if (listener != null) {
            listener.onAdCompleted(AdBatch.SHOWN.derive(1), -1, 0, true, this);
        }
    }

    /**
     * Same signal as onAdShown, built from the HIDDEN batch.
     */
    @Override
    public void onAdHidden(PlayerEventListener listener) {
        super.onAdHidden(listener);
        if (listener != null) {
            listener.onAdCompleted(AdBatch.HIDDEN.derive(1), -1, 0, true, this);
        }
    }

    /**
     * Init runs before super.attach and takes its context from parent, so parent must not be null
     * on the first attach.
     */
    @Override
    public void attach(ViewGroup parent, int level) {
        // The ad SDK is initialised only once per process.
        if (!initialized) {
            AdManager.init(parent.getContext(), "YOUR_APP_ID", AdEnv.getInitParam(), "exampleapp", 1);
            initialized = true;
        }
        super.attach(parent, level);
    }

    @Override
    public void onPlayerReady(int level, AdPositionProvider position, PlayerEventListener listener) {
        super.onPlayerReady(level, position, listener);
    }

    /**
     * Splash type name and config come from findTypeName and findConfig; AdConfigIndexer passes
     * source 1's type names and configs to setTypeNames and setConfigs. If either is missing,
     * failure and completion are reported on the calling thread and no request is sent.
     */
    @Override
    public void onAdPaused(PlayerEventListener listener) {
        super.onAdPaused(listener);
        final AdPosition adScenes = AdPosition.Splash;
        String adScenesId = findTypeName(adScenes);
        AdConfig adConfig = findConfig(adScenes);
        if (adScenesId == null || adConfig == null) {
            if (listener != null) {
                AdBatch adBatch = AdBatch.SPLASH;
                listener.onAdLoadFail(adBatch.derive(1), -1, "load ad fail: adScenesId:" + adScenesId +
                        ", adConfig:" + adConfig, this);
                listener.onAdCompleted(adBatch.derive(1), -1, 0, true, this);
            }
            return;
        }
        // onAdLoading is sent before the request, so the listener sees loading before any result
        // or failure.
        if (listener != null) {
            listener.onAdLoading(AdBatch.SPLASH.derive(1), 0, this);
        }
        AdManager.requireInstance().requestCurrentAd(adScenesId, placementId, new AdListener<ContentItem>() {
            @Override
            public void onResult(int code, final Style style, final List<ContentItem> list) {
                // A nonzero code, or code 0 with a null or empty list, ends in a posted failure
                // followed by completion.
                if (code == 0) {
                    if (null == list || list.isEmpty()) {
                        Logger.logMessage("onSplashStart konka return ads is empty");
                        if (listener != null) {
                            mainHandler.post(() -> {
                                        AdBatch adBatch = AdBatch.SPLASH;
                                        listener.onAdLoadFail(adBatch.derive(1), -1,
                                                "konka return ads is empty", AdSceneLoader.this);
                                        listener.onAdCompleted(adBatch.derive(1), -1, 0, true, AdSceneLoader.this);
                                    }
                            );
                        }
                    } else {
                        AdBatch adBatch = new AdBatch(1);
                        adBatch.ads = new ArrayList<>();
                        int totalContentDuration = 0;
                        for (ContentItem content : list) {
                            Ad ad = new Ad();
                            ad.adScenes = adScenes;
                            // Kinds 1 to 4 become Video, Image, H5 and TEXT; any other kind leaves
                            // adType unset.
                            switch (content.getKind()) {
                                case 1:
                                    ad.adType = ContentType.Video;
                                    break;
                                case 2:
                                    ad.adType = ContentType.Image;
                                    break;
                                case 3:
                                    ad.adType = ContentType.H5;
                                    break;
                                case 4:
                                    ad.adType = ContentType.TEXT;
                            }
                            ad.contentUrl = content.resolveValue();
                            // fillAd runs after contentUrl is set and fills adId, adDuration and
                            // the jump fields from the item and config.
                            fillAd(ad, content, adConfig);
                            adBatch.ads.add(ad);
                            // Sums each item's limit as copied into adDuration: limits 5 and 10
                            // give a totalDuration of 15.
                            totalContentDuration += (ad.adDuration);
                        }
                        adBatch.configId = adConfig.id;
                        adBatch.adScenes = adScenes;
                        // playSecond comes from the config only when playStatus is 1; any other
                        // status gives 0.
                        adBatch.playSecond = adConfig.playStatus == 1
                                ? adConfig.playSecond : 0;
                        adBatch.totalDuration = (totalContentDuration);
                        // Listener callbacks and view calls for a successful load all run inside
                        // this task posted to mainHandler.
                        mainHandler.post(() -> {
                                    if (listener != null) {
                                        listener.onAdLoaded(adBatch, 0, AdSceneLoader.this);
                                    }
                                    if (adPlayerView != null) {
                                        // Replaced on the main thread just before play, so
                                        // forwarder indexes line up with the new ads.
                                        adList = list;
                                        adPlayerView.play(adBatch, new AdEventForwarder(listener));
                                    } else if (listener != null) {
                                        // Without a player view nothing plays, so a failure and
                                        // completion follow the onAdLoaded already sent.
                                        listener.onAdLoadFail(AdBatch.SPLASH.derive(1), -1, "adPlayerView is null", AdSceneLoader.this);
                                        listener.onAdCompleted(AdBatch.SPLASH.derive(1), -1, 0, true, AdSceneLoader.this);
                                    }
                                }
                        );
                    }
                } else {
                    if (listener != null) {
                        mainHandler.post(() -> {
                                    AdBatch adBatch = AdBatch.SPLASH;
                                    listener.onAdLoadFail(adBatch.derive(1), -1,
                                            "load ad fail: code:" + code, AdSceneLoader.this);
                                    listener.onAdCompleted(adBatch.derive(1), -1, 0, true, AdSceneLoader.this);
                                }
                        );
                    }
                }
            }
        });
    }

    /**
     * Pre-roll follows the same steps as onAdPaused, but it calls requestPasterAd with an extra
     * argument of 0 and types every item as Video.
     */
    @Override
    public void onAdResumed(PlayerEventListener listener) {
        super.onAdResumed(listener);

        final AdPosition adScenes = AdPosition.PreRoll;
        String adScenesId = findTypeName(adScenes);
        AdConfig adConfig = findConfig(adScenes);
        if (adScenesId == null || adConfig == null) {
            if (listener != null) {
                AdBatch adBatch = AdBatch.PRE_ROLL;
                listener.onAdLoadFail(adBatch.derive(1), -1, "load ad fail: adScenesId:" + adScenesId +
                        ", adConfig:" + adConfig, this);
                listener.onAdCompleted(adBatch.derive(1), -1, 0, true, this);
            }
            return;
        }
        if (listener != null) {
            listener.onAdLoading(AdBatch.PRE_ROLL.derive(1), 0, AdSceneLoader.this);
        }
        AdManager.requireInstance().requestPasterAd(adScenesId, placementId, 0, new AdListener<PlainItem>() {
            @Override
            public void onResult(int code, Style style, List<PlainItem> plainItems) {
                if (code == 0) {
                    if (null == plainItems || plainItems.isEmpty()) {
                        Logger.logMessage("onPreRollStart konka return ads is empty");
                        if (listener != null) {
                            mainHandler.post(() -> {
                                        AdBatch adBatch = AdBatch.PRE_ROLL;
                                        listener.onAdLoadFail(adBatch.derive(1), -1,
                                                "konka return ads is empty", AdSceneLoader.this);
                                        listener.onAdCompleted(adBatch.derive(1), -1, 0, true, AdSceneLoader.this);
                                    }
                            );
                        }
                    } else {
                        AdBatch adBatch = new AdBatch(1);
                        adBatch.ads = new ArrayList<>();
                        int totalContentDuration = 0;
                        for (final PlainItem content : plainItems) {
                            Ad ad = new Ad();
                            ad.adScenes = adScenes;
                            // Every pre-roll item is typed Video whatever the item holds.
                            ad.adType = ContentType.Video;
                            ad.contentUrl = content.resolveValue();
                            fillAd(ad, content, adConfig);
                            adBatch.ads.add(ad);
                            totalContentDuration += (ad.adDuration);
                        }
                        adBatch.configId = adConfig.id;
                        adBatch.adScenes = adScenes;
                        adBatch.totalDuration = totalContentDuration;
                        adBatch.playSecond = adConfig.playStatus == 1
                                ? adConfig.playSecond : 0;
                        mainHandler.post(() -> {
                                    if (listener != null) {
                                        listener.onAdLoaded(adBatch, 0, AdSceneLoader.this);
                                    }
                                    if (adPlayerView != null) {
                                        // adList is swapped here, on the main thread right before
                                        // play, to keep the forwarder's indexes aligned with this
                                        // batch as on the splash path.
                                        adList = plainItems;
                                        adPlayerView.play(adBatch, new AdEventForwarder(listener));
                                    } else if (listener != null) {
                                        listener.onAdLoadFail(AdBatch.PRE_ROLL.derive(1), -1, "adPlayerView is null", AdSceneLoader.this);
                                        listener.onAdCompleted(AdBatch.PRE_ROLL.derive(1), -1, 0, true, AdSceneLoader.this);
                                    }
                                }
                        );
                    }
                } else {
                    if (listener != null) {
                        mainHandler.post(() -> {
                                    AdBatch adBatch = AdBatch.PRE_ROLL;
                                    listener.onAdLoadFail(adBatch.derive(1), -1,
                                            "load ad fail: code:" + code, AdSceneLoader.this);
                                    listener.onAdCompleted(adBatch.derive(1), -1, 0, true, AdSceneLoader.this);
                                }
                        );
                    }
                }
            }
        });
    }

    /**
     * Clears adList after the base release, so forwarder callbacks that read adList return early
     * for later events; onAdPrepared still reports because it reads the batch.
     */
    @Override
    public void release() {
        super.release();
        adList = null;
    }
}
