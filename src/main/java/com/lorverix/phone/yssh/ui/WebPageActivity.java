/*
 * Page that shows web content under the title bar, with a thin progress bar above the WebView.
 * loadWebView must run first: it creates the webLoader, and sendRequest and reloadPage return
 * false until it exists. Those two hand their work to webLoader callbacks, which act on this page.
 * WebBrowser events then update the progress bar, take focus after the first page, and turn a back
 * press with no history into message 1605.
 */
package com.lorverix.phone.yssh.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.http.ToastHelper;
import app.http.WebBrowser;
import app.http.WebViewEventListener;

public class WebPageActivity extends BaseTitleActivity implements MessageCallback,WebViewEventListener {
	   /**
	    * Created on the first loadWebView call. The page itself is passed as its MessageCallback.
	    */
	   CallbackHandler   webLoader          = null;                    // 内容载入子程序
	   protected 
	            ProgressBar  progressBar      = null;    
	   protected
		        WebView      webView          = null;    	        		   
	    /**
	     * Set by loadUrl and cleared by the first page-finished or resource callback after it, so
	     * focusOnFirstLoad acts once per load.
	     */
	    private boolean     firstLoad         = true;
	    /**
	     * The views are built only on the first call, and later calls return true straight away.
	     * Without a root, nothing is built and false is returned, although webLoader is still
	     * created.
	     */
	    public  boolean     loadWebView(boolean bolButtom) { 
		        boolean       bolLoaded  = true;
		        if( webView == null ) {
		        	 if( this.webLoader == null ) this.webLoader = new CallbackHandler(null,this);
		        	 try {
			     	 	  if( this.hasRoot()) {
				     	 	  int                     strPanelHeight = this.getScreenSize().y;
				     	 	  // The progress bar is one hundredth of the screen height. For
				     	 	  // example, 1920 px gives 19 px.
				     	 	  int                     nHeight = strPanelHeight/100; 
				     	 	  LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, nHeight);
				     	 	  
				     	 	  this.progressBar      = new ProgressBar(this.activity,null, android.R.attr.progressBarStyleHorizontal);
				     	 	  this.progressBar.setId(nextId());
				     	 	  this.progressBar.setIndeterminate(false);
				     	 	  // The bar is added before the WebView, so it sits above it.
				     	 	  this.addToBody(this.progressBar,linearParams);
				     		  this.webView          = new WebView(this.activity);
				     		  this.webView.setId(nextId());
				     		   
				     		  WebBrowser webBrowser = new WebBrowser();
    		                  webBrowser.init(this.activity,this.webView,this);
				     	 	  // bolButtom puts the WebView in the body under the bar. Otherwise it
				     	 	  // goes straight into the root.
				     	 	  if( bolButtom )
				     	 	           this.addToBody(this.webView,BaseDialog.matchParams);
				     	 	  else     this.addToRoot(this.webView, BaseDialog.matchParams);
			     	 	  }else bolLoaded=false;    
		        	 }catch(Exception e){bolLoaded=false;}
		        }
			    return bolLoaded;
	    }
	    @Override
	    public  void onMessage(CallbackHandler sender,Message msgInfo)  {
	    	         
	    }
	    public  boolean sendRequest(String strLink) {
	    	     if( this.webLoader == null) return false;
	    	     // The link is handed to webLoader with a LoadUrlCallback, so the load happens
	    	     // when the callback runs and not here.
	    	     this.webLoader.postCallback(strLink, this, new LoadUrlCallback(this));
	    	     return true;
	    } 
	    public boolean  reloadPage() {
	    	    if( this.webLoader == null ) return false;
	    	    this.webLoader.postCallback(null, this, new ClearPageCallback(this));
	    	    return true;
	    }        
	    final boolean clearPage() {
	    	   boolean  bolOK = false;
        	   try {
        		     if( webView != null ) {
	    	             // A one-space document replaces the page. clearCache(false) clears only
	    	             // the in-memory cache and keeps disk files.
	    	             this.webView.loadData(" ", "text/html", "utf-8");
                         this.webView.clearHistory();   
                         this.webView.clearCache(false);
                         bolOK = true;
        		    }
        	   }catch(Exception ex){}
        	   return bolOK;
	    }
	    boolean loadUrl(String strUrl) {
	    	boolean bolOK = true;
	    	try {           		
	    		    // An empty URL returns true and does nothing. A null URL or a missing WebView
	    		    // throws, which gives false.
	    		    if( strUrl.length() > 0) {
	    		    	this.firstLoad = true;
	    		    	this.webView.loadUrl(strUrl);
	    		    	this.progressBar.setVisibility(View.GONE);
	    		    	this.progressBar.setProgress(0);
	    		    }
	    	}catch(Exception e){ bolOK = false;	}
	    	return bolOK;
	    }
	    private        void        focusOnFirstLoad() {
	    	   try {
	    		      // Clearing history here means canGoBack is false on the first page, so a
	    		      // back press there posts 1605.
	    		      if( firstLoad ) {
	    		    	         this.firstLoad=false;
	    		    	         this.webView.setFocusable(true);
	    		    	         this.webView.requestFocus();
	    		    	         this.webView.clearHistory();   
	    		    	         this.webView.clearCache(false);
	    		      }
	    	   }catch(Exception ev){ev.printStackTrace();}
	    }
	    @Override
	    public  void                  onPageFinished(WebBrowser sender,WebView view, String url) {		    	
	    	       this.focusOnFirstLoad();
	    }
	    @Override
	    public  void                  onLoadResource(WebBrowser sender,WebView view, String url) {
	    	       this.focusOnFirstLoad();
	    }
	    @Override
	    public  void                  onPageStarted(WebBrowser sender,WebView view, String url,Bitmap favicon) {
	    }
	    @Override
	    public  void                  onReceivedError(WebBrowser sender,WebView view,int errorCode,String description,String failingUrl) {
	    	 ToastHelper.showToast(activity, description+"("+errorCode+")");
	    }
	    @Override
	    public  void                  onProgressChanged(WebBrowser sender,WebView view,int progress) {
	    	    // Above 95 the bar is hidden and reset to 0.
	    	    if( progress > (90+5) ) {
	    	    	if( this.progressBar.getVisibility() == View.VISIBLE ) {
	    	    	    this.progressBar.setVisibility(View.GONE);
	    	    	    this.progressBar.setProgress(0);
	    	    	}
	    	    }
	    	    else {
	    	      // Between 4 and 89 the bar is shown and follows the progress. From 90 to 95, and at
	    	      // 3 or below, nothing changes.
	    	      if( progress > 3 && progress < 90 ) {
	    	    	    this.progressBar.setProgress(progress);
	    	    	    if( this.progressBar.getVisibility() == View.GONE) {
	    	    	    	this.progressBar.setVisibility(View.VISIBLE);
	    	    	    }
	    	      }
	    	    }
	    }
	    @Override
	    public  void                  onReceivedTitle(WebBrowser sender,WebView view,String title) {
	    }
	    @Override
	    public  boolean  onBackPressed(WebBrowser sender,WebView view){
	    	  // With no page to go back to, the page posts 1605 and reports the back press as
	    	  // handled. Otherwise it returns false so the caller can handle it.
	    	  if( !view.canGoBack() ) {
	    		  sendMessage(1605,this);
	    		  return true;
	    	  }
	    	  return false;
	    }
	    @Override
	    public  void     onBackHandled(WebBrowser sender,WebView view) {
	    }
}
