/*
 * Named integer codes for material placement positions, such as the splash ad and home exit
 * dialog.
 */
package com.veldato.ralnono.widget.home.topbar.material

object MaterialPutPosition {
    const val SPLASH_AD = 1 //开屏广告
    const val HOME_OPEN_VIP = 3 //首页顶部开通会员按钮
    const val MEMBER_CENTER_EXIT_DIALOG = 11 //会员一级页存量会员弹窗
    const val HOME_EXIT_DIALOG = 12 //首页退出弹窗
}
