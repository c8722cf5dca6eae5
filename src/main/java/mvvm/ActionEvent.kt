package mvvm

/**
 * ViewModel 发给视图层的界面动作（加载框、Toast、关闭页面），由 [ViewModelHost.handleActionEvent] 处理
 */
abstract class ActionEvent
