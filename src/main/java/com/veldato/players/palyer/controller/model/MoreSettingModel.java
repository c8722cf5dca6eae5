/*
 * Plain holder for one more-menu row with a name, a MoreType and a status int; the Builder fills
 * in only the name and the type.
 */
package com.veldato.players.palyer.controller.model;

/**
 * One entry of the player's "more" menu: its name, what it does, and for COLLECT whether the video
 * is collected (status 1) or not (0).
 */
public class MoreSettingModel {
    public enum MoreType {
        HOME,
        COLLECT,
        FEEDBACK
    }

    private String settingName;
    private MoreType type;
    /**
     * Defaults to 0; only setStatus changes it, and the Builder never does.
     */
    private int status;

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public MoreType getType() {
        return type;
    }

    public void setType(MoreType type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class Builder {
        private final MoreSettingModel model = new MoreSettingModel();

        public Builder setSettingName(String settingName) {
            model.settingName = settingName;
            return this;
        }

        public Builder setType(MoreType type) {
            model.type = type;
            return this;
        }

        /**
         * Returns the single instance the builder holds. Setters called on the same builder
         * afterwards change a model already built, and two build calls give the same object.
         */
        public MoreSettingModel build() {
            return model;
        }
    }
}
