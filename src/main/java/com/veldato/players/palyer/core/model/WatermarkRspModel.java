/*
 * Holds watermark settings: a normal and a small logo URL, logo width and height, four location
 * offsets, begin and end times, a show type, a small-logo scale and two player picture ratios.
 * Each field has a plain getter and setter, and nothing is computed or checked. For example,
 * beginTime may be set later than endTime without complaint.
 */
package com.veldato.players.palyer.core.model;

public class WatermarkRspModel {
    /**
     * Both URLs and showType start as null until their setters run.
     */
    private String logoUrl;
    private String smallLogoUrl;
    /**
     * Four independent offsets. The class never combines them, so setting both top and bottom
     * keeps both values.
     */
    private int locationTop;
    private int locationBottom;
    private int locationLeft;
    private int locationRight;
    /**
     * No unit is fixed by this class; both times are stored exactly as passed.
     */
    private int endTime;
    private int beginTime;
    private int logoWidth;
    private int logoHeight;
    private String showType;
    /**
     * The scale defaults to 0.43 and both ratios to 1, so they hold those values until their
     * setters run, unlike the other numbers, which start at 0.
     */
    private float smallLogoScale =0.43F;
    private float playerPicRadioWidth =1;
    private float playerPicRadioHeight = 1;

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getLocationBottom() {
        return locationBottom;
    }

    public int getLocationLeft() {
        return locationLeft;
    }

    public int getLocationRight() {
        return locationRight;
    }

    public int getLocationTop() {
        return locationTop;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public float getPlayerPicRadioHeight() {
        return playerPicRadioHeight;
    }

    public float getPlayerPicRadioWidth() {
        return playerPicRadioWidth;
    }

    public String getShowType() {
        return showType;
    }

    public float getSmallLogoScale() {
        return smallLogoScale;
    }

    public String getSmallLogoUrl() {
        return smallLogoUrl;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setLocationBottom(int locationBottom) {
        this.locationBottom = locationBottom;
    }

    public void setLocationLeft(int locationLeft) {
        this.locationLeft = locationLeft;
    }

    public void setLocationRight(int locationRight) {
        this.locationRight = locationRight;
    }

    public void setLocationTop(int locationTop) {
        this.locationTop = locationTop;
    }

    public void setLogoHeight(int logoHeight) {
        this.logoHeight = logoHeight;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setLogoWidth(int logoWidth) {
        this.logoWidth = logoWidth;
    }

    public void setPlayerPicRadioHeight(float playerPicRadioHeight) {
        this.playerPicRadioHeight = playerPicRadioHeight;
    }

    public void setPlayerPicRadioWidth(float playerPicRadioWidth) {
        this.playerPicRadioWidth = playerPicRadioWidth;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setSmallLogoScale(float smallLogoScale) {
        this.smallLogoScale = smallLogoScale;
    }

    public void setSmallLogoUrl(String smallLogoUrl) {
        this.smallLogoUrl = smallLogoUrl;
    }

    @Override
    public String toString() {
        // Leaves out playerPicRadioWidth and playerPicRadioHeight, so logs do not show the two
        // ratios.
        return "WatermarkRspModel{" +
                "logoUrl='" + logoUrl + '\'' +
                ", smallLogoUrl='" + smallLogoUrl + '\'' +
                ", locationTop=" + locationTop +
                ", locationBottom=" + locationBottom +
                ", locationLeft=" + locationLeft +
                ", locationRight=" + locationRight +
                ", endTime=" + endTime +
                ", beginTime=" + beginTime +
                ", logoWidth=" + logoWidth +
                ", logoHeight=" + logoHeight +
                ", showType='" + showType + '\'' +
                ", smallLogoScale=" + smallLogoScale +
                '}';
    }
}
