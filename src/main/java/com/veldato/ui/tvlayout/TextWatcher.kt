/*
 * Bundles the three text-change callbacks as replaceable lambdas, each defaulting to a no-op.
 */
package com.veldato.ui.tvlayout

import android.text.Editable

class TextWatcher(
    var beforeTextChanged: (CharSequence, Int, Int, Int) -> Unit = { _, _, _, _ -> },
    var onTextChanged: (CharSequence, Int, Int, Int) -> Unit = { _, _, _, _ -> },
    var afterTextChanged: (Editable) -> Unit = {}
)
