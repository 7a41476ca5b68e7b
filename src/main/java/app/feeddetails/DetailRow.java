package app.feeddetails;

import java.io.Serializable;

/**
 * One key detail shown as a description and value pair (DetailRowAdapter). key names the feed
 * attribute the row came from, when it came from one.
 */
public class DetailRow implements Serializable {
    public String description;
    public String key;
    public String value;

    public DetailRow() {
    }

    public DetailRow(String description, String value) {
        this.description = description;
        this.value = value;
    }
}
