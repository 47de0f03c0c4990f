package com.alvevex.simswap.http;

import com.alvevex.simswap.model.SwapTicketListResponse;

/**
 * Delivers one endpoint's results to its CallBack; the http/ runnables call these on the main
 * thread.
 */
final class HttpManager$8 {

    // An empty body is reported as a failure without a cause.
    static void postEmptyFailure(HttpManager.CallBack callBack) {
        callBack.onFailure(null);
    }

    static void postErrorFailure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    static void postGeneralFailure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    static void postIoFailure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }

    static void postSwapTicketSuccess(HttpManager.CallBack callBack, SwapTicketListResponse response) {
        callBack.onResponse(response);
    }

    // The message has already been cleaned from the blocked-request page.
    static void postF5Failure(HttpManager.CallBack callBack, Exception exception) {
        callBack.onFailure(exception);
    }
}
