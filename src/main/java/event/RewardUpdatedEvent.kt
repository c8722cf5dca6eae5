package event

/**
 * 触发点领取到奖励，优惠券等列表需要刷新
 */
class RewardUpdatedEvent
