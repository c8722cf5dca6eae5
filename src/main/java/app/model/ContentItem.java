/*
 * ItemMarker item, so its level and active values are kept. Its label is header, and each added
 * note, part or group string gets replaceProgramId applied with header. Type and variant are both
 * 0, so resolveValue reads attribute key 0.
 */
package app.model;

import app.marker.ItemMarker;
import app.sdk.util.MacroReplacer;

public class ContentItem extends BaseItem implements ItemMarker {

    public String header;

    public String extra;

    public String footer;

    public int flag;

    public int kind;

    public int getKind() {
        return kind;
    }

    /**
     * True only when flag is 1 and kind is not 2; for example, kind 0 with flag 1 is usable, while
     * kind 2 with flag 1 is not.
     */
    public boolean isUsable() {
        return kind != 2 && flag == 1;
    }

    @Override
    public String getLabel() {
        return header;
    }

    public void setFooter(String label) {
        footer = label;
    }

    public void setKind(int priority) {
        kind = priority;
    }

    public void setFlag(int active) {
        flag = active;
    }

    public void setHeader(String label) {
        header = label;
    }

    public void setExtra(String label) {
        extra = label;
    }

    @Override
    public String transform(String value) {
        return MacroReplacer.replaceProgramId(value, header);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getVariant() {
        return 0;
    }

}
