package app.api.response;

/**
 * token starts null and loggedIn false. The two are set independently and neither setter changes
 * the other.
 */
public class SessionInfo {
    private String token;
    private boolean loggedIn;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
