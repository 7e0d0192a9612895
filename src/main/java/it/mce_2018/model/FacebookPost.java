package it.mce_2018.model;

/**
 * A post of the page's news, as the posts service sends it.
 */
public class FacebookPost {

    private String created_time;
    private String message;

    public String getCreated_time() {
        return created_time;
    }

    public String getMessage() {
        return message;
    }
}
