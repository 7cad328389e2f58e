package com.lorverix.phone.yssh.ui;

import android.view.View;
import android.widget.ImageView;

import app.question.MediaItem;
import com.lorverix.phone.yssh.MainController;

/**
 * Sends a copy of the tapped item as message 1207, with its view cleared so the copy holds no
 * reference to this row. The copy's type is 202, so the preview fetches the full image; the row's
 * own item keeps its type.
 */
class AudioImageClickListener implements View.OnClickListener
{
    final QuestionItemView itemView;
    AudioImageClickListener(QuestionItemView itemView)
    {
        this.itemView = itemView;
    }
	@Override
	public void onClick(View v)
	{
	    try
	    {
	        ImageView imageView = (ImageView)v;
	        MediaItem resource = (MediaItem)imageView.getTag();
            if (resource != null)
            {
            	MediaItem newResource = resource.copy();
            	newResource.type = 202;
            	newResource.view = null;
                MainController.getMessageHandler().sendWhat(1207, newResource);
            }
	    }
        catch (Exception e)
        {
        }
	}
}
