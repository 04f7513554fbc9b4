package app.api.response;

/**
 * No constructor argument or setter fills wish, so getWish returns null for instances built here.
 */
public class ApiResult {

    private String name;
    private String dateOfBirth;
    private String wish;
    private int image;

    public ApiResult(String name, String dateOfBirth, int image) {
        this.name = name;
        this.dateOfBirth = dateOfBirth;
        this.image = image;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getWish() {
        return wish;
    }
}
