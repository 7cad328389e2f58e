/*
 * Runs a polling loop on its own LooperThread, started in the constructor with work id 1. Every
 * 500 ms it asks the controller's waitForTask whether to stop, passing true only on the first
 * pass. When the loop ends, through that answer or because the thread stops, it sends message 1604
 * through the activity's handler. The activity has to be an ActivityMain, since onRun casts it.
 */
package com.lorverix.phone.yssh;

import android.app.Activity;
import android.os.Message;

import app.http.LooperCallback;
import app.http.LooperThread;

public class ServiceTaskRunner implements LooperCallback {
	protected Activity activity = null;
	protected MainController serviceManager = null;
	LooperThread task = null;
	
	public ServiceTaskRunner(Activity activity, MainController serviceManager) {
		this.activity = activity;
		this.serviceManager = serviceManager;
		try {
			this.task = new LooperThread();
			this.task.workId = 1;
			this.task.callback = this;
			this.task.startLooper();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void stopTask() {
		try {
			this.task.stopLooper();
			this.task = null;
		}
		catch(Exception ex) {
		}
	}
	@Override
	public void onRun(LooperThread thread, int state) {
		
		boolean firstLoop = true;
		while(thread.isRunning()) { 	
			//暂停一段时间，防止cpu占用太高
			LooperThread.sleepQuietly(500L);
			
			if(serviceManager.waitForTask(thread, firstLoop)) {
				break;
			}
			
			firstLoop = false;
		}
		
		ActivityMain main = (ActivityMain)this.activity;
		main.messageHandler.sendWhat(1604, thread);
		
	}
	@Override
	public void onMessage(LooperThread thread, int message, Message msg) {
		
	}
}
