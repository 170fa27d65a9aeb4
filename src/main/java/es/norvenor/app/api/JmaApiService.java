/*
 * Declares the backend's REST endpoints as a Retrofit interface. Retrofit builds an implementation
 * whose methods each return a Call, and nothing is sent until the caller executes or enqueues that
 * Call. Every path is relative, so it resolves against the base URL of the Retrofit instance that
 * created the service. Apart from register, forgetPassword, login and getCountriesList, each
 * method takes the AuthEmail and AuthToken header values as its first two arguments. Request
 * objects are written into the body by the configured converter, and replies are parsed into the
 * matching API response class.
 */
package es.norvenor.app.api;

import es.norvenor.app.api.requests.AddAdminRequest;
import es.norvenor.app.api.requests.AddCopyRequest;
import es.norvenor.app.api.requests.AddMemoryRequest;
import es.norvenor.app.api.requests.AddPermissionRequest;
import es.norvenor.app.api.requests.DeleteAdminRequest;
import es.norvenor.app.api.requests.DeleteCopyRequest;
import es.norvenor.app.api.requests.DeleteMemoryRequest;
import es.norvenor.app.api.requests.EditProfileRequest;
import es.norvenor.app.api.requests.ForgetPasswordRequest;
import es.norvenor.app.api.requests.LoginRequest;
import es.norvenor.app.api.requests.RegisterRequest;
import es.norvenor.app.api.requests.SendDecryptFramesRequest;
import es.norvenor.app.api.requests.SendUserButtonConfigurationRequest;
import es.norvenor.app.api.requests.UpdateAdminRequest;
import es.norvenor.app.api.requests.UpdateMemoryRequest;
import es.norvenor.app.api.responses.APIAddAdminResponse;
import es.norvenor.app.api.responses.APIAddCopyResponse;
import es.norvenor.app.api.responses.APIAddMemoryResponse;
import es.norvenor.app.api.responses.APIAddPermissionResponse;
import es.norvenor.app.api.responses.APICheckLicenseResponse;
import es.norvenor.app.api.responses.APICountriesResponse;
import es.norvenor.app.api.responses.APIDeleteAdminResponse;
import es.norvenor.app.api.responses.APIDeleteCopyResponse;
import es.norvenor.app.api.responses.APIEditProfileResponse;
import es.norvenor.app.api.responses.APIForgetPasswordResponse;
import es.norvenor.app.api.responses.APIGetAllDecryptedFramesResponse;
import es.norvenor.app.api.responses.APIGetCopiesResponse;
import es.norvenor.app.api.responses.APIGetDecryptedFramesResponse;
import es.norvenor.app.api.responses.APIGetLastFirmwareVersionResponse;
import es.norvenor.app.api.responses.APIGetMemoriesResponse;
import es.norvenor.app.api.responses.APIGetRemotesResponse;
import es.norvenor.app.api.responses.APIGetUserButtonConfigurationResponse;
import es.norvenor.app.api.responses.APIGetUserDataResponse;
import es.norvenor.app.api.responses.APILoginResponse;
import es.norvenor.app.api.responses.APIRegisterResponse;
import es.norvenor.app.api.responses.APISendDecryptFramesResponse;
import es.norvenor.app.api.responses.APISendUserButtonConfigurationResponse;
import es.norvenor.app.api.responses.APIUpdateAdminResponse;
import es.norvenor.app.api.responses.APIUpdateLicenseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Several paths serve more than one action, chosen by HTTP method. openButtons has GET and POST.
 * memories and copies have GET, POST and a DELETE with a body. admin has POST, PATCH and DELETE.
 */
public interface JmaApiService {

    /**
     * Retrofit URL-encodes the type value before placing it in the path, so "a b" is sent as
     * a%20b.
     */
    @GET("app.php/api/decryptFrames/{type}")
    Call<APIGetDecryptedFramesResponse> getDecryptedFrames(@Header("AuthEmail") String email,
                                                           @Header("AuthToken") String token,
                                                           @Path("type") String type);

    /**
     * Same two headers as the per-type query but no path segment, and it parses into its own
     * response type.
     */
    @GET("app.php/api/allDecryptedFrames")
    Call<APIGetAllDecryptedFramesResponse> getAllDecryptedFrames(@Header("AuthEmail") String email,
                                                                 @Header("AuthToken") String token);

    /**
     * Posts to the base of the path that getDecryptedFrames reads with a type suffix. The frames
     * travel in the request body, not the path.
     */
    @POST("app.php/api/decryptFrames")
    Call<APISendDecryptFramesResponse> sendDecryptFrames(@Header("AuthEmail") String email,
                                                         @Header("AuthToken") String token,
                                                         @Body SendDecryptFramesRequest request);

    /**
     * checkLicense and updateLicense put the license number in the same kind of URL-encoded path
     * segment.
     */
    @GET("app.php/api/checkLicense/{licenseNumber}")
    Call<APICheckLicenseResponse> checkLicense(@Header("AuthEmail") String email,
                                               @Header("AuthToken") String token,
                                               @Path("licenseNumber") String licenseNumber);

    @POST("app.php/api/updateLicense/{licenseNumber}")
    Call<APIUpdateLicenseResponse> updateLicense(@Header("AuthEmail") String email,
                                                 @Header("AuthToken") String token,
                                                 @Path("licenseNumber") String licenseNumber);

    @GET("app.php/api/users")
    Call<APIGetUserDataResponse> getUserData(@Header("AuthEmail") String email,
                                             @Header("AuthToken") String token);

