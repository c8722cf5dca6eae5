/*
 * A queue entry whose show step returns the dialog fragment it displayed.
 */
package app.device

import viewmodel2.AppDialogFragment

class FragmentDialogConfig : DialogConfig() {
    /**
     * 显示的dialog
     */
    lateinit var showDialogFragment: () -> AppDialogFragment
}
