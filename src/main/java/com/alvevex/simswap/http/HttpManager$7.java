package com.alvevex.simswap.http;

/**
 * Delivers one endpoint's results to its CallBack; the http/ runnables call these on the main
 * thread.
 */
final class HttpManager$7 {

    static void postGeneralFailure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    static void postIoFailure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    // Logout success carries no payload.
    static void postLogoutSuccess(HttpManager.CallBack callBack) {
        callBack.onResponse(null);
    }
}