    /**
     * The button configuration is read with GET here and written with POST on the same openButtons
     * path by sendUserButtonConfiguration.
     */
    @GET("app.php/api/openButtons")
    Call<APIGetUserButtonConfigurationResponse> getUserButtonsConfiguration(@Header("AuthEmail") String email,
                                                                            @Header("AuthToken") String token);

    @POST("app.php/api/openButtons")
    Call<APISendUserButtonConfigurationResponse> sendUserButtonConfiguration(@Header("AuthEmail") String email,
                                                                             @Header("AuthToken") String token,
                                                                             @Body SendUserButtonConfigurationRequest request);

    /**
     * The two firmware queries differ only in their path and share one response type. The language
     * code is placed in the path, URL-encoded.
     */
    @GET("app.php/api/lastFirmwareVersion/{lang}")
    Call<APIGetLastFirmwareVersionResponse> getLastMBTFirmwareVersion(@Header("AuthEmail") String email,
                                                            @Header("AuthToken") String token,
                                                            @Path("lang") String language);

    @GET("app.php/api/lastFirmwareVersionSlim/{lang}")
    Call<APIGetLastFirmwareVersionResponse> getLastSLIMFirmwareVersion(@Header("AuthEmail") String email,
                                                                     @Header("AuthToken") String token,
                                                                     @Path("lang") String language);

    /**
     * register, forgetPassword and login take no auth headers. Each one sends only its request
     * object as the body.
     */
    @POST("app.php/api/register")
    Call<APIRegisterResponse> register(@Body RegisterRequest request);

    @POST("app.php/api/recoverpsswd")
    Call<APIForgetPasswordResponse> forgetPassword(@Body ForgetPasswordRequest request);

    @POST("app.php/api/login")
    Call<APILoginResponse> login(@Body LoginRequest request);

    /**
     * Profile edits use POST on the profile path, with the changes in the request body.
     */
    @POST("app.php/api/profile")
    Call<APIEditProfileResponse> editProfile(@Header("AuthEmail") String email,
                                             @Header("AuthToken") String token,
                                             @Body EditProfileRequest request);

    @GET("app.php/api/remotes")
    Call<APIGetRemotesResponse> getRemotes(@Header("AuthEmail") String email,
                                           @Header("AuthToken") String token);

    @GET("app.php/api/copies")
    Call<APIGetCopiesResponse> getCopies(@Header("AuthEmail") String email,
                                         @Header("AuthToken") String token);

    /**
     * Memories are listed, added, repositioned and deleted through memories and its position
     * sub-path. The only difference between these calls is the HTTP method.
     */
    @GET("app.php/api/memories")
    Call<APIGetMemoriesResponse> getMemories(@Header("AuthEmail") String email,
                                         @Header("AuthToken") String token);

    @POST("app.php/api/memories")
    Call<APIAddMemoryResponse> addMemory(@Header("AuthEmail") String email,
                                       @Header("AuthToken") String token,
                                       @Body AddMemoryRequest request);

    /**
     * Repositioning uses PUT on the position sub-path instead of the plain memories path.
     */
    @PUT("app.php/api/memories/position")
    Call<APIAddMemoryResponse> updateMemory(@Header("AuthEmail") String email,
                                            @Header("AuthToken") String token,
                                            @Body UpdateMemoryRequest request);

    @HTTP(method = "DELETE", path = "app.php/api/memories", hasBody = true)
    Call<APIDeleteCopyResponse> deleteMemory(@Header("AuthEmail") String email,
                                           @Header("AuthToken") String token,
                                           @Body DeleteMemoryRequest request);

    @POST("app.php/api/copies")
    Call<APIAddCopyResponse> addCopy(@Header("AuthEmail") String email,
                                     @Header("AuthToken") String token,
                                     @Body AddCopyRequest request);

    @HTTP(method = "DELETE", path = "app.php/api/copies", hasBody = true)
    Call<APIDeleteCopyResponse> deleteCopy(@Header("AuthEmail") String email,
                                           @Header("AuthToken") String token,
                                           @Body DeleteCopyRequest request);

    /**
     * Takes no headers, path values or body, so it can be called before any login.
     */
    @GET("app.php/api/countries")
    Call<APICountriesResponse> getCountriesList();

    /**
     * Permissions go to the singular remote/permission path, which differs from the plural remotes
     * path read by getRemotes.
     */
    @POST("app.php/api/remote/permission")
    Call<APIAddPermissionResponse> addPermission(@Header("AuthEmail") String email,
                                                 @Header("AuthToken") String token,
                                                 @Body AddPermissionRequest request);

    @POST("app.php/api/admin")
    Call<APIAddAdminResponse> addAdmin(@Header("AuthEmail") String email,
                                                 @Header("AuthToken") String token,
                                                 @Body AddAdminRequest request);

    /**
     * PATCH on the admin path sends an UpdateAdminRequest. POST on the same path adds an admin.
     */
    @PATCH("app.php/api/admin")
    Call<APIUpdateAdminResponse> updateAdmin(@Header("AuthEmail") String email,
                                       @Header("AuthToken") String token,
                                       @Body UpdateAdminRequest request);

    @HTTP(method = "DELETE", path = "app.php/api/admin", hasBody = true)
    Call<APIDeleteAdminResponse> deleteAdmin(@Header("AuthEmail") String email,
                                          @Header("AuthToken") String token,
                                          @Body DeleteAdminRequest request);

}
