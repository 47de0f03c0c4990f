package com.alvevex.simswap.http;

/**
 * The failure deliveries that every endpoint's HttpManager$N shares; the http/ runnables call
 * them on the main thread through those classes.
 */
class HttpManagerPosts {

    static void postErrorFailure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    static void postFailure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    static void postGeneralFailure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    static void postIoFailure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    // The message has already been cleaned from the blocked-request page.
    static void postF5Failure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    // An empty body is reported as a failure without a cause.
    static void postEmptyFailure(HttpManager.CallBack callBack) {
        callBack.onFailure(null);
    }
}
