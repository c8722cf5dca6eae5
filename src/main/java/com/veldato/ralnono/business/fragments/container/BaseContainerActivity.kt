/*
 * Hosts one fragment picked from the launching intent. initViews reads the page type extra, has
 * PageRouter build a fragment from it and all extras, and shows it through showFragment. When no
 * fragment comes back, the extras are logged and the activity finishes.
 */
package com.veldato.ralnono.business.fragments.container

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import pages.PageRouter

abstract class BaseContainerActivity : TvBaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_container
    }

    /**
     * 在 android.R.id.content 容器中显示 fragment
     */
    fun showFragment(fragment: Fragment) {
        val ft = supportFragmentManager.beginTransaction()
        // Replace removes any fragment already in the content root before adding this one.
        ft.replace(android.R.id.content, fragment)
        ft.commit()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val pageType = intent.getStringExtra("KEY_FRAGMENT_PAGE_TYPE")
        val fragment = PageRouter.createFragment(pageType, intent?.extras)
        if (fragment != null) {
            showFragment(fragment)
            LogUtils.d("BaseContainerActivity", "Fragment Page started! pageType:${pageType}, bundle:${intent?.extras}")
        } else {
            LogUtils.eTag("BaseContainerActivity", "Fragment Page's params wrong:${intent?.extras}")
            // With no page to show, the activity closes instead of staying blank.
            finish()
        }
    }

    companion object
}
