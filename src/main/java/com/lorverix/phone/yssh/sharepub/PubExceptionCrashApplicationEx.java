/*
 * Extends the crash-handling application base. For each crash the base passes to filterCrash, it
 * writes the throwable's stack frames and message to the debug log.
 */
package com.lorverix.phone.yssh.sharepub;

import android.util.Log;

import vallelin.sys.AndroidExceptionCrashApplication;

public class PubExceptionCrashApplicationEx extends AndroidExceptionCrashApplication 
{
	@Override
	public void onCreate() 
	{
		//首先调用父类
		super.onCreate();
	}
	
	@Override
	public boolean filterCrash(Thread _thread,Throwable _ex) 
	{
		//把异常的调用栈逐行写入日志
		if(_ex!=null)
		{
			try
			{
				StackTraceElement[] items=_ex.getStackTrace();
				// Frames are numbered from 1 and padded to three digits, so the fifth frame is
				// logged as [005]. The last value logged is the frame's method name.
				if(items!=null)for(int i=0;i<items.length;i++)
					Log.d("ExceptionCashApplication",String.format("[%03d] -- cls=%s, file=%s, line=%d, month=%s"
							,i+1
							,items[i].getClassName()
							,items[i].getFileName()
							,items[i].getLineNumber()
							,items[i].getMethodName())
					);
				// getMessage may be null. Any exception thrown while logging is caught below, so
				// filterCrash still returns normally.
				Log.d("ExceptionCrashApplication",_ex.getMessage());	
			}
			catch(Exception err)
			{
				err.printStackTrace();
			}
		}
		// Returns true in every case, including a null throwable or a logging failure.
		return true;
	}
}
