/*
 * Passes an exception caught by PostRequestTask to its callback on the main executor. run does not
 * check for null, so the task posts it only when it has a callback.
 */
package com.zalteto.network;

class ExceptionCallbackRunner implements Runnable {
    final PostRequestTask owner;
    final Exception failure;

    ExceptionCallbackRunner(PostRequestTask owner, Exception failure) {
        this.owner = owner;
        this.failure = failure;
    }

    @Override
    public void run() {
        owner.callback.onError(failure);
    }
}
