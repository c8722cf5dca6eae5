package playback2

/**
 * 当前播放状态:
开始:start
暂停后继续:resume
切集:switch
中途退出/完成播放：pause
 */
enum class PlayAction(val value: Int) {
    /**
     * 刚恢复播放（含刚开始播放以及中途退出后，重新开始）
     */
    START(1),

    /**
     * 暂停后继续
     */
    RESUME_AFTER_PAUSE(2),

    /**
     * 暂停播放或用户中途退出，也可能表示播放完成
     */
    PAUSE_OR_END(3),
    /**
     * Switching to another episode, with code 4.
     */
    SWITCH_EPISODE(4);

    companion object
}
