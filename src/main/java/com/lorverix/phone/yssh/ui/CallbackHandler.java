/*
 * Runs work on the Android main thread. The handler is bound to the main looper, so Runnables
 * posted through postCallback or postCallbackDelayed and messages sent with sendWhat are all
 * handled there. Posted work is wrapped in a CallbackTask, which hands its two arguments to a
 * ResultCallback. Messages go to the MessageCallback given at construction.
 */
package com.lorverix.phone.yssh.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackHandler extends Handler {


    private static CallbackHandler sharedInstance = null;

    protected Context context = null;
    protected MessageCallback callback = null;
    protected Object token = null;

    public CallbackHandler(Context context, MessageCallback callback) {
        // Binding to the main looper rather than the calling thread's looper lets an instance be
        // created on any thread.
        super(Looper.getMainLooper());

        this.callback = callback;
        this.context = context;
    }

    public boolean postCallback(Object arg1, Object arg2, ResultCallback callback) {
        boolean ret = false;
        try {

            //put to handler thread to run//
            ret = post(new CallbackTask(this, callback, arg1, arg2, 0));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public boolean postCallbackDelayed(Object arg1, Object arg2, long delay, ResultCallback callback) {
        boolean ret = false;
        try {

            //put to handler thread to run//
            ret = postDelayed(new CallbackTask(this, callback, arg1, arg2, 0), delay);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns false if sending throws; the exception is dropped without being logged.
     */
    public boolean sendWhat(int what, Object data) {
        boolean ret = false;
        try {
            Message msg = obtainMessage();
            msg.what = what;
            msg.obj = data;

            ret = sendMessage(msg);

        } catch (Exception ex) {

        }
        return ret;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (callback != null) {
            callback.onMessage(this, msg);
        }
    }

}
