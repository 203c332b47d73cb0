/*
 * Gson fills the fields from the post JSON by field name. @SerializedName maps the keys user,
 * userid, userimage, woow and local onto other field names. viewType is not in the JSON and is set
 * in code.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * One post of the feeds, as the API sends it. Rows that are not posts (topics, ads, the header and
 * the user rows) carry only a view type.
 */
public class StatusItem {
    private Integer id;
    private String title;
    private String kind;
    private String description;
    /**
     * Primitive booleans default to false when their key is absent, while the Integer counters
     * below stay null.
     */
    private boolean review;
    private boolean comment;
    private Integer comments;
    private Integer downloads;
    private Integer views;
    private String font;
    /**
     * The JSON key "user" maps here, while userId below comes from the key "userid".
     */
    @SerializedName("user")
    private String userName;
    @SerializedName("userid")
    private Integer userId;
    @SerializedName("userimage")
    private String userImage;
    private String thumbnail;
    private String original;
    private String type;
    private String extension;
    private String color;
    private String created;
    private String tags;
    private Integer like;
    private Integer love;
    /**
     * The JSON key is spelled "woow".
     */
    @SerializedName("woow")
    private Integer wow;
    private Integer angry;
    private Integer sad;
    private Integer haha;
    @SerializedName("local")
    private String localPath;
    /**
     * Gson skips transient fields, so every object parsed from the API starts at 0 until
     * setViewType is called.
     */
    private transient int viewType;

    /**
     * Returns this, so a row can be made in one expression, such as new
     * StatusItem().setViewType(2).
     */
    public StatusItem setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public int getViewType() {
        return viewType;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getKind() {
        return kind;
    }

    public String getDescription() {
        return description;
    }

    public boolean isReview() {
        return review;
    }

    /**
     * Reads the boolean comment flag; the numeric count comes from getComments.
     */
    public boolean getComment() {
        return comment;
    }

    public Integer getComments() {
        return comments;
    }

    public Integer getDownloads() {
        return downloads;
    }

    public Integer getViews() {
        return views;
    }

    public String getFont() {
        return font;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getOriginal() {
        return original;
    }

    public String getType() {
        return type;
    }

    public String getExtension() {
        return extension;
    }

    public String getColor() {
        return color;
    }

    public String getCreated() {
        return created;
    }

    public String getTags() {
        return tags;
    }

    public Integer getLike() {
        return like;
    }

    public Integer getLove() {
        return love;
    }

    public Integer getWow() {
        return wow;
    }

    public Integer getAngry() {
        return angry;
    }

    public Integer getSad() {
        return sad;
    }

    public Integer getHaha() {
        return haha;
    }

    public String getLocalPath() {
        return localPath;
    }
}
