/*
 * Gives the WebView focus on every touch and returns false, so the WebView still handles the touch
 * itself.
 */
package app.http;

import android.view.MotionEvent;
import android.view.View;

class WebTouchListener implements View.OnTouchListener
{
    final WebBrowser owner;
    
    WebTouchListener(WebBrowser owner)
    {
	this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
	owner.webView.requestFocus();
	return false;
    }
}
