package pages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.crashlist.CrashListFragment
import app.device.appContext
import app.device.startIntent
import app.playerconfig.PlayTestFragment
import app.ui.exchange.CdKeyRecordFragment
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.business.fragments.container.ContainerStandActivity
import com.veldato.ralnono.business.mine.network.NetworkDetectionFragment
import exchange.CdKeyFragment
import web.H5Fragment

/**
 * 页面类型路由配置
 */
object PageRouter {
    /**
     * Every type here maps to ContainerStandActivity, the same class createIntent falls back to
     * for unknown types.
     */
    private val pageClasses = mapOf(
        "PAGE_TYPE_H5" to ContainerStandActivity::class.java,
        "PAGE_TYPE_CDKEY" to ContainerStandActivity::class.java,
        "PAGE_TYPE_CDKEY_RECORD" to ContainerStandActivity::class.java,
        "PAGE_TYPE_NETWORK_DECTION" to ContainerStandActivity::class.java,
        "PAGE_TYPE_PLAYER_TEST" to ContainerStandActivity::class.java,
        "PAGE_TYPE_CRASH_LIST" to ContainerStandActivity::class.java,
    )

    /**
     * 构建fragment对象
     */
    fun createFragment(pageType: String?, bundle: Bundle?): Fragment? {
        // A null or unknown pageType returns null, and no bundle is applied.
        return when (pageType) {
            "PAGE_TYPE_H5" -> H5Fragment()
            "PAGE_TYPE_CDKEY" -> CdKeyFragment()
            "PAGE_TYPE_CDKEY_RECORD" -> CdKeyRecordFragment()
            "PAGE_TYPE_PLAYER_TEST" -> PlayTestFragment()
            "PAGE_TYPE_NETWORK_DECTION" -> NetworkDetectionFragment()
            "PAGE_TYPE_CRASH_LIST" -> CrashListFragment()
            else -> null
        }?.apply {
            // The bundle is set as the arguments as given, including null.
            arguments = bundle
        }
    }

    /**
     * 获取启动Fragment页的Intent
     *
     * @param pageType 要打开的Fragment页标识
     * @param bundle 参数bundle
     */
    fun createIntent(pageType: String,
                     bundle: Bundle?): Intent {
        val clazz = pageClasses[pageType] ?: ContainerStandActivity::class.java

        LogUtils.iTag("FragmentPages", "get start intent pageType:$pageType, bundle:$bundle, clazz:$clazz")
        return Intent(appContext(), clazz).apply {
            // putExtras runs after this, so a bundle entry under the same key replaces the page
            // type.
            putExtra("KEY_FRAGMENT_PAGE_TYPE", pageType)
            if (bundle != null) {
                putExtras(bundle)
            }
        }
    }

    /**
     * 启动Fragment页
     */
    fun start(context: Context, pageType: String, bundle: Bundle? = null) {
        val intent = createIntent(pageType, bundle)
        // The intent is built with appContext(), while the caller's context is passed separately
        // to startIntent.
        intent.startIntent(context)
    }
}
