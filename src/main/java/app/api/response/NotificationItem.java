package app.api.response;

/**
 * Immutable after construction. The constructor takes title, message, type, time, which differs
 * from the field order, so check the argument positions.
 */
public class NotificationItem {
    private String title;
    private String time;
    private int type;
    private String message;

    public NotificationItem(String title, String message, int type, String time) {
        this.title = title;
        this.message = message;
        this.type = type;
        this.time = time;
    }


    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
