/*
 * Declares an empty OneGroupExt class with no members or behavior.
 */
package com.veldato.ui.widget.oneview

class OneGroupExt{
}
