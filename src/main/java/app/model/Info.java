/*
 * Plain holder for a code, label and name and for integer rank, width, height, size and priority,
 * each with a getter and setter that store values exactly as given. The fields are also public, so
 * they can be written without the setters. Nothing is validated, and unset strings stay null while
 * unset numbers stay 0.
 */
package app.model;

public class Info {

    public String code;

    public String label;

    public String name;

    public int rank;

    public int width;

    public int height;

    public int size;

    public int priority;

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getLabel() {
        return label;
    }

    public int getPriority() {
        return priority;
    }

    public String getCode() {
        return code;
    }

    public int getSize() {
        return size;
    }

    public int getRank() {
        return rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(int value) {
        width = value;
    }

    public void setHeight(int value) {
        height = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

}
