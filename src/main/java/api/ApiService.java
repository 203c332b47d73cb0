/*
 * Declares the HTTP endpoints that Retrofit turns into calls against the base URL built by
 * ApiClient. Reads are GET requests with query parameters. Actions are form-encoded or multipart
 * POSTs that carry a user id and a key. Lists come back as JSON through Gson. String parts and the
 * bare Integer answers go through the scalars converter, because ApiClient registers that
 * converter first.
 */
package api;

import java.util.List;

import model.ApiResponse;
import model.Category;
import model.FollowingUser;
import model.Highlight;
import model.Language;
import model.StatusItem;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The app's API. Calls that act for a user send its id and token.
 */
public interface ApiService {
    @GET("categories/all")
    Call<List<Category>> getCategories();

    @GET("languages/all")
    Call<List<Language>> getLanguages();

    @GET("highlights/all")
    Call<List<Highlight>> getHighlights();

    /**
     * Retrofit leaves out a query parameter whose value is null, so page, order or language can be
     * passed as null to drop them from the URL.
     */
    @GET("posts")
    Call<List<StatusItem>> getPosts(@Query("page") Integer page, @Query("order") String order, @Query("language") String language);

    @GET("posts/follow")
    Call<List<StatusItem>> getFollowFeed(@Query("page") Integer page, @Query("language") String language, @Query("user") Integer user);

    @GET("users/following")
    Call<List<FollowingUser>> getFollowing(@Query("user") Integer user);

    @GET("statuses")
    Call<List<StatusItem>> getStatuses(@Query("language") String language);

    @GET("users/info")
    Call<ApiResponse> getUserInfo(@Query("user") Integer user, @Query("me") Integer me);

    @FormUrlEncoded
    @POST("users/follow")
    Call<ApiResponse> follow(@Field("user") Integer user, @Field("follower") Integer follower, @Field("key") String key);

    /**
     * The answer body is a bare number, which the scalars converter reads into an Integer;
     * addShare below works the same way.
     */
    @FormUrlEncoded
    @POST("statuses/view")
    Call<Integer> addView(@Field("id") Integer id, @Field("user") Integer user, @Field("key") String key);

    @FormUrlEncoded
    @POST("statuses/share")
    Call<Integer> addShare(@Field("id") Integer id, @Field("user") Integer user, @Field("key") String key);

    @FormUrlEncoded
    @POST("statuses/delete")
    Call<ApiResponse> deleteStatus(@Field("id") Integer id, @Field("user") Integer user, @Field("key") String key);

    /**
     * The file part carries its own name and body, such as a ProgressRequestBody. Each String part
     * is sent as plain text by the scalars converter rather than as a JSON-quoted string.
     */
    @Multipart
    @POST("statuses/upload")
    Call<ApiResponse> uploadQuiz(@Part MultipartBody.Part file, @Part("user") String user, @Part("key") String key,
                                 @Part("title") String title, @Part("description") String description,
                                 @Part("language") String language, @Part("categories") String categories);

    /**
     * Only font is numeric here; user is sent as a String, unlike the Integer ids of the other
     * form-encoded actions.
     */
    @FormUrlEncoded
    @POST("statuses/quote")
    Call<ApiResponse> postStatus(@Field("user") String user, @Field("key") String key, @Field("title") String title,
                                 @Field("color") String color, @Field("font") Integer font,
                                 @Field("language") String language, @Field("categories") String categories);
}
