package com.veldato.ralnono

import android.app.Application
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Without an annotation processor Glide finds the app's module only through the manifest: its
 * registerComponents must have put the OkHttp loader in front for web images.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi", application = Application::class)
class MainAppGlideModuleTest {

    @Test
    fun glideLoadsWebImagesThroughTheAppModulesOkHttpClient() {
        val glide = Glide.get(RuntimeEnvironment.getApplication())
        val loaders = glide.registry.getModelLoaders(GlideUrl("http://127.0.0.1/a.png"))
        assertTrue(loaders.first() is OkHttpUrlLoader)
    }
}
