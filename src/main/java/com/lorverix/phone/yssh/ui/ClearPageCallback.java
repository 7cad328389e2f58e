/*
 * On any result, clears the held WebPageActivity's page; sender, request, response and what go
 * unused.
 */
package com.lorverix.phone.yssh.ui;

class ClearPageCallback implements ResultCallback {
	final WebPageActivity page;
	ClearPageCallback(WebPageActivity page){
		this.page = page;
	}
	@Override
	public void onResult(CallbackHandler sender,Object request,Object response,int what){
		page.clearPage();
	}	
}
