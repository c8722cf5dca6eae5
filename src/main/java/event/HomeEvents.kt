package event

/** 厂商鉴权流程失败（认证信息获取或账号关联失败） */
class AuthFlowFailEvent

/** 空闲时的升级检查已发出，用于每日首次登录弹窗 */
class CheckUpdateFinishEvent

/** 回到首页第一个频道（频道 id 0）时发出 */
class HomeRestartEvent

/** 登录失败，首页提示重新登录 */
class LoginFailEvent

/** 刷新首页播放记录 */
data class RefreshPlayHistoryRecordEvent(val msg: String)

/** 刷新用户信息 */
class UpdateUserInfoEvent

/** 游客使用会员卡 */
data class VisitorUseMemberCardEvent(val cardCode: String)
