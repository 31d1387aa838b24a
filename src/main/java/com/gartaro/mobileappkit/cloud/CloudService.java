/*
 * Retrofit description of the cloud HTTP API. It covers OAuth token, refresh and sign-out calls,
 * account info, file listing, upload, update and delete, profile library queries, and device
 * registration. Each method returns a Call for the caller to execute, and Gson maps the JSON
 * bodies. ServiceFactory builds the client with fixed timeouts and an interceptor that passes each
 * request URL through CloudAuthUrls.cloudUrl before sending it, so the address actually used is
 * whatever cloudUrl returns.
 */
package com.gartaro.mobileappkit.cloud;

import com.gartaro.mobileappkit.cloud.model.api.APIAllInfoResponse;
import com.gartaro.mobileappkit.cloud.model.api.APIDeviceIsRegisteredResponse;
import com.gartaro.mobileappkit.cloud.model.api.APIFileArrayResponse;
import com.gartaro.mobileappkit.cloud.model.api.APIFileResponse;
import com.gartaro.mobileappkit.cloud.model.api.APIPostBody;
import com.gartaro.mobileappkit.cloud.model.api.APIPostFileBody;
import com.gartaro.mobileappkit.cloud.model.api.APIProfileArrayResponse;
import com.gartaro.mobileappkit.cloud.model.api.APIPutFileBody;
import com.gartaro.mobileappkit.cloud.model.api.APIResponse;

