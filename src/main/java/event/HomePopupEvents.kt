package event

import com.veldato.ralnono.data.rsp.RecommendMsgRsp

/** 收到的消息提醒，首页延后弹出 */
data class GetMsgEvent(val msg: List<RecommendMsgRsp>)
