/*
 * Wraps the carrier's HTTP API with one method per endpoint: each builds an OkHttp request, queues
 * it asynchronously and, for most endpoints, reports back through a CallBack. Every request starts
 * from odpRequestBuilder, which adds the API key from the native library, a persistent device ID
 * and fixed app and OS headers; endpoints that need a session also add a Bearer token from
 * CredentialHelper. Responses are read on OkHttp's worker thread, parsed with Gson into that
 * endpoint's model class, and delivered through a Handler on the main looper. Empty bodies,
 * unparseable bodies and non-2xx statuses become failures and are logged via CrashlyticsHelper; a
 * body carrying the support-ID marker is first rewritten into a readable blocked-request message.
 */
package com.alvevex.simswap.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alvevex.simswap.helper.CrashlyticsHelper;
import com.alvevex.simswap.helper.CredentialHelper;
import com.alvevex.simswap.helper.PreferenceHelpers;
import com.alvevex.simswap.model.BaseResponse;
import com.alvevex.simswap.model.CaptchaResponse;
import com.alvevex.simswap.model.ConfirmationResponse;
import com.alvevex.simswap.model.LoginResponse;
import com.alvevex.simswap.model.RegistrationResponse;
import com.alvevex.simswap.model.ResetPasswordResponse;
import com.alvevex.simswap.model.SwapTicketListResponse;
import com.alvevex.simswap.model.UploadResponse;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds a context, a client and a main-thread handler, and its constructor reads
 * build info and calls into native code, so it needs a valid Context and the loaded keys library.
 */
public class HttpManager {

    private static final String TAG = HttpManager.class.getSimpleName();
    /**
     * Header name for the Bearer token; only the endpoints that need a logged-in session add it.
     */
    private static final String KEY_AUTHORIZATION = "Authorization";
    /**
     * Read once when the class loads and sent on every request as X-OS-Version.
     */
    private static final String OS_VERSION = Build.VERSION.RELEASE;
    /**
     * These three constants go out unchanged on every request as the X-ODP-APP-VERSION, X-FROM-APP
     * and X-ODP-CHANNEL headers.
     */
    private static final String APP_VERSION = "2.5";
    private static final String FROM_APP = "simswap";
    private static final String CHANNEL = "mobile";

    /**
     * Content type for every JSON body here, including the empty body that captcha posts.
     */
    private static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");
    /**
     * The upload file part is always labelled with this type, whatever the file actually holds.
     */
    private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");

    private Context mContext;
    /**
     * The dispatcher of this client is what cancelRequest walks, so only calls made through it can
     * be cancelled there.
     */
    private OkHttpClient mClient;
    /**
     * Bound to the main looper, so every CallBack method posted through it runs on the UI thread,
     * not on OkHttp's worker thread.
     */
    private Handler mHandler;

    /**
     * Set once in the constructor; the value has no trailing slash, so every suffix passed to
     * getUrl starts with "/".
     */
    private String API_END_POINT;
    private String API_KEY;
    private String API_KEY_VALUE;
    private String DEVICE_TYPE;

    // Marker text of a blocked-request page returned instead of JSON
    private static final String YOUR_SUPPORT_ID = "Reference ID";
    public static final int DEFAULT_CODE = 0;

    static {
        // Runs once when the class loads, before any constructor, so the native method below is
        // bound before the constructor calls it; if the library cannot be loaded, class
        // initialization fails and no instance can be made.
        System.loadLibrary("keys");
    }

    /**
     * Implemented in the native keys library; the constructor stores its result as the value of
     * the API key header.
     */
    public native String getNativeKey1();

    /**
     * Plain concatenation with no slash handling: getUrl("/api/subregisterlogout") gives the
     * endpoint followed directly by that path.
     */
    private String getUrl(String suffix){
        return API_END_POINT + suffix;
    }

