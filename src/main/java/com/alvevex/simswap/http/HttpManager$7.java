package com.alvevex.simswap.http;

/**
 * Delivers one endpoint's results to its CallBack; the http/ runnables call these on the main
 * thread.
 */
final class HttpManager$7 extends HttpManagerPosts {

    // Logout success carries no payload.
    static void postLogoutSuccess(HttpManager.CallBack callBack) {
        callBack.onResponse(null);
    }
}
