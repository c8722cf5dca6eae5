/*
 * Turns deep-link URLs into screen launches. startByUrl ignores any URL that lacks the fixed page
 * prefix. Otherwise the URL's "type" query parameter chooses the branch in buildStartIntent that
 * builds the target from the other query parameters, and the result is started from any Context,
 * optionally on top of the home screen. getRouteType and getRouteParam read the same type codes on
 * their own to report a route and its key parameter, with "-1" meaning absent. No state is kept,
 * and every call parses the URL again.
 */
package app.device

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.business.filter.FilterActivity
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.business.mine.center.MineCenterActivity
import com.veldato.ralnono.business.mine.coupon.MyCouponActivity
import com.veldato.ralnono.business.mine.member.MemberCenterActivity
import com.veldato.ralnono.business.mine.setting.SettingActivity
import com.veldato.ralnono.business.player.FullScreenVideoPlayerActivity
import com.veldato.ralnono.business.player.VideoDetailActivity
import com.veldato.ralnono.business.rank.RankPlayActivity
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.business.schedule.MyScheduleActivity
import com.veldato.ralnono.business.search.SearchActivity
import com.veldato.ralnono.business.subject.EpisodeSubjectActivity
import com.veldato.ralnono.data.rsp.MyCouponRsp
import exchange.CdKeyFragment
import app.user.UserInfoManager
import web.H5Fragment
import java.util.concurrent.CancellationException

/**
 * Two different "absent" results come back: "" for an empty receiver, and null for a non-empty URL
 * without an episodeNo parameter.
 */
fun String.parseEpisodeNo(): String? {
    if (this.isEmpty()) {
        return ""
    }

    val uri = Uri.parse(this)
    return uri.getQueryParameter("episodeNo")
}

/**
 * Picks the one parameter that identifies each route. For example, "...page?type=401&episodeNo=E7"
 * gives "E7", while type 101, an unlisted type, a missing parameter or a null URL all give "-1".
 * Types 401 and 1001 both read episodeNo.
 */
fun getRouteParam(entryUrl: String?): String {
    if (entryUrl != null) {
        val uri = Uri.parse(entryUrl)
        val type = uri.getQueryParameter("type")
        type?.let {
            when (type) {
                "201" -> {
                    return uri.getQueryParameter("filter") ?: "-1"
                }

                "401" -> {
                    return uri.getQueryParameter("episodeNo") ?: "-1"
                }

                "601" -> {
                    return uri.getQueryParameter("subjectId") ?: "-1"
                }

                "901" -> {
                    return uri.getQueryParameter("URL") ?: "-1"
                }

                "1001" -> {
                    return uri.getQueryParameter("episodeNo") ?: "-1"
                }
            }
        }
    }
    return "-1"
}


/**
 * Returns the raw type unchanged, so "type=" gives an empty string. "-1" comes back only for a
 * null URL or a missing type parameter.
 */
fun getRouteType(entryUrl: String?): String {
    if (entryUrl != null) {
        val uri = Uri.parse(entryUrl)
        val type = uri.getQueryParameter("type")
        type?.let {
            return type
        }
    }
    return "-1"
}

/**
 * The suppression covers case 401, where the inner from (an Int) shadows the outer from (a
 * String). Each "return null" inside a branch leaves the whole function, so that URL starts
 * nothing, and the same happens for any type code not listed.
 */
