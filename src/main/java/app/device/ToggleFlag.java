/*
 * Holds one public boolean, false by default, that callers set, clear and query; isDisabled
 * returns its negation.
 */
package app.device;

/** Simple mutable on/off switch. */
public final class ToggleFlag {
    public boolean enabled;

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isDisabled() {
        return !enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
