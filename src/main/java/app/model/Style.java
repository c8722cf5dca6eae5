/*
 * Text style settings in which maxLines and gravity start at -1, while width, color and bold start
 * at 0, 0 and false. The setters store values as given.
 */
package app.model;

public class Style {

    public int maxLines = -1;

    public int gravity = -1;

    public int width;

    public int color;

    public boolean bold;

    public boolean isBold() {
        return bold;
    }

    public void setWidth(int i) {
        width = i;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setGravity(int alignment) {
        gravity = alignment;
    }

    public void setMaxLines(int count) {
        maxLines = count;
    }

}
