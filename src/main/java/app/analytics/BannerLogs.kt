/*
 * Sends banner and header-button events for any screen named by PageType. The enum supplies the
 * page string, so one set of methods serves the home, filter and detail screens.
 */
package app.analytics

import app.device.logEvent
import app.device.getRouteParam
import app.device.getRouteType

class BannerLogs {
    enum class PageType(val pageName: String) {
        HOME("home_tab_page"), FILTER("drama_classify_page"), VIDEO_DETAIL("item_detail_page")
    }

    companion object BannerEvents {
        /**
         * A null bannerUrl logs nothing. Otherwise the label is "id,routeType,routeParam": banner
         * 7 gives "7," followed by getRouteType and getRouteParam of the URL. clickBanner builds
         * the same label.
         */
        fun showBanner(bannerId: Long,pageType: PageType, bannerUrl: String?) {
            bannerUrl?.let {
                logEvent(pageType.pageName,"banner_show", "$bannerId,${getRouteType(it)},${getRouteParam(it)}")
            }
        }
        fun clickSearch(pageType: PageType) {
            logEvent(pageType.pageName,"go_search_page_click")
        }
        fun clickMySetting(pageType: PageType) {
            logEvent(pageType.pageName,"go_my_setting_page_click")
        }
        fun clickHistory(pageType: PageType) {
            logEvent(pageType.pageName,"go_history_page_click")
        }
        fun clickLogin(pageType: PageType) {
            logEvent(pageType.pageName,"go_login_page_click")
        }

        fun clickBanner( bannerId: Long,pageType: PageType, bannerUrl: String?) {
            bannerUrl?.let {
                logEvent(pageType.pageName,"banner_click", "$bannerId,${getRouteType(it)},${getRouteParam(it)}")
            }
        }
    }
}
