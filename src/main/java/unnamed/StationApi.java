/*
 * A Retrofit GET to the relative path "station" that sends each map entry as a query parameter and
 * returns the raw response body.
 */
package unnamed;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface StationApi {
    @GET("station")
    Call<ResponseBody> getStation(@QueryMap Map<String, String> params);
}
