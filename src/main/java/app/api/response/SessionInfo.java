package app.api.response;

/**
 * name starts null and checked false. The two are set independently and neither setter changes
 * the other.
 */
public class SessionInfo {
    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
