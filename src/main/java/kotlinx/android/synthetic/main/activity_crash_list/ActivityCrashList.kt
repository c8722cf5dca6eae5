// View accessors for layout/activity_crash_list.xml (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.activity_crash_list

import com.veldato.ralnono.R

/**
 * requireView() throws IllegalStateException while the fragment has no view, so these accessors
 * work only from the return of onCreateView until onDestroyView.
 */
val androidx.fragment.app.Fragment.tx_setting_title: android.widget.TextView get() = requireView().findViewById(R.id.tx_setting_title)
/**
 * Each read looks the view up again; keep it in a local when it is used repeatedly.
 */
val androidx.fragment.app.Fragment.rlv_file: com.veldato.ralnono.widget.TvRecyclerView get() = requireView().findViewById(R.id.rlv_file)
val androidx.fragment.app.Fragment.lyEmpty: com.veldato.ui.tvlayout.TvLinearLayout get() = requireView().findViewById(R.id.lyEmpty)
val androidx.fragment.app.Fragment.btnHome: com.veldato.ralnono.widget.ScaleTextView get() = requireView().findViewById(R.id.btnHome)
