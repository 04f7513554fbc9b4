package app.api.response;

/**
 * Immutable after construction. The constructor takes date, title, image, details, which differs
 * from the field order, so check the argument positions.
 */
public class NotificationItem {
    private String date;
    private String details;
    private int image;
    private String title;

    public NotificationItem(String date, String title, int image, String details) {
        this.date = date;
        this.title = title;
        this.image = image;
        this.details = details;
    }


    public String getDate() {
        return date;
    }

    public String getDetails() {
        return details;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
