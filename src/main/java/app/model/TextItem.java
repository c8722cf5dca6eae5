/*
 * Fixed-variant item labelled by its text, with type 3, that applies replaceProgramId with that
 * text to each added string.
 */
package app.model;

import app.sdk.util.MacroReplacer;

public class TextItem extends FixedItem {

    public String text;

    public TextItem(String text) {
        this.text = text;
    }

    @Override
    public String getLabel() {
        return text;
    }

    @Override
    public String transform(String something) {
        return MacroReplacer.replaceProgramId(something, text);
    }

    @Override
    public int getType() {
        return 3;
    }

}
