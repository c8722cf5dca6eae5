package com.veldato.ralnono.business.record

import android.view.KeyCharacterMap
import android.view.KeyEvent

/**
 * A remote without a menu key opens the record page's edit panel by a long press on OK instead.
 */
fun useLongPressMenu(): Boolean = !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_MENU)
