/*
 * Plain holder for year, source, rating, priority, count, url and author, with getters and setters
 * that store values exactly as given. Nothing is derived or validated. Unset strings are null,
 * unset numbers are 0, and the public fields can also be written directly.
 */
package app.model;

public class Meta {

    public int year;

    public String source;

    public int rating;

    public int priority;

    public int count;

    public String url;

    public String author;

    public String getAuthor() {
        return author;
    }

    public int getYear() {
        return year;
    }

    public int getCount() {
        return count;
    }

    public String getSource() {
        return source;
    }

    public int getRating() {
        return rating;
    }

    public int getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthor(String label) {
        author = label;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRating(int source) {
        this.rating = source;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
