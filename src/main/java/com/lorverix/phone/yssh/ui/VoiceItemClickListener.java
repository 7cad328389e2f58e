/*
 * Plays a row's voice clip when its voice layout is tapped, following the tag chain from
 * bindItemView: the layout's tag is the time view, whose tag is the MediaItem set by bindVoice.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;
import android.widget.Toast;

import app.question.MediaItem;
import app.question.QuestionBase;

class VoiceItemClickListener implements View.OnClickListener
{
    final BasePanel page;
    VoiceItemClickListener(BasePanel page)
    {
        this.page = page;
    }
	@Override
	public void onClick(View v)
	{
        try
        {
            View tagView = (View)v.getTag();
            
            if (tagView != null)
            {
                MediaItem item = (MediaItem)tagView.getTag();
                
                if (item != null)
                {
                    // The item's extra is cast to the question passed to playVoice; any other type
                    // throws, and the exception is printed.
                    QuestionBase question = (QuestionBase)item.extra;
                    page.playVoice(item, question);
                }
                else
                {
                    // A row with no bound audio item shows a short toast instead.
                    Toast.makeText(page.activity, "无声音资源..", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}
}
