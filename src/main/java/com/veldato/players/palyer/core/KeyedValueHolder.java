/*
 * Keeps a single current key with one value: values are written only while the given key equals
 * the current key and a caller condition holds, and reads for any other key yield an empty string.
 */
package com.veldato.players.palyer.core;

/**
 * 保存当前key和对应value.
 */
public final class KeyedValueHolder {

    public String key = "";
    public String value = "";

    public void clear() {
        key = "";
        value = "";
    }

    public boolean putValueIfMatch(String forKey, String value, Condition condition) {
        if (forKey == null || forKey.isEmpty() || !forKey.equals(key)) {
            return false;
        }

        // Blank values are rejected, and the key is compared again after condition.run(), so a key
        // switched during that callback blocks the write.
        if (value != null && !value.trim().isEmpty() && condition.run() && forKey.equals(key)) {
            this.value = value;
            return true;
        }
        return false;
    }

    public void setKey(String key, boolean keepValue) {
        this.key = key;
        if (!keepValue) {
            value = "";
        }
    }

    public String getValueForKey(String forKey) {
        return key.equals(forKey) ? value : "";
    }

    public interface Condition {
        boolean run();
    }
}
