package com.alvevex.simswap.http;

import com.alvevex.simswap.model.UploadResponse;

/**
 * Delivers one endpoint's results to its CallBack; the http/ runnables call these on the main
 * thread.
 */
final class HttpManager$4 extends HttpManagerPosts {

    static void postUploadSuccess(HttpManager.CallBack callBack, UploadResponse response) {
        callBack.onResponse(response);
    }
}
