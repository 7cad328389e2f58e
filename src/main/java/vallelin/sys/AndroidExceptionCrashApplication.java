package vallelin.sys;

import android.app.Application;

//1.在AndroidManifest.xml文件中的<Application>中添加 android:name="vallelin.sys.AndroidExceptionCrashApplication"
//2.如需在此处监控ERROR错误，在子类中重写函数：public boolean filterCrash(Thread thread, Throwable ex)，返回true则不再交给原有的异常处理器


public class AndroidExceptionCrashApplication extends  Application{

	@Override
	public void onCreate() {
		super.onCreate();		
		// Registers this application as the crash filter; only the first call installs a handler.
		CrashHandler.init(this, this);
	}

	//###########################The code below should be implemented in subClass################################
	public boolean	filterCrash(Thread thread, Throwable ex){
		return false;
	}
	
}
