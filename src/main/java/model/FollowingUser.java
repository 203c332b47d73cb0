package model;

/**
 * A user that the logged-in user follows.
 */
public class FollowingUser {
    /**
     * Filled by Gson from fields of the same name.
     */
    private Integer id;
    private String name;
    private String image;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
