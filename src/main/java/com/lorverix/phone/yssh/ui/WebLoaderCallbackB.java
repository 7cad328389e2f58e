package com.lorverix.phone.yssh.ui;

/**
 * Ignores the request and response and just clears the page.
 */
class                WebLoaderCallbackB implements ResultCallback {
	               final
	                    WebPageActivity page;
	               WebLoaderCallbackB(WebPageActivity page){
	            	   this.page           = page;
	               }
			@Override
			public void onResult(CallbackHandler sender,Object request,Object response,int what){
                   page.clearPage();
		     }	
}
