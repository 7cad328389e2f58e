/*
 * Crash hook that logs each frame of an uncaught exception's stack, then the exception's message,
 * and returns true. Errors while logging are caught and printed, so the hook still returns.
 */
package com.lorverix.phone.yssh;

import android.util.Log;

import vallelin.sys.AndroidExceptionCrashApplication;

/***
 * 全局未捕获异常的回调，将异常堆栈输出到日志
 */
public class ExceptionCrashApplication extends AndroidExceptionCrashApplication
{
	@Override
	public boolean filterCrash(Thread thread, Throwable handleException) {
		
		try {
			if(handleException != null) {
				
				StackTraceElement[] trace = handleException.getStackTrace();
				
				if(trace != null) {
					for(int i = 0; i < trace.length; ++i) {
						// Each frame shows its class, file, line and method, numbered from [001]
						// by %03d.
						Log.d("ExceptionCashApplication", String.format("[%03d] -- cls=%s, file=%s, line=%d, month=%s", i + 1, trace[i].getClassName(), trace[i].getFileName(), trace[i].getLineNumber(), trace[i].getMethodName()));
					}
				}
				
				Log.d("ExceptionCrashApplication", handleException.getMessage());
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return true;
	}

}
