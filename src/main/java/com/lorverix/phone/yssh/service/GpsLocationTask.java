/*
 * Looks up the device's address in the background and passes it to the service's handler. The
 * request URL comes from NetUrls, built with the SDK token for the service. It is fetched with a
 * plain GET through LoadTask. The JSON reply is then unpacked into a
 * YsshBroadcastMsg.ServicesGpsInfo and posted as message 9391. The task clears the service's
 * geocodeRunning flag when it ends, so the service can start another lookup.
 */
package com.lorverix.phone.yssh.service;

import android.app.Activity;

import com.lorverix.phone.yssh.SdkContextHelper;
import com.lorverix.phone.yssh.jni.YsshBroadcastMsg;
import com.lorverix.phone.yssh.ui.BaseDialog;

import api.NetUrls;
import app.util.LoadTask;

import org.json.JSONObject;

class GpsLocationTask implements Runnable {
	final 
	   YsshWorkIntentService service;
	   /**
	    * The task keeps this service to reach its handler and geocodeRunning flag.
	    */
	   GpsLocationTask(YsshWorkIntentService service){
		  this.service=service;
	   }
	@Override
	public void run(){
		try { 
			   String url = NetUrls.buildUrl(SdkContextHelper.getSdkToken(service));
			     
			   // A new LoadTask is set up from scratch for each run. It uses GET, UTF-8, a chunk
			   // size of zero and no cookies or caches. No activity is attached, because this runs
			   // in a service.
			   LoadTask task = new LoadTask();
	         task.reset();
			   task.clearResponse();
			   task.setUrl(url);
			   task.setPost(false);
			   task.setEncoding("UTF-8");
			   task.setChunkSize(0x00);
		      task.setSyncCookies(false);
			   task.setSaveCookies(false);
			   task.setUseCaches(false);
			   task.setActivity( (Activity)null);
			 
			   boolean bolok = task.send(false);
	         if( bolok) {
			      task.getResponseCode();
			      String res = task.getResponseText();
			      // An empty reply is dropped without any message. A null reply throws and lands
			      // in the catch below.
			      if( res.length() > 0x00) {
	    		         JSONObject addressObj  = new JSONObject(res);
	    		         int        status      = addressObj.getInt("status");
	    		         // Only status 0 is unpacked. Any other status ends the run without
	    		         // posting anything.
	    		         if( status == 0x00) {
	    		        	 JSONObject result     = addressObj.getJSONObject("result");
	    		        	 JSONObject components = result.getJSONObject("addressComponent");
	    		        	 
	    		        	 
	    		        	 // Every field is passed through trimOrEmpty. A missing key makes
	    		        	 // getString throw, which skips the whole result.
	    		        	 String     strAddress = BaseDialog.trimOrEmpty(result.getString("formatted_address")); 
	    		        	 String     strKeyName = BaseDialog.trimOrEmpty(result.getString("business"));
	    		        	 String     strProvince= BaseDialog.trimOrEmpty(components.getString("province"));
	    		        	 String     strCity            = BaseDialog.trimOrEmpty(components.getString("city"));
	    		        	 String     strareadistrict    = BaseDialog.trimOrEmpty(components.getString("district"));
	    		        	 String     streetName         = BaseDialog.trimOrEmpty(components.getString("street")); 
	    		        	 String     streetNumber       = BaseDialog.trimOrEmpty(components.getString("street_number"));
	    		        	 
	    		        	 JSONObject location         = result.getJSONObject("location");
	    		        	 double dlongitude          = location.getDouble("lng");
	    		        	 double dlatitude            = location.getDouble("lat");
	    		        	 // The message is posted only when both longitude and latitude are
	    		        	 // strictly positive. For example, lng 116.4 with lat 39.9 is posted,
	    		        	 // but a zero or negative value for either is not.
	    		        	 if( dlongitude > 0 && dlatitude > 0 ) {
	    		        		 YsshBroadcastMsg.ServicesGpsInfo gpsInfo = new YsshBroadcastMsg.ServicesGpsInfo();
	    		                  gpsInfo.longitude = dlongitude;
	    		                  gpsInfo.latitude  = dlatitude;
	    		                  gpsInfo.strAddress= strAddress;
	    		                  gpsInfo.strAddresskey = strKeyName;
	    		                  gpsInfo.strProvince   = strProvince;
	    		                  gpsInfo.strCity       = strCity;
	    		                  gpsInfo.strArea_district = strareadistrict;
	    		                  gpsInfo.strStreet        = streetName;
	    		                  gpsInfo.strStreetNumber  = streetNumber;
	    		                  // isdataed tells the receiver that this record holds real data.
	    		                  gpsInfo.isdataed         = true;
	    		                  
	    		                  service.handler.sendWhat(9391,gpsInfo);
	    		        	 }
	    		         }
			      }
			       
	         }
		} catch(Exception e) {e.printStackTrace();}
		// This runs after success, after any rejected reply and after any caught exception, so the
		// flag is always released.
		service.geocodeRunning = false;
	}			
}
