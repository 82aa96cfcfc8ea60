/*
 * Runs on the main executor to pass a non-200 HTTP status to the task's callback as a
 * NetworkException carrying that status; it does nothing if the task has no callback.
 */
package com.zalteto.network;

class ErrorCodeCallbackRunner implements Runnable {
    final PostRequestTask owner;
    final int code;

    ErrorCodeCallbackRunner(PostRequestTask owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        HttpHelper.Callback capturedCallback = owner.callback;
        if (capturedCallback != null) {
            capturedCallback.onError(new HttpHelper.NetworkException(code, "net error"));
        }
    }
}
