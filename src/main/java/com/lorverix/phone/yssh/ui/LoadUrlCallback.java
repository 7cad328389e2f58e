/*
 * On a result, loads the link carried as the request into the held WebPageActivity.
 */
package com.lorverix.phone.yssh.ui;

class LoadUrlCallback implements ResultCallback {
	final WebPageActivity page;
	LoadUrlCallback(WebPageActivity page){
		this.page = page;
	}
	@Override
	public void onResult(CallbackHandler sender,Object request,Object response,int what){
		// A request that is not a String throws ClassCastException.
		String strLink = (String)request;
		page.loadUrl(strLink);
	}	
}
