package app.event

/**
 * 续费预下单前需要登录时发出
 */
class BeforeRenewLoginEvent
