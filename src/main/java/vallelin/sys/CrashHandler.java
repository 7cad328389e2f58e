/*
 * Installs one process-wide uncaught-exception handler. It first offers each crash to the
 * application's filterCrash, then logs the message and keeps it as its own getMessage result.
 * Finally it hands the crash on to the default handler that was installed before it. init must run
 * once, as AndroidExceptionCrashApplication.onCreate does; later calls change nothing and still
 * return true.
 */
package vallelin.sys;

import android.content.Context;
import android.util.Log;

public class CrashHandler extends Exception implements Thread.UncaughtExceptionHandler {

	private static final long	serialVersionUID	= -6262909398048670705L;

	protected static CrashHandler		instance = null;
	protected static Thread.UncaughtExceptionHandler	defaultHandler = null;
	private AndroidExceptionCrashApplication	application = null;
	protected String	lastMessage = "";
	protected	Thread.UncaughtExceptionHandler	delegate = null;
	protected	Context				context = null;

	// uncaughtException(Thread thread, Throwable ex)
	protected void handleException(Thread thread, Throwable ex) {
		// A true from filterCrash ends handling here, so nothing is logged and the previous
		// handler never sees the crash.
		if (this.application != null){
			if(this.application.filterCrash(thread, ex)) return;
		}
		
		if (ex == null){
			return;
		}
		
		try{
			String errStr = ex.getMessage();
			Log.d(AndroidExceptionCrashApplication.class.getSimpleName(), errStr);
			this.lastMessage = errStr;
		}catch(Exception e){
			e.printStackTrace();
		}

		// The previous default handler is captured in init before this instance replaces it, so
		// chaining to it never loops back into this method.
		try{
			if (this.delegate != null){
				this.delegate.uncaughtException(thread, ex);	//call the previous UncaughtExceptionHandler's function.
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected	CrashHandler(final AndroidExceptionCrashApplication app){
		this.application = app;
	}

	public static boolean init(final Context context, final AndroidExceptionCrashApplication app){
		if (CrashHandler.instance == null){
			CrashHandler instance = new CrashHandler(app);

			CrashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			CrashHandler.instance = instance;

			instance.setContext(context);
			instance.setDelegate(CrashHandler.defaultHandler);

			Thread.setDefaultUncaughtExceptionHandler(instance);
		}

		return true;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		this.handleException(thread, ex);
	}

	@Override
	public String getMessage() {
		return this.lastMessage;
	}

	protected	void	setDelegate(final Thread.UncaughtExceptionHandler delegate){
		this.delegate = delegate;
	}

	protected	void	setContext(final Context context){
		this.context = context;
	}
}