import app.cloud.CloudAuthUrls;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CloudService {
    /**
     * Shared factory; FACTORY.createService() gives an implementation of this interface.
     */
    ServiceFactory FACTORY = ServiceFactory.INSTANCE;

    // Applies the default limit and replaceFields values selected by the mask bits.
    static Call getProfiles$default(CloudService service, String clientVersion, String authorization, boolean certified, int limit, String fields, String[] moreFields, int mask, Object handler) {
        // A non-null handler is refused; only the mask selects defaults here.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: profilesCall");
        }
        // Bit 8 replaces limit with -1, and bit 0x10 replaces fields with "true". For example,
        // mask 0x18 sends nLimit=-1 and replaceFields=true.
        return service.getProfiles(clientVersion, authorization, certified, (mask & 8) != 0 ? -1 : limit, (mask & 0x10) != 0 ? "true" : fields, moreFields);
    }

    @GET
    Call<ResponseBody> fetchAuthorizedUrl(@Url String url, @Header("Authorization") String authorization, @Header("x-client-version") String clientVersion,
                                          @Query("client_id") String clientId, @Query("client_secret") String clientSecret,
                                          @Query("redirect_uri") String redirectLoginUri);


    /**
     * Fetches an arbitrary address with only the two headers and no query parameters.
     */
    @GET
    Call<ResponseBody> fetchUrl(@Url String url, @Header("Authorization") String authorization, @Header("x-client-version") String clientVersion);


    /**
     * Absolute URLs in these annotations ignore the Retrofit base URL, but the interceptor can
     * still rewrite them.
     */
    @GET("https://connect.vendor.example/oauth2/token/signout")
    Call<ResponseBody> signOut(@Header("x-client-version") String clientVersion,
                               @Query("token") String token,
                               @Query("client_id") String clientId, @Query("redirect_uri") String redirectUri,
                               @Query("response_type") String responseType, @Query("scope") String scope, @Query("state") String state);

    @GET("https://core.vendor.example/V2/")
    Call<APIAllInfoResponse> getAllInfo(@Header("Authorization") String authorization, @Header("x-client-version") String clientVersion);

    // Files
    @GET("https://core.vendor.example/V2/CFS/Files/")
    Call<APIFileArrayResponse> listFiles(@Header("Authorization") String authorization, @Header("x-client-version") String clientVersion,
                                         @Query("client_id") String clientId, @Query("client_secret") String clientSecret,
                                         @Query("redirect_uri") String redirectUri,
                                         @Query("ownerUid") String ownerUid,
                                         @Query("isRemove") boolean removed,
                                         @Query("nLimit") int limit,
                                         @Query("fields") String[] fields,
                                         @Query("deepField") String deepField,
                                         @Query("deepValue") String deepValue
    );

    @POST("https://core.vendor.example/V2/CFS/Files/")
    Call<APIFileResponse> uploadFile(@Header("Authorization") String authorization, @Header("x-client-version") String clientVersion, @Body APIPostFileBody body);

    /**
     * fileUid fills the {fileUid} path segment, and Retrofit URL-encodes it.
     */
    @PUT("https://core.vendor.example/V2/CFS/Files/{fileUid}")
    Call<APIFileResponse> updateFile(@Header("Authorization") String authorization, @Header("x-client-version") String clientVersion, @Path("fileUid") String fileUid, @Body APIPutFileBody body);

    /**
     * permanentlyDelete is sent as the query text true or false.
     */
    @DELETE("https://core.vendor.example/V2/CFS/Files/{fileUid}")
    Call<APIFileResponse> deleteFile(@Header("Authorization") String authorization, @Header("x-client-version") String clientVersion, @Path("fileUid") String fileUid, @Query("permanentlyDelete") boolean permanentlyDelete);

    // Profiles
    @GET("https://core.vendor.example/V2/ProfileLibraries")
    Call<APIProfileArrayResponse> getProfiles(@Header("x-client-version") String clientVersion, @Header("Authorization") String authorization, @Query("isCertificated") boolean certified, @Query("nLimit") int limit, @Query("replaceFields") String fields, @Query("fields") String... moreFields);

    // Registration
    @GET("https://core.vendor.example/V2/ThirdParty/Partner/Card/{serialNumber}")
    Call<APIDeviceIsRegisteredResponse> getDeviceRegistration(@Header("Authorization") String authorization, @Path("serialNumber") String serialNumber);

    @PUT("https://core.vendor.example/V2/ThirdParty/Partner/Card/{serialNumber}/Move")
    Call<APIResponse> moveCard(@Header("Authorization") String authorization, @Path("serialNumber") String serialNumber);

    // Token
    @POST("https://connect.vendor.example/oauth2/token")
    Call<APIResponse> requestToken(@Header("x-client-version") String clientVersion, @Body APIPostBody body);

    /**
     * Uses the same APIPostBody type as requestToken.
     */
    @POST("https://connect.vendor.example/oauth2/token/refresh")
    Call<APIResponse> refreshToken(@Header("x-client-version") String clientVersion, @Body APIPostBody body);

    /**
     * A single instance; each createService call builds a new OkHttpClient and Retrofit rather
     * than reusing them.
     */
    final static class ServiceFactory{
        static final ServiceFactory INSTANCE = new ServiceFactory();

        private ServiceFactory() {
        }

        public final CloudService createService() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // Connecting and writing time out after 30 seconds, and reading after 60 seconds.
            OkHttpClient.Builder readTimeout = builder.connectTimeout(30, timeUnit).writeTimeout(30, timeUnit).readTimeout(60, timeUnit);
            // Every request goes to the server set by cloud.baseUrl, when that property is set.
            readTimeout.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(CloudAuthUrls.INSTANCE.cloudUrl(chain.request().url().toString())).build()));
            // Retrofit.Builder requires a base URL, but every endpoint here uses an absolute
            // address or @Url, so it does not shape any request path.
            Retrofit.Builder builder2 = new Retrofit.Builder();
            builder2.baseUrl("https://connect.vendor.example");
            // Gson turns JSON responses into the API model classes and serializes @Body objects.
            builder2.addConverterFactory(GsonConverterFactory.create());
            builder2.client(readTimeout.build());
            Retrofit build = builder2.build();
            // Retrofit returns a dynamic proxy that implements the annotated methods.
            Object create = build.create(CloudService.class);
            Intrinsics.checkNotNullExpressionValue(create, "create(...)");
            return (CloudService) create;
        }
    }
}
