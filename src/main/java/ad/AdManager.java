package ad;

import android.content.Context;
import android.widget.ImageView;

/**
 * What the ad code needs from the app, set once by MainApplicationLike.initAdManager(): image
 * loading, opening links and the member center, event reports, the MAC address and the VIP state.
 * Until a part is set, its calls do nothing (and the questions answer "no").
 */
public final class AdManager {
    public interface ImageLoader {
        void load(ImageView imageView, String url);
    }

    public interface MemberCenterStarter {
        void start(Context context);
    }

    public interface UrlHandler {
        void open(String url);
    }

    public interface EventReporter {
        void report(String page, String action, String value, String extra);
    }

    public interface MacAddressProvider {
        String getMacAddress();
    }

    public interface VipChecker {
        boolean isVip();
    }

    private static ImageLoader imageLoader;
    private static MemberCenterStarter memberCenterStarter;
    private static UrlHandler urlHandler;
    private static EventReporter eventReporter;
    private static MacAddressProvider macAddressProvider;
    private static VipChecker vipChecker;
    private static Context lastContext;

    private AdManager() {
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static void setMemberCenterStarter(MemberCenterStarter starter) {
        memberCenterStarter = starter;
    }

    public static void setUrlHandler(UrlHandler handler) {
        urlHandler = handler;
    }

    public static void setEventReporter(EventReporter reporter) {
        eventReporter = reporter;
    }

    public static void setMacAddressProvider(MacAddressProvider provider) {
        macAddressProvider = provider;
    }

    public static void setVipChecker(VipChecker checker) {
        vipChecker = checker;
    }

    public static void loadImage(ImageView imageView, String url) {
        if (imageLoader != null) {
            lastContext = imageView.getContext();
            imageLoader.load(imageView, url);
        }
    }

    /** Opens an ad's link (an app page or a deep link). */
    public static void openApp(String url) {
        if (urlHandler != null) {
            urlHandler.open(url);
        }
    }

    public static void reportEvent(String page, String action, String value, String extra) {
        if (eventReporter != null) {
            eventReporter.report(page, action, value, extra);
        }
    }

    public static void report(String page, String action, String value, String extra) {
        reportEvent(page, action, value, extra);
    }

    public static String getMacAddress() {
        return macAddressProvider != null ? macAddressProvider.getMacAddress() : null;
    }

    /** The reports' "logged in" flag: the only account state this module is given is the VIP check. */
    public static boolean isLoggedIn() {
        return vipChecker != null && vipChecker.isVip();
    }

    /** Whether the "open membership, no ads" switch applies: the user is a member. */
    public static boolean isSwitchOn() {
        return vipChecker != null && vipChecker.isVip();
    }

    /** OK on a playing ad: "press OK to become a member and skip ads" opens the member center. */
    public static void onAdClicked() {
        if (memberCenterStarter != null && lastContext != null) {
            memberCenterStarter.start(lastContext);
        }
    }
}
