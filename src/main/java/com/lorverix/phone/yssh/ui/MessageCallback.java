/*
 * Receives each message handled by a CallbackHandler, on the main thread.
 */
package com.lorverix.phone.yssh.ui;

import android.os.Message;

public interface MessageCallback {
    void onMessage(CallbackHandler owner, Message msg);
}
