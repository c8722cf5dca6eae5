package app.event

/**
 * 账号关联授权流程结束
 */
class AuthFinishedEvent
