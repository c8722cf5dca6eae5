package event

/**
 * Posted after a login that came with a visitor reward code, carrying that code.
 */
class VisitorRewardCodeEvent(val rewardCode: String)
