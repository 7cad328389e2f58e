package com.lorverix.phone.yssh.ui;

/**
 * The request is the link given to sendRequest, so it must be a String.
 */
class        WebLoaderCallbackA implements ResultCallback {
             final
	                  WebPageActivity page;
	               WebLoaderCallbackA(WebPageActivity page){
	            	      this.page           = page;
	               }
			  @Override
			  public void onResult(CallbackHandler sender,Object request,Object response,int what){
				     String strLink = (String)request;
				     page.loadUrl(strLink);
		     }	
}
