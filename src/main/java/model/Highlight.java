package model;

/**
 * A slide of the highlights row at the top of the home feed.
 */
public class Highlight {
    /**
     * Filled by Gson from fields of the same name.
     */
    private String title;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
