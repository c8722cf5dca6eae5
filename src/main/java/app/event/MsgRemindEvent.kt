package app.event

import com.veldato.ralnono.data.rsp.RecommendMsgRsp

/**
 * 触发点拉取到的提醒消息，播放提醒(messageType 3)与其他消息分两次发出
 */
data class MsgRemindEvent(val msgList: List<RecommendMsgRsp>)
