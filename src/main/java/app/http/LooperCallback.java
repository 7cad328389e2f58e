/*
 * Work hooks for LooperThread: onRun replaces its message loop, and onMessage receives dispatched
 * messages.
 */
package app.http;

import android.os.Message;

public interface LooperCallback {
    void onRun(LooperThread owner,int id);
    void onMessage(LooperThread owner,int id,Message msg);
}
