/*
 * Retrofit interface for the category list, the stations of one category (id in the path, key as a
 * query), and a form post counting a radio click, all returning raw bodies.
 */
package unnamed;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RadioApi {
    @GET("categories")
    Call<ResponseBody> getCategories();

    @GET("categories/{id}/stations")
    Call<ResponseBody> getCategoryDetail(@Path("id") String categoryId, @Query("api_key") String apiKey);

    @FormUrlEncoded
    @POST("radios/click")
    Call<ResponseBody> registerRadioClick(@Field("radio_id") String radioId, @Field("api_key") String apiKey);
}
