package app.api.response;

/**
 * No constructor argument or setter fills data, so getData returns null for instances built here.
 */
public class ApiResult {

    private String status;
    private String message;
    private String data;
    private int code;

    public ApiResult(String status, String message, int code) {
        this.status = status;
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