@Suppress("NAME_SHADOWING")
fun buildStartIntent(context: Context, cachedUri: Uri, isFromExternal: Boolean): Intent? {
    val type = cachedUri.getQueryParameter("type")
    LogUtils.d("getStartIntent type:$type")
    return when (type) {
        "100" -> {
            val argType = cachedUri.getQueryParameter("channelId")
            // A present but non-numeric channel id aborts the routing
            val channelId = if (argType != null) {
                argType.toIntOrNull() ?: return null
            } else {
                null
            }
            // A missing channelId reaches createHomeIntent as null.
            return HomeActivity.createHomeIntent(channelId)
        }

        "101" -> {
            // Login state is read when the Intent is built, not when it is started.
            if (UserInfoManager.isLoggedIn()) {
                Intent(context, MineCenterActivity::class.java)
            } else {
                Intent(context, LoginActivity::class.java)
            }
        }

        "201" -> {
            // A missing filter and a non-numeric one such as "abc" both produce null.
            val argType = cachedUri.getQueryParameter("filter") ?: return null
            val filter = argType.toIntOrNull() ?: return null
            FilterActivity.newIntent(filter)
        }

        "301" -> {
            Intent(context, SearchActivity::class.java)
        }

        "401" -> {
            val episodeNo = cachedUri.getQueryParameter("episodeNo")
            // Defaults apply only to absent parameters. For example, from=x makes the whole
            // function return null, while a non-numeric episodeNum just becomes null and is passed
            // on.
            val from = cachedUri.getQueryParameter("from") ?: "0"

            val keyword = cachedUri.getQueryParameter("searchWord") ?: ""
            val rcmdId = cachedUri.getQueryParameter("rcmdId") ?: "0"
            val episodeNum = cachedUri.getQueryParameter("episodeNum")?.toIntOrNull()

            if (episodeNo != null) {
                val from = from.toIntOrNull() ?: return null
                VideoDetailActivity.buildIntent(episodeNo, from, keyword, rcmdId, episodeNum)
            } else {
                null
            }
        }

        "501" -> {
            RecordActivity.newIntent(1)
        }

        "601" -> {
            val apkChannelId = cachedUri.getQueryParameter("apkChannelId")
            val apkColumnId = cachedUri.getQueryParameter("apkColumnId")
            val subjectId = cachedUri.getQueryParameter("subjectId")
            return EpisodeSubjectActivity.buildIntent(apkChannelId, apkColumnId, subjectId)
        }

        "701" -> {
            Intent(context, SettingActivity::class.java)
        }

        "801" -> {
            val productName = cachedUri.getQueryParameter("productName")
            val userRewardCode = cachedUri.getQueryParameter("userRewardCode")

            // Every productIds value is collected in order. An absent key gives an empty list, not
            // null.
            val productIds = cachedUri.getQueryParameters("productIds")
            val chooseProductList = try {
                productIds.map { productId ->
                    MyCouponRsp.RelationProduct(productId.toLong(), null)
                }
            } catch (cause: Throwable) {
                // One bad id discards the whole list. With productIds=1&productIds=x, toLong
                // throws on "x", and null is passed instead of the partial list.
                LogUtils.e(cause)
                null
            }

            MemberCenterActivity.createIntent(productName, userRewardCode, chooseProductList)
        }

        "901" -> {
            val url = cachedUri.getQueryParameter("URL")
            val linkUrl = cachedUri.getQueryParameter("linkUrl")
            val productName = cachedUri.getQueryParameter("productName")

            // URL is required. linkUrl and productName are passed on only when both are non-blank;
            // otherwise the one-argument form is used.
            if (url.isNullOrBlank()) {
                null
            } else if (productName.isNullOrBlank() || linkUrl.isNullOrBlank()) {
                H5Fragment.newInstance(url, isFromExternal = isFromExternal)
            } else {
                H5Fragment.newInstance(url, linkUrl, productName, isFromExternal)
            }
        }

        "1001" -> {
            val episodeNo = cachedUri.getQueryParameter("episodeNo")
            // A missing or non-numeric hisEpisodeNum both fall back to 1. For example,
            // hisEpisodeNum=0 stays 0, while hisEpisodeNum=two becomes 1.
            val hisEpisodeNum = if (cachedUri.getQueryParameter("hisEpisodeNum") == null) {
                1
            } else {
                cachedUri.getQueryParameter("hisEpisodeNum")?.toIntOrNull() ?: 1
            }
            val searchWord = cachedUri.getQueryParameter("searchWord")
            if (episodeNo != null) {
                FullScreenVideoPlayerActivity.newIntent(episodeNo, hisEpisodeNum, searchWord)
            } else {
                null
            }
        }

        "1101" -> {
            MyCouponActivity.newIntent()
        }

        "1201" -> {
            // A cdkey that is present, even if empty, goes to buildIntent(it). Without it, the
            // no-argument form is used.
            cachedUri.getQueryParameter("cdkey")?.let {
                CdKeyFragment.buildIntent(it)
            } ?: CdKeyFragment.buildIntent()
        }

        "1301" -> {
            val valueStr = cachedUri.getQueryParameter("rankId")
            // A present but non-numeric rank id aborts the routing
            val rankId = if (valueStr != null) {
                valueStr.toLongOrNull() ?: return null
            } else {
                null
            }
            val episodeNo = cachedUri.getQueryParameter("episodeNo")
            // With rankId and episodeNo both present, both are passed. With rankId alone, the
            // one-argument form is used. Without rankId, the rank screen opens with -1.
            rankId?.let { id ->
                episodeNo?.let { RankPlayActivity.createIntent(id, it) } ?: RankPlayActivity.createIntent(id)
            } ?: RankPlayActivity.createIntent(-1)
        }

        "1401" -> {
            //预约
            Intent(context, MyScheduleActivity::class.java)
        }

        else -> {
            // Returning null here means startByUrl starts nothing for this URL.
            LogUtils.e("startAtyByUrl", "没有匹配的跳转类型：$type")
            null
        }
    }
}

