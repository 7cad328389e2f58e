/*
 * Shows toasts through the application context with one shared duration; a failure is kept as text
 * in lastError instead of being thrown.
 */
package app.http;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper { 

    public static int toastDuration = Toast.LENGTH_LONG;
    public static String lastError="";

	public static void showToast(Context context, String message)
	{
		try
		{
			Toast.makeText(context.getApplicationContext(), message, toastDuration)
			.show();	
		}
		catch(Exception ex)
		{
			recordError(ex);
		}
	}
	
	public static void recordError(Exception ex)
	{
		lastError =  ex.toString();
	}	
		
}
