/*
 * Hosts a bare BaseActivity subclass, calls its ViewModel's loading, dismiss and finish actions,
 * and checks the dialog and activity each time.
 */
package com.veldato.core.http.base

import android.app.Application
import app.base.BaseViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A ViewModel got through getViewModel drives its page: loading, dismiss and finish reach the host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi", application = Application::class)
class BaseActivityTest {

    class HostActivity : BaseActivity() {
        /**
         * Resolved through the delegate getViewModel returns; the test reads it only after setup.
         */
        val viewModel by getViewModel(BaseViewModel::class.java)
    }

    @Test
    fun viewModelActionsReachTheActivity() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

        activity.viewModel.showLoading("loading")
        // The newest dialog Robolectric recorded is taken as the loading dialog and kept, so
        // dismissal is checked on that same instance.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)

        activity.viewModel.dismissLoading()
        assertFalse(loading.isShowing)

        activity.viewModel.finishView()
        // isFinishing only shows finish() was called; the controller never destroys the activity.
        assertTrue(activity.isFinishing)
    }
}
