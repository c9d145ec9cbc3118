/*
 * Retrofit interface for the trends list and a song search whose query parameters come from a map;
 * both return raw bodies.
 */
package unnamed;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiService {
    @GET("trends")
    Call<ResponseBody> getTrendRadios();

    @GET("songs")
    Call<ResponseBody> searchSongs(@QueryMap Map<String, String> params);
}
