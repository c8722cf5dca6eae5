package viewmodel2

import androidx.fragment.app.DialogFragment

/**
 * 应用内弹窗的基类。[app.device.DialogQueue] 按此类型记录由队列弹出的弹窗，
 * 在其销毁时派发下一个。
 */
open class AppDialogFragment : DialogFragment()
