/*
 * Web page screen that reacts to the URLs it loads. A URL carrying "resultback?formview=" with a
 * positive number sends message 1609 with that number and skips the other checks; a URL carrying
 * refresh=refresh replays pendingUrl. A load error toasts the failing URL, stores it in pendingUrl
 * and loads the bundled offline page, so a later refresh marker can retry it. addressField, when
 * set, mirrors each requested and started URL; loginRequired only picks the login button for the
 * title bar.
 */
package app.about;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import app.http.Screen;
import app.http.WebBrowser;
import com.lorverix.phone.yssh.ui.TitleButtonMenu;
import com.lorverix.phone.yssh.ui.TitleButtonRightRight;
import com.lorverix.phone.yssh.ui.WebPageActivity;

public class WebFormPage extends WebPageActivity
{
	private EditText addressField = null;
	/**
	 * Empty when nothing awaits a retry; only onReceivedError sets it and the refresh check
	 * empties it before replaying.
	 */
	private String pendingUrl = "";
	
    public WebFormPage(Activity a, boolean loginRequired)
    {
    	activity = a;
        titleMenuType = TitleButtonMenu.TitleButtonMenu_Back;      
    	titleRightType = loginRequired ? 
    		TitleButtonRightRight.TitleButtonRightRight_Login :
    		TitleButtonRightRight.TitleButtonRightRightNONE;    
    }
    
    /**
     * Builds the title bar and web view once; a later call returns true without rebuilding, and
     * any failure or exception returns false.
     */
    public boolean createWithTitle(String title)
    {
        boolean r = true;
        
        do
        {
        	if (hasRoot())
        		break;
        	
        	try
	    	{
	    		if (!setupTitleBar(false, title))
	    		{
	    			r = false;
	    			break;
	    		}
	    		
	    		if (!loadWebView(true))
	    		{
	    			r = false;
	    			break;
	    		}
	    	}
	    	catch (Exception e)
	    	{
	    		r = false;
	    	}
        } while (false);
        
        return r;
    }

    @Override
	public boolean sendRequest(String requestUrl)
	{
    	if (null != addressField)
    	{
    		addressField.setText(requestUrl);
    	}
    	
    	// The field is updated before delegating, so it shows the URL whatever the request's
    	// outcome.
    	return super.sendRequest(requestUrl);
	}
    
	@Override
	public void onPageStarted(WebBrowser browser, WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(browser, view, url, favicon);
		
    	if (null != addressField)
    	{
    		addressField.setText(url);
    	}
    	
    	// 检查表单操作返回标志
    	try
    	{
    		// Lowercasing makes both checks case-insensitive and the number is read from the
    		// lowercased text. For ".../ResultBack?FormView=12&t=1" the value starts after the
    		// flag, the '&' ends it, "12" parses and message 1609 carries 12.
    		url = url.toLowerCase();
    		final String formResultFlag = "resultback?formview=";
    		int fromIndex = 0;
    		int formResultFlagIndex = url.indexOf(formResultFlag);
    		// A flag at position 0 is not matched; only URLs with text before it count.
    		if (formResultFlagIndex > 0)
    		{
    			fromIndex = formResultFlagIndex + formResultFlag.length();
    			String formViewCode = "";
    			int endParamIndex = url.indexOf("&", fromIndex);
    			if (endParamIndex > 0)
    				formViewCode = url.substring(fromIndex, endParamIndex);
    			else
    				formViewCode = url.substring(fromIndex);    			
    			
    			if (formViewCode.length() > 0)
    			{
    				// A non-numeric value throws NumberFormatException, which is printed, and the
    				// refresh check still runs; zero or negative values also fall through to it.
    				int resultCode = Integer.parseInt(formViewCode);
    				if (resultCode > 0)
    				{
    					sendMessage(1609, resultCode);
    					// A handled form result returns here and skips the refresh check.
    					return;
    				}
    			}
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}

    	// 检查是否需要刷新当前页
    	try
    	{
    		boolean reload = false;
    		url = url.toLowerCase();
    		String urlReload = "?refresh=refresh";
    		// Either marker counts, again only after position 0.
    		if (url.indexOf(urlReload) > 0)
    			reload = true;
    		else
    		{
    			urlReload = "&refresh=refresh";
    			if (url.indexOf(urlReload) > 0)
    				reload = true;
    		}
    		
    		if (reload)
    		{
    			// Without a stored failing URL the marker does nothing.
    			if (pendingUrl.length() > 0)
    			{
    				String reloadUrl = pendingUrl;
    				// Cleared before resending so a later marker does not replay the same URL
    				// again; if it fails once more, onReceivedError stores it anew.
    				pendingUrl = "";
    				sendRequest(reloadUrl);
    			}
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	@Override
	public void onReceivedError(WebBrowser browser, WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(browser, view, errorCode, description, failingUrl);
		
		
		// The toast appears for every error, including errors from the offline page.
		Toast.makeText(activity, failingUrl, Toast.LENGTH_SHORT).show();
		
		// The offline page itself is never stored or redirected to again, which prevents an error
		// loop; a null URL gets only the toast.
		if (null != failingUrl && failingUrl.indexOf("file:///android_asset/nonet/") < 0)
		{
			pendingUrl = failingUrl;
			this.sendRequest("file:///android_asset/nonet/index.html");
		}
			
	}

	
    @Override
    public void onLeave(Screen prior)
    {
        super.onLeave(prior);
        
        // Leaving reloads the page; onEnter adds nothing beyond the base class.
        this.reloadPage();
    }
    
    @Override
    public void onEnter(Screen prior)
    {
    	super.onEnter(prior);
    	
    }
    
    
    
}
