/*
 * Holds one attribute with a name, size, hint, value, description and enabled flag.
 * BaseItem.valueFor returns the hint when enabled is true and the description otherwise. Name and
 * size are set only by the two-argument constructor and the rest through setters. The no-argument
 * constructor leaves the strings null, size 0 and enabled false.
 */
package app.model;

public class Attribute {

    public String name;

    public int size;

    public String hint;

    public String value;

    public String description;

    public boolean enabled;

    public Attribute() {
    }

    public Attribute(String name, int size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getHint() {
        return hint;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

}
