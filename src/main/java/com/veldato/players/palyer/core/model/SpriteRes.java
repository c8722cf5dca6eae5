/*
 * Plain holder for a sprite description: its URL, an id, width and height, column and line counts,
 * and two space values. Each field has a getter and a setter, and toString lists all eight. No
 * field is checked or derived from another, so any agreement between the counts and the sizes
 * rests on the code that fills and reads this object.
 */
package com.veldato.players.palyer.core.model;

public class SpriteRes {

    /**
     * Every int starts at 0, id at 0 and spriteUrl at null until the setters run.
     */
    private int columns;
    private int height;
    private long id;
    private int lines;
    private int spaceNum;
    private int spaceType;
    private String spriteUrl;
    private int width;

    public int getColumns() {
        return columns;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public int getLines() {
        return lines;
    }

    public int getSpaceNum() {
        return spaceNum;
    }

    public int getSpaceType() {
        return spaceType;
    }

    public String getSpriteUrl() {
        return spriteUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setSpaceNum(int spaceNum) {
        this.spaceNum = spaceNum;
    }

    public void setSpaceType(int spaceType) {
        this.spaceType = spaceType;
    }

    public void setSpriteUrl(String spriteUrl) {
        this.spriteUrl = spriteUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "SpriteRes{" +
                "columns=" + columns +
                ", height=" + height +
                ", id=" + id +
                ", lines=" + lines +
                ", spaceNum=" + spaceNum +
                ", spaceType=" + spaceType +
                ", spriteUrl='" + spriteUrl + '\'' +
                ", width=" + width +
                '}';
    }
}
