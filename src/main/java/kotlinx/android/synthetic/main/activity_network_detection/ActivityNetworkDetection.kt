// View accessors for layout/activity_network_detection.xml (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.activity_network_detection

import com.veldato.ralnono.R

/**
 * Declared on Fragment under the same name as the crash-list accessor, so a file importing both
 * must alias one of them or the name is ambiguous.
 */
val androidx.fragment.app.Fragment.tx_setting_title: android.widget.TextView get() = requireView().findViewById(R.id.tx_setting_title)
/**
 * Like every accessor here, each read goes through requireView(), so it throws if the fragment's
 * view isn't created yet or is already destroyed.
 */
val androidx.fragment.app.Fragment.logContent: android.widget.TextView get() = requireView().findViewById(R.id.logContent)
val androidx.fragment.app.Fragment.tvLoading: android.widget.TextView get() = requireView().findViewById(R.id.tvLoading)
/**
 * Listeners set through these buttons belong to the current view and must be set again when the
 * view is recreated.
 */
val androidx.fragment.app.Fragment.restart_btn: android.widget.Button get() = requireView().findViewById(R.id.restart_btn)
val androidx.fragment.app.Fragment.retry_btn: android.widget.Button get() = requireView().findViewById(R.id.retry_btn)
/**
 * ivLan, ivExternalNetwork and ivServer each have a LoadingResult counterpart declared below.
 */
val androidx.fragment.app.Fragment.ivLan: android.widget.ImageView get() = requireView().findViewById(R.id.ivLan)
val androidx.fragment.app.Fragment.ivExternalNetwork: android.widget.ImageView get() = requireView().findViewById(R.id.ivExternalNetwork)
val androidx.fragment.app.Fragment.ivServer: android.widget.ImageView get() = requireView().findViewById(R.id.ivServer)
val androidx.fragment.app.Fragment.ivResult: android.widget.ImageView get() = requireView().findViewById(R.id.ivResult)
val androidx.fragment.app.Fragment.ivLanLoadingResult: android.widget.ImageView get() = requireView().findViewById(R.id.ivLanLoadingResult)
val androidx.fragment.app.Fragment.ivExternalNetworkLoadingResult: android.widget.ImageView get() = requireView().findViewById(R.id.ivExternalNetworkLoadingResult)
val androidx.fragment.app.Fragment.ivServerLoadingResult: android.widget.ImageView get() = requireView().findViewById(R.id.ivServerLoadingResult)
/**
 * These three are SVGAImageView from the svgaplayer library, not ImageView; the property type must
 * match the layout's view class or the read throws ClassCastException.
 */
val androidx.fragment.app.Fragment.loading_internal_network: com.opensource.svgaplayer.SVGAImageView get() = requireView().findViewById(R.id.loading_internal_network)
val androidx.fragment.app.Fragment.loading_external_network: com.opensource.svgaplayer.SVGAImageView get() = requireView().findViewById(R.id.loading_external_network)
val androidx.fragment.app.Fragment.loading_server: com.opensource.svgaplayer.SVGAImageView get() = requireView().findViewById(R.id.loading_server)