//跳转页面
fun Intent.startIntent(context: Context? = null) {
    (context ?: appContext()).startActivityFromAnyContext(this)
}

// The same two jumps in the forms some callers use: startIntent(intent, ctx) and url.startByUrl(ctx)
@JvmName("startIntentWith")
fun startIntent(intent: Intent, context: Context? = null) = intent.startIntent(context)

@JvmName("startByUrlFrom")
fun String?.startByUrl(context: Context? = null) = startByUrl(this, context)

//跳转页面-DeepLink处理
@JvmOverloads
fun startByUrl(url: String?, context: Context? = null, isIntercepted: Boolean = false, isFromExternal: Boolean = false) {
    //路由跳转验证
    if (url == null || url.isBlank() || !url.contains("mdd://ralnono.veldato.com.cn/page")) {
        // Null, blank and non-matching URLs return without any log.
        return
    }
    try {
        val ctx: Context = context ?: appContext()
        LogUtils.d("startAtyByUrl", "跳转Url：$url")
        val uri = Uri.parse(url)
        val type = uri.getQueryParameter("type")
        // A URL that passes the prefix check but has no type, or a blank one, opens the home
        // screen instead of nothing.
        val startIntent = if (type.isNullOrBlank()) {
            LogUtils.e("startAtyByUrl", "没有跳转类型参数：$type, 默认跳转到首页")
            HomeActivity.createHomeIntent()
        } else {
            buildStartIntent(ctx, uri, isFromExternal)
        }

        //是否首页之外其它页面拦截,默认false
        if (startIntent != null) {
            // An Intent with no explicit component has a null className, so it counts as not home.
            val isHomePage = (startIntent.component?.className == HomeActivity::class.java.name)
            // When intercepted, a plain home Intent is placed below the target, so leaving the
            // target lands on home. A home target is started alone so it is not stacked twice.
            if (isIntercepted && !isHomePage) {
                ctx.startActivitiesFromAnyContext(arrayOf(Intent().apply {
                    setClass(ctx, HomeActivity::class.java)
                }, startIntent))
            } else {
                startIntent.startIntent(ctx)
            }
        }
    } catch (cause: CancellationException) {
        // java.util.concurrent.CancellationException is itself a RuntimeException. This catch must
        // therefore stay before the next one, so that cancellation propagates instead of being
        // logged as a routing failure.
        throw cause
    } catch (cause: RuntimeException) {
        // Any other RuntimeException from parsing, building or starting is logged by class name
        // only. Errors still propagate.
        LogUtils.e("startAtyByUrl", "跳转失败：${cause.javaClass.simpleName}")
    }
}
