package model;

/**
 * A language that posts are written in.
 */
public class Language {
    /**
     * Filled by Gson from fields of the same name.
     */
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
