/*
 * Carries an integer full-screen flag and an optional selected recommend entry.
 */
package app.event

import com.veldato.ralnono.data.rsp.ContentColumnsRsp

data class HomeVideoBarFullScreenEvent(val isFullScreen : Int,var selectedRecommend: ContentColumnsRsp.Recommend?)
