/*
 * Turns integer codes into More-menu entries with one title per code, and an unknown code gets an
 * empty title. getMoreMenuItems filters one shared list of all five entries, so exactly one of
 * favourite and cancel-favourite appears.
 */
package com.veldato.players.palyer.controller.view.controller.menus.listitems

import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType

data class MoreMenuItem(val moreMenu:Int,val enabled:Boolean=false) : MenuItem {
    override val imageUrl: Nothing? = null
    override var isSelected: Boolean = false
    override val title: String = when (moreMenu) {
        MORE_HOME -> "首页"
        MORE_FAVORITE -> "收藏"
        MORE_CANCEL_FAVORITE -> "取消收藏"
        MORE_FEEDBACK -> "反馈"
        MORE_EPISODE_SKIP -> "跳过片头/片尾："
        else -> ""
    }
    override val type: MenuType = MenuType.More
    
    companion object {
        const val MORE_HOME = 0           // 首页
        const val MORE_FAVORITE = 1       // 收藏
        const val MORE_CANCEL_FAVORITE = 2 // 取消收藏
        const val MORE_FEEDBACK = 3       // 反馈
        const val MORE_EPISODE_SKIP = 4

        // 共享的全部菜单项，按收藏状态过滤后返回
        private val allMoreItems = listOf(
            MoreMenuItem(MORE_EPISODE_SKIP),
            MoreMenuItem(MORE_HOME),
            MoreMenuItem(MORE_FAVORITE),
            MoreMenuItem(MORE_CANCEL_FAVORITE),
            MoreMenuItem(MORE_FEEDBACK)
        )
        
        /**
         * 获取更多菜单项列表
         * @param hasFavorite 是否已收藏
         * @return 更多菜单项列表
         */
        fun getMoreMenuItems(hasFavorite: Boolean): List<MoreMenuItem> {
            return if (hasFavorite) {
                // For example, hasFavorite true returns skip, home, cancel-favourite and feedback
                // in that order, while false returns favourite in place of cancel-favourite.
                allMoreItems.filter { it.moreMenu != MORE_FAVORITE }
            } else {
                allMoreItems.filter { it.moreMenu != MORE_CANCEL_FAVORITE }
            }
        }
    }
}
