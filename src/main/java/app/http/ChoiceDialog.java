/*
 * Shows a list dialog of strings and reports the tapped index to a ChoiceListener, along with a
 * caller-supplied tag and request code, so one listener can tell several dialogs apart.
 * configureAndShow stores the activity, listener, tag and code, then builds the dialog. showDialog
 * reuses the stored values, so it needs an activity set first.
 */
package app.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ChoiceDialog implements DialogInterface.OnClickListener
{
	protected AlertDialog dialog = null;
	protected String[] items = null;
	protected Activity activity = null;
	protected ChoiceListener listener = null;
	protected Object tag = null;
	protected int requestCode = 0;
	
	public ChoiceListener getListener()
	{
		return this.listener;
	}
	public ChoiceDialog configureAndShow(String dialogTitle, String[] itemList, String negativeButtonCaption, Activity ownerActivity, ChoiceListener listener, Object tag, int requestId)
	{
		this.activity = ownerActivity;
		this.listener = listener;		
		this.tag = tag;
		this.requestCode = requestId;
		return showDialog(dialogTitle, itemList, negativeButtonCaption);
	}
	/**
	 * Returns this once the dialog is shown. It returns null when itemList is null or empty or
	 * when building throws; dialog is cleared first, so a failed call leaves it null.
	 */
	public ChoiceDialog showDialog(String dialogTitle, String[] itemList, String negativeButtonCaption)
	{
		dialog = null;
		items = itemList;
		int len = items != null ? items.length : 0;
		try
		{
			if(len > 0)
			{
			    // A null or empty caption leaves out the negative button, whose handler only
			    // closes the dialog.
			    if(negativeButtonCaption != null && negativeButtonCaption.length() > 0)
			    	dialog = new AlertDialog.Builder(activity)
				        .setTitle(dialogTitle)
				        .setItems(items, this)
				        .setNegativeButton(negativeButtonCaption, new DialogDismissListener(this)).create();
			    else
			    	dialog = new AlertDialog.Builder(activity)
		    			.setTitle(dialogTitle)
		    			.setItems(items, this).create();
					
				dialog.show();
				return this;
			}
		}
		catch(Exception ex) { ex.printStackTrace(); }
		return null;
	}
	protected void notifyChoice(int itemIndex)
	{
		ChoiceListener listener = getListener();
		if(listener != null)
			listener.onChoiceSelected(this, dialog, itemIndex, tag, requestCode);
	}
	@Override
    public void onClick(DialogInterface dialog, int item) 
	{
        notifyChoice(item);
	}
}