    public HttpManager(Context context) {
        mContext = context;
        // Every request and every cancellation in this instance goes through this client.
        mClient = MyOkHttpClient.getOkHttpClient(mContext);
        mHandler = new Handler(Looper.getMainLooper());
        // Runs once per instance, so crash reports from later requests carry the user info set
        // here.
        CrashlyticsHelper.setUserInfo(mContext);

        API_END_POINT = "https://esim-swap.carrier.example";
        API_KEY = "X-ODP-API-KEY";
        // Called on the constructing thread for each new instance; the value is then reused for
        // every request this instance makes.
        API_KEY_VALUE = getNativeKey1();
        // Has the shape "[Android][M][X1 13] [NAME]", where NAME is the VERSION_CODES field whose
        // value is SDK_INT.
        DEVICE_TYPE = "[Android][" + Build.MANUFACTURER + "][" + Build.MODEL + " " +
                Build.VERSION.RELEASE + "] [" + versionCodeName() + "]";
    }

    // The reflected field array has no set order, so the field is found by its value.
    private static String versionCodeName() {
        // getFields returns only public fields, and the static int constants of VERSION_CODES are
        // among them; the first one whose value matches SDK_INT wins.
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                // The fields are static, so getInt takes null; a field that is not an int throws,
                // and the empty catch simply moves on to the next field.
                if (field.getInt(null) == Build.VERSION.SDK_INT) {
                    return field.getName();
                }
            } catch (Exception ignored) {
            }
        }
        // Fallback when no constant matches, for example on a device newer than the SDK the app
        // was built against: SDK_INT 34 gives "34".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    // Strips the HTML of a blocked-request page down to a readable message with the support ID
    private Exception f5Exception(String raw) {
        // Order matters: tags go first, the company phrase is removed while its leading space
        // still exists, and then all whitespace is stripped, so "Reference ID:" has become
        // "ReferenceID:" by the final replace. Traced: "<p>Reference ID: 12 34</p>" becomes
        // "Reference ID: 12 34", then "ReferenceID:1234", then "Request is blocked\n\nYour support
        // ID: \n1234". Stripping whitespace also runs together any other words left on the page.
        String msg = raw
                .replaceAll("<[^>]+>", "")
                .replaceAll(" Example Carrier Ltd", "")
                .replace("Rreference Number","")
                .replace("[Go Back]","")
                .replaceAll("\\s","")
                .replace("ReferenceID:","Request is blocked\n\nYour support ID: \n");
        // The exception is returned, not thrown, so callers pass it to onFailure as the failure
        // cause.
        return new Exception(msg);
    }

    /**
     * Generates a random UUID on first use and saves it, so later requests, and later instances
     * that read the same preferences, send the same DeviceID.
     */
    private static String getDeviceID(Context context) {
        String deviceID = PreferenceHelpers.getDeviceID(context);
        if (deviceID == null) {
            deviceID = UUID.randomUUID().toString();
            PreferenceHelpers.setDeviceID(context, deviceID);
        }
        return deviceID;
    }

    /**
     * header() replaces any earlier value, so each of these names is sent once; callers add
     * Authorization with addHeader after this returns, then set the method and build.
     */
    private Request.Builder odpRequestBuilder(String url) {
        return new Request.Builder()
                .header(API_KEY, API_KEY_VALUE)
                .header("Cache-Control", "no-cache")
                .header("DeviceID", getDeviceID(mContext))
                .header("X-OS-Version", OS_VERSION)
                .header("X-Device-Type", DEVICE_TYPE)
                .header("X-ODP-APP-VERSION", APP_VERSION)
                .header("X-FROM-APP", FROM_APP)
                .header("X-ODP-CHANNEL", CHANNEL)
                .url(url);
    }

    /**
     * Read again on every request, so a token stored after login is used by all later calls
     * without creating a new HttpManager.
     */
    private String token() {
        return "Bearer " + CredentialHelper.getToken(mContext);
    }

    /**
     * OkHttp reports a cancelled call through its onFailure with an IOException, so CallBacks of
     * cancelled requests still get onFailure on the main thread.
     */
    public void cancelRequest() {
        // Queued calls are cancelled before running ones, so none of them can be promoted to
        // running while the running list is processed.
        for (Call call : mClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    /**
     * Posts an empty JSON body with no Authorization header; the query flag is part of the fixed
     * URL string.
     */
    public void captcha(final CallBack callBack) {
        String url = getUrl("/api/requestforlogincriterias?forcecaptcha=true");
        RequestBody body = RequestBody.create(JSON, "");
        Request request = odpRequestBuilder(url)
                .post(body)
                .build();
        mClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Uses an anonymous Runnable where the other methods use a lambda; either way the
                // failure reaches callBack on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // isSuccessful covers status codes 200 to 299 only; anything else takes the else
                // branch with the status message.
                if (response.isSuccessful()) {
                    Gson parser = new Gson();

                    String strResponse = "";
                    if (response.body() != null) {
                        // string() reads the whole body and closes it, so it can be called only
                        // once per response; the text is then kept for parsing and for logging.
                        strResponse = response.body().string();
                    }

                    if (strResponse.equals("")) {
                        CrashlyticsHelper.logEmptyResponseException();
                        // An empty body is reported with a null cause, so every CallBack.onFailure
                        // must accept null.
                        mHandler.post(() -> callBack.onFailure(null));
                        return;
                    }

                    try {
                        // Gson throws on text that is not valid JSON for the model, such as an
                        // HTML page, which sends control to the catch below.
                        final CaptchaResponse res = parser
                                .fromJson(strResponse, CaptchaResponse.class);
                        mHandler.post(() -> callBack.onResponse(res));
                    } catch (final Exception e) {
                        // Only a body containing the marker text is treated as a blocked page; any
                        // other parse failure passes Gson's own exception on.
                        if (strResponse.contains(YOUR_SUPPORT_ID)) {
                            // The raw body is logged before f5Exception cleans it, so the crash
                            // log keeps the full page.
                            CrashlyticsHelper.logF5Exception(new Exception(strResponse));
                            Exception exception = f5Exception(strResponse);
                            mHandler.post(() -> callBack.onFailure(exception));
                        } else {
                            CrashlyticsHelper.logGeneralException(new Exception(strResponse));
                            mHandler.post(() -> callBack.onFailure(e));
                        }
                    }
                } else {
                    // response.message() is the HTTP reason phrase, which can be empty, for
                    // example over HTTP/2.
                    Exception exception = new Exception(response.message());
                    // The body is never read on this branch, so closing the response here is what
                    // releases its connection.
                    response.close();
                    CrashlyticsHelper.logGeneralException(exception);
                    mHandler.post(() -> callBack.onFailure(exception));
                }
            }
        });
    }

    /**
     * Sends the caller's payload string unchanged as the JSON body, with no Authorization header,
     * and delivers a LoginResponse.
     */
    public void login(String payload, final CallBack callBack) {
        String url = getUrl("/api/dynamicapi/posloginsmsvalidations");
        RequestBody body = RequestBody.create(JSON, payload);
        Request request = odpRequestBuilder(url)
                .post(body)
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mHandler.post(() -> callBack.onFailure(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    Gson parser = new Gson();

                    String strResponse = "";
                    if (response.body() != null) {
                        strResponse = response.body().string();
                    }

                    if (strResponse.equals("")) {
                        CrashlyticsHelper.logEmptyResponseException();
                        mHandler.post(() -> callBack.onFailure(null));
                        return;
                    }

                    try {
                        final LoginResponse res = parser
                                .fromJson(strResponse, LoginResponse.class);
                        mHandler.post(() -> callBack.onResponse(res));
                    } catch (final Exception e) {
                        if (strResponse.contains(YOUR_SUPPORT_ID)) {
                            CrashlyticsHelper.logF5Exception(new Exception(strResponse));
                            Exception exception = f5Exception(strResponse);
                            mHandler.post(() -> callBack.onFailure(exception));
                        } else {
                            CrashlyticsHelper.logGeneralException(new Exception(strResponse));
                            mHandler.post(() -> callBack.onFailure(e));
                        }
                    }

                } else {
                    Exception exception = new Exception(response.message());
                    response.close();
                    CrashlyticsHelper.logGeneralException(exception);
                    mHandler.post(() -> callBack.onFailure(exception));
                }
            }
        });
    }

    /**
     * Same flow as login against the confirmation endpoint, also without a token, delivering a
     * ConfirmationResponse.
     */
    public void confirm(String payload, final CallBack callBack) {
        String url = getUrl("/api/dynamicapi/smsvalidationv3");
        RequestBody body = RequestBody.create(JSON, payload);
        Request request = odpRequestBuilder(url)
                .post(body)
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mHandler.post(() -> callBack.onFailure(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    Gson parser = new Gson();

                    String strResponse = "";
                    if (response.body() != null) {
                        strResponse = response.body().string();
                    }

                    if (strResponse.equals("")) {
                        CrashlyticsHelper.logEmptyResponseException();
                        mHandler.post(() -> callBack.onFailure(null));
                        return;
                    }

                    try {
                        final ConfirmationResponse res = parser
                                .fromJson(strResponse, ConfirmationResponse.class);
                        mHandler.post(() -> callBack.onResponse(res));
                    } catch (final Exception e) {
                        if (strResponse.contains(YOUR_SUPPORT_ID)) {
                            CrashlyticsHelper.logF5Exception(new Exception(strResponse));
                            Exception exception = f5Exception(strResponse);
                            mHandler.post(() -> callBack.onFailure(exception));
                        } else {
                            CrashlyticsHelper.logGeneralException(new Exception(strResponse));
                            mHandler.post(() -> callBack.onFailure(e));
                        }
                    }
                } else {
                    Exception exception = new Exception(response.message());
                    response.close();
                    CrashlyticsHelper.logGeneralException(exception);
                    mHandler.post(() -> callBack.onFailure(exception));
                }
            }
        });
    }

    /**
     * First endpoint in this class that needs a session: the Authorization header is added after
     * the shared headers, and the result is parsed as a RegistrationResponse.
     */
    public void simSwap(String payload, final CallBack callBack) {
        String url = getUrl("/api/dynamicapi/simswapv2");
        RequestBody body = RequestBody.create(JSON, payload);
        Request request = odpRequestBuilder(url)
                .addHeader(KEY_AUTHORIZATION, token())
                .post(body)
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mHandler.post(() -> callBack.onFailure(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    Gson parser = new Gson();

                    String strResponse = "";
                    if (response.body() != null) {
                        strResponse = response.body().string();
                    }

                    if (strResponse.equals("")) {
                        CrashlyticsHelper.logEmptyResponseException();
                        mHandler.post(() -> callBack.onFailure(null));
                        return;
                    }

                    try {
                        final RegistrationResponse res = parser
                                .fromJson(strResponse, RegistrationResponse.class);
                        mHandler.post(() -> callBack.onResponse(res));
                    } catch (final Exception e) {
                        if (strResponse.contains(YOUR_SUPPORT_ID)) {
                            CrashlyticsHelper.logF5Exception(new Exception(strResponse));
                            Exception exception = f5Exception(strResponse);
                            mHandler.post(() -> callBack.onFailure(exception));
                        } else {
                            CrashlyticsHelper.logGeneralException(new Exception(strResponse));
                            mHandler.post(() -> callBack.onFailure(e));
                        }
                    }
                } else {
                    Exception exception = new Exception(response.message());
                    response.close();
                    CrashlyticsHelper.logGeneralException(exception);
                    mHandler.post(() -> callBack.onFailure(exception));
                }
            }
        });
    }

    /**
     * The JSON fields are read before any request is built, so a missing key throws JSONException
     * to the caller synchronously and no call is made.
     */
    public void upload(JSONObject jsonObject, final CallBack callBack)
            throws JSONException {
        String url = getUrl("/dynamicFileUpload/upload");
        // get returns an Object, so a non-string "url" value fails this cast with
        // ClassCastException, also on the calling thread.
        String uploadImageUrl = (String) jsonObject.get("url");
        // The path is not checked here; the file body is only read when the request is sent, so a
        // missing file surfaces as an IOException in onFailure.
        File uploadFile = new File(uploadImageUrl);
        String customName = jsonObject.getString("customName");
        String uploadType = jsonObject.getString("uploadType");
        // Builds a multipart form with three text parts and one file part named "fileupload" whose
        // filename is always "File".
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uploadType", uploadType)
                .addFormDataPart("customName", customName)
                .addFormDataPart("description", "Hello")
                .addFormDataPart("fileupload", "File",
                        RequestBody.create(MEDIA_TYPE_JPG, uploadFile))
                .build();
        Request request = odpRequestBuilder(url)
                .addHeader(KEY_AUTHORIZATION, token())
                .post(multipartBody)
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mHandler.post(() -> callBack.onFailure(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    Gson parser = new Gson();

                    String strResponse = "";
                    if (response.body() != null) {
                        strResponse = response.body().string();
                    }

                    if (strResponse.equals("")) {
                        CrashlyticsHelper.logEmptyResponseException();
                        mHandler.post(() -> callBack.onFailure(null));
                        return;
                    }

                    try {
                        final UploadResponse res = parser
                                .fromJson(strResponse, UploadResponse.class);
                        mHandler.post(() -> callBack.onResponse(res));
                    } catch (final Exception e) {
                        if (strResponse.contains(YOUR_SUPPORT_ID)) {
                            CrashlyticsHelper.logF5Exception(new Exception(strResponse));
                            Exception exception = f5Exception(strResponse);
                            mHandler.post(() -> callBack.onFailure(exception));
                        } else {
                            CrashlyticsHelper.logGeneralException(new Exception(strResponse));
                            mHandler.post(() -> callBack.onFailure(e));
                        }
                    }

                } else {
                    Exception exception = new Exception(response.message());
                    response.close();
                    CrashlyticsHelper.logGeneralException(exception);
                    mHandler.post(() -> callBack.onFailure(exception));
                }
            }
        });
    }

    public void getSimSwapTicketList(final String lang, final String msisdn, int start,
                                     int limit, final CallBack callBack) {
        // Sent as a GET, since the builder gets no post; paging, sorting and filtering all travel
        // as query parameters.
        String url = getUrl("/api/dynamicapi/listsimswaphistory");
        List<JSONObject> objectList = new ArrayList<>();
        try {
            // With a single filter the list prints as a JSON array, such as
            // [{"property":"msisdn","operator":"equal","value":"0712"}]; JSONObject keeps
            // insertion order, and put with a null msisdn drops the value key.
            JSONObject msisdnFilter = new JSONObject();
            msisdnFilter.put("property", "msisdn");
            msisdnFilter.put("operator", "equal");
            msisdnFilter.put("value", msisdn);
            objectList.add(msisdnFilter);
        } catch (JSONException ignored) {
        }
        // addQueryParameter percent-encodes each value, so the JSON in sort and filter can be
        // passed as raw text.
        HttpUrl httpUrl = HttpUrl.parse(url)
                .newBuilder()
                .addQueryParameter("lang", lang)
                .addQueryParameter("start", String.valueOf(start))
                .addQueryParameter("limit", String.valueOf(limit))
                .addQueryParameter("sort",
                        "[{ \"property\":\"dateCreated\", \"direction\": \"desc\"}]")
                .addQueryParameter("filter", objectList.toString())
                .build();
        Request request = odpRequestBuilder(httpUrl.toString())
                .addHeader(KEY_AUTHORIZATION, token())
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mHandler.post(() -> callBack.onFailure(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    Gson parser = new Gson();

                    // Starts as null here rather than "", which is why the check below tests for
                    // both.
                    String strResponse = null;
                    if (response.body() != null) {
                        strResponse = response.body().string();
                    }

                    if (strResponse == null || strResponse.equals("")) {
                        CrashlyticsHelper.logEmptyResponseException();
                        mHandler.post(() -> callBack.onFailure(null));
                        return;
                    }

                    try {
                        final SwapTicketListResponse res = parser
                                .fromJson(strResponse, SwapTicketListResponse.class);
                        mHandler.post(() -> callBack.onResponse(res));
                    } catch (final Exception e) {
                        if (strResponse.contains(YOUR_SUPPORT_ID)) {
                            CrashlyticsHelper.logF5Exception(new Exception(strResponse));
                            Exception exception = f5Exception(strResponse);
                            mHandler.post(() -> callBack.onFailure(exception));
                        } else {
                            CrashlyticsHelper.logGeneralException(new Exception(strResponse));
                            mHandler.post(() -> callBack.onFailure(e));
                        }
                    }
                } else {
                    Exception exception = new Exception(response.message());
                    response.close();
                    CrashlyticsHelper.logGeneralException(exception);
                    mHandler.post(() -> callBack.onFailure(exception));
                }
            }
        });
    }

    public void logout(final CallBack callBack) {
        // callBack may be null in this method only, and every delivery below checks it before
        // posting.
        String url = getUrl("/api/subregisterlogout");
        // Sent as a GET, and the response body is closed unread.
        Request request = odpRequestBuilder(url)
                .addHeader(KEY_AUTHORIZATION, token())
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callBack != null) {
                    mHandler.post(() -> callBack.onFailure(e));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Closing first is fine because isSuccessful and message() read the status line,
                // which stays available after the body is closed.
                response.close();
                if (callBack != null) {
                    if (response.isSuccessful()) {
                        // Success carries no model, so CallBack.onResponse receives null for
                        // logout.
                        mHandler.post(() -> callBack.onResponse(null));
                    } else {
                        Exception exception = new Exception(response.message());
                        CrashlyticsHelper.logGeneralException(exception);
                        mHandler.post(() -> callBack.onFailure(exception));
                    }
                }
            }
        });
    }

    /**
     * The new password is sent twice, under password and password2; with Android's JSONObject a
     * null value leaves that key out, and the empty catch keeps any JSONException from reaching
     * the caller.
     */
    public void resetPassword(String oldPassword, String newPassword,
                              final CallBack callBack) {
        String url = getUrl("/api/dynamicapi/changeuserpospassword");
        JSONObject params = new JSONObject();
        try {
            params.put("currentpassword", oldPassword);
            params.put("password", newPassword);
            params.put("password2", newPassword);
        } catch (JSONException e) {
        }
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = odpRequestBuilder(url)
                .addHeader(KEY_AUTHORIZATION, token())
                .post(body)
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mHandler.post(() -> callBack.onFailure(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String strResponse = "";
                    if (response.body() != null) {
                        strResponse = response.body().string();
                    }

                    if (strResponse.equals("")) {
                        CrashlyticsHelper.logEmptyResponseException();
                        mHandler.post(() -> callBack.onFailure(null));
                        return;
                    }

                    // Created only after the empty-body check, unlike the other endpoints; the
                    // result is the same.
                    Gson parser = new Gson();
                    try {
                        final ResetPasswordResponse res = parser
                                .fromJson(strResponse, ResetPasswordResponse.class);
                        mHandler.post(() -> callBack.onResponse(res));
                    } catch (final Exception e) {
                        if (strResponse.contains(YOUR_SUPPORT_ID)) {
                            CrashlyticsHelper.logF5Exception(new Exception(strResponse));
                            Exception exception = f5Exception(strResponse);
                            mHandler.post(() -> callBack.onFailure(exception));
                        } else {
                            CrashlyticsHelper.logGeneralException(new Exception(strResponse));
                            mHandler.post(() -> callBack.onFailure(e));
                        }
                    }

                } else {
                    Exception exception = new Exception(response.message());
                    response.close();
                    CrashlyticsHelper.logGeneralException(exception);
                    mHandler.post(() -> callBack.onFailure(exception));
                }
            }
        });
    }

    /**
     * The request body is a single msisdn field, and the reply is parsed only into the base
     * response model.
     */
    public void validateMSISDN(String msisdn, final CallBack callBack) {
        String url = getUrl("/api/dynamicapi/datacollectionvalidatev1");
        JSONObject params = new JSONObject();
        try {
            params.put("msisdn", msisdn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = odpRequestBuilder(url)
                .addHeader(KEY_AUTHORIZATION, token())
                .post(body)
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mHandler.post(() -> callBack.onFailure(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    Gson parser = new Gson();

                    String strResponse = null;
                    if (response.body() != null) {
                        strResponse = response.body().string();
                    }

                    if (strResponse == null || strResponse.equals("")) {
                        CrashlyticsHelper.logEmptyResponseException();
                        mHandler.post(() -> callBack.onFailure(null));
                        return;
                    }

                    try {
                        final BaseResponse res = parser
                                .fromJson(strResponse, BaseResponse.class);
                        mHandler.post(() -> callBack.onResponse(res));
                    } catch (final Exception e) {
                        if (strResponse.contains(YOUR_SUPPORT_ID)) {
                            CrashlyticsHelper.logF5Exception(new Exception(strResponse));
                            Exception exception = f5Exception(strResponse);
                            mHandler.post(() -> callBack.onFailure(exception));
                        } else {
                            CrashlyticsHelper.logGeneralException(new Exception(strResponse));
                            mHandler.post(() -> callBack.onFailure(e));
                        }
                    }
                }
                else {
                    Exception exception = new Exception(response.message());
                    response.close();
                    CrashlyticsHelper.logGeneralException(exception);
                    mHandler.post(() -> callBack.onFailure(exception));
                }
            }
        });
    }

    /**
     * Forwards the caller's payload unchanged and parses the reply with the same model as simSwap.
     */
    public void submitOlderDocument(String payload, final CallBack callBack) {
        String url = getUrl("/api/dynamicapi/datacollectionsubmitv1");
        RequestBody body = RequestBody.create(JSON, payload);
        Request request = odpRequestBuilder(url)
                .addHeader(KEY_AUTHORIZATION, token())
                .post(body)
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mHandler.post(() -> callBack.onFailure(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    Gson parser = new Gson();

                    String strResponse = "";
                    if (response.body() != null) {
                        strResponse = response.body().string();
                    }

                    if (strResponse.equals("")) {
                        CrashlyticsHelper.logEmptyResponseException();
                        mHandler.post(() -> callBack.onFailure(null));
                        return;
                    }

                    try {
                        final RegistrationResponse res = parser
                                .fromJson(strResponse, RegistrationResponse.class);
                        mHandler.post(() -> callBack.onResponse(res));
                    } catch (final Exception e) {
                        if (strResponse.contains(YOUR_SUPPORT_ID)) {
                            CrashlyticsHelper.logF5Exception(new Exception(strResponse));
                            Exception exception = f5Exception(strResponse);
                            mHandler.post(() -> callBack.onFailure(exception));
                        } else {
                            CrashlyticsHelper.logGeneralException(new Exception(strResponse));
                            mHandler.post(() -> callBack.onFailure(e));
                        }
                    }

                } else {
                    Exception exception = new Exception(response.message());
                    response.close();
                    CrashlyticsHelper.logGeneralException(exception);
                    mHandler.post(() -> callBack.onFailure(exception));
                }
            }
        });
    }

    /**
     * Has no CallBack, so the caller is never told whether registration succeeded; oldToken is
     * sent only when it is not null.
     */
    public void registerFCMToken(String oldToken, String token) {
        String url = getUrl("/api/dynamicapi/devicesregisterv1");
        JSONObject params = new JSONObject();
        try {
            params.put("registrationToken", token);
            if(oldToken !=null){
                params.put("oldRegistrationToken", oldToken);
            }
        } catch (JSONException e) {
        }
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = odpRequestBuilder(url)
                .addHeader(KEY_AUTHORIZATION, token())
                .post(body)
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Registration failures are ignored
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read and discarded
                if (response.body() != null) {
                    // Reading the body to the end also closes it, which releases the connection.
                    response.body().string();
                }
            }
        });
    }

    /**
     * Has no CallBack; the message ID is posted and the outcome is not reported to the caller.
     */
    public void logPushNotificationOpen(String messageId) {
        String url = getUrl("/api/dynamicapi/pushnotificationlog");
        JSONObject params = new JSONObject();
        try {
            params.put("messageId", messageId);
        } catch (JSONException e) { e.toString(); }
        Request request = odpRequestBuilder(url)
                .addHeader(KEY_AUTHORIZATION, token())
                .post(RequestBody.create(JSON, params.toString()))
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Logging failures are ignored
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read and discarded
                if(response.body() != null){
                    // Reading the body with string() closes it afterwards, freeing the connection.
                    response.body().string();
                }
            }
        });

    }

    // Each endpoint's result deliveries to its CallBack; the http/ runnables call these on the
    // main thread.

    static void postCaptchaSuccess(CallBack callBack, CaptchaResponse response) {
        // Each of these success methods forwards its typed model to onResponse unchanged; the
        // parameter type only fixes which model goes with which delivery.
        callBack.onResponse(response);
    }

    static void postBaseSuccess(CallBack callBack, BaseResponse response) {
        callBack.onResponse(response);
    }

    static void postRegistrationSuccess(CallBack callBack, RegistrationResponse response) {
        callBack.onResponse(response);
    }

    static void postLoginSuccess(CallBack callBack, LoginResponse response) {
        callBack.onResponse(response);
    }

    static void postConfirmationSuccess(CallBack callBack, ConfirmationResponse response) {
        callBack.onResponse(response);
    }

    static void postUploadSuccess(CallBack callBack, UploadResponse response) {
        callBack.onResponse(response);
    }

    static void postResetPasswordSuccess(CallBack callBack, ResetPasswordResponse response) {
        callBack.onResponse(response);
    }

    // Logout success carries no payload.
    static void postLogoutSuccess(CallBack callBack) {
        callBack.onResponse(null);
    }

    static void postSwapTicketSuccess(CallBack callBack, SwapTicketListResponse response) {
        callBack.onResponse(response);
    }

    // The failure deliveries that every endpoint shares.

    static void postErrorFailure(CallBack callBack, Exception exception) {
        // These four failure methods have identical bodies and pass the exception through
        // unchanged; only the name tells them apart.
        callBack.onFailure(exception);
    }

    static void postFailure(CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    static void postGeneralFailure(CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    static void postIoFailure(CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    // The message has already been cleaned from the blocked-request page.
    static void postF5Failure(CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    // An empty body is reported as a failure without a cause.
    static void postEmptyFailure(CallBack callBack) {
        callBack.onFailure(null);
    }

    /**
     * onResponse takes Object, so each caller must cast to the model of the endpoint it called; it
     * gets null after logout, and onFailure can get null after an empty body.
     */
    public interface CallBack {
        void onResponse(Object response);
        void onFailure(Throwable e);
    }
}
