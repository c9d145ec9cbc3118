/*
 * Retrofit interface that posts a station id and key as form fields to the favorites path,
 * returning the raw body.
 */
package unnamed;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiHandler {
    @FormUrlEncoded
    @POST("favorites")
    Call<ResponseBody> postFavoriteStation(@Field("radio_id") String radioId, @Field("api_key") String apiKey);
}
