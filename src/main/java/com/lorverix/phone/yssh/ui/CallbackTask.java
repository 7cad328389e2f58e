/*
 * Adapts a ResultCallback to a Runnable so CallbackHandler can post it. run passes the stored
 * handler, both arguments and the what code to the callback, and logs any exception the callback
 * throws.
 */
package com.lorverix.phone.yssh.ui;

public class CallbackTask implements Runnable {

    CallbackHandler handler = null;
    private ResultCallback callback = null;
    private Object arg1 = null;
    private Object arg2 = null;
    private int what = 0;

    public CallbackTask(CallbackHandler handler, ResultCallback callback, Object arg1, Object arg2, int what) {
        this.handler = handler;
        this.callback = callback;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.what = what;
    }


    @Override
    public void run() {
        if (callback != null) {
            try {
                callback.onResult(handler, arg1, arg2, what);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
