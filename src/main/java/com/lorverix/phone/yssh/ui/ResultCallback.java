/*
 * Receives a CallbackTask's two arguments and what code when the task runs.
 */
package com.lorverix.phone.yssh.ui;

public interface ResultCallback {
    void onResult(CallbackHandler owner, Object arg1, Object arg2, int what);
}
