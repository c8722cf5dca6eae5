package app.account

/** 登录态快照：token 值相同但安装次序不同，也必须被视为不同会话。*/
internal data class AccountSessionSnapshot(
    val tokens: AccountTokenSnapshot,
    val revision: Long
)
