package event

import com.veldato.ralnono.data.rsp.RecommendMsgRsp

/**
 * 会员中心、续费确认页不弹推荐消息框，改为广播消息列表
 */
data class RecommendMsgEvent(val msgList: List<RecommendMsgRsp>)
