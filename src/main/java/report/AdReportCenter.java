package report;

import ad.AdManager;

/**
 * Reports that an ad's target was shown (the viewer jumped to it) through the app's event
 * reporter.
 */
public final class AdReportCenter {
    private static AdReportCenter instance;

    private AdReportCenter() {
    }

    public static synchronized AdReportCenter requireInstance() {
        if (instance == null) {
            instance = new AdReportCenter();
        }
        return instance;
    }

    public void reportAdShow(String adId) {
        AdManager.reportEvent("drama_detail_page", "ad_target_show", adId != null ? adId : "-1", "-1,-1,-1,-1,-1,-1,-1");
    }
}
