/*
 * Language menu entry holding a language code and an episodeNo string; only the code decides the
 * title.
 */
package com.veldato.players.palyer.controller.view.controller.menus.listitems

import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType

data class LanguageMenuItem(val language:Int,val episodeNo:String,override var isSelected: Boolean=false) :
    MenuItem {
    override val imageUrl: String? = null
    /**
     * Only LANGUAGE_CANTONESE (0) maps to 粤语; 1 and any other value fall back to 普通话.
     */
    override val title: String = if(language == LANGUAGE_CANTONESE) "粤语" else "普通话"
    override val type: MenuType = MenuType.Language
    
    companion object {
        const val LANGUAGE_CANTONESE = 0  // 粤语
        const val LANGUAGE_MANDARIN = 1   // 普通话
    }
}
