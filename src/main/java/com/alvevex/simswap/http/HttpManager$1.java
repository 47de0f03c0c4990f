package com.alvevex.simswap.http;

import com.alvevex.simswap.model.CaptchaResponse;

/**
 * Delivers one endpoint's results to its CallBack; the http/ runnables call these on the main
 * thread.
 */
final class HttpManager$1 {

    static void postCaptchaSuccess(HttpManager.CallBack callBack, CaptchaResponse response) {
        callBack.onResponse(response);
    }

    // An empty body is reported as a failure without a cause.
    static void postEmptyFailure(HttpManager.CallBack callBack) {
        callBack.onFailure(null);
    }

    static void postErrorFailure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    static void postFailure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    static void postGeneralFailure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }
}
