package app.event

/**
 * 会员卡已使用
 */
class MemberCardUsedEvent
