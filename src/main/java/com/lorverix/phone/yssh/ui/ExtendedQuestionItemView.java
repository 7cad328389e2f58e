/*
 * Extends the question row with three icon and text pairs. The left pair shows the question's
 * reward, the middle pair a label when the credit level is above zero, and the bottom pair a label
 * when auto mode is on. refresh runs the base row refresh first. It then reads the reward and the
 * two flags from whichever of QuestionInfo, AnswerInfo or QuestionDetail the voice is. A reward
 * image loaded for the left icon is stored as that icon's tag, and reset recycles tagged bitmaps
 * before the row is reused.
 */
package com.lorverix.phone.yssh.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverix.phone.yssh.R;

import app.cache.AppResources;
import app.http.AppUtils;
import app.question.AnswerInfo;
import app.question.FaqItem;
import app.question.FaqManager;
import app.question.QuestionDetail;
import app.question.QuestionInfo;
import app.question.RewardInfo;
import app.util.BitmapLoader;

public class ExtendedQuestionItemView extends QuestionItemView
{
    /**
     * All start null; refresh and reset skip any pair whose icon is null, but once an icon is set
     * they use its text view without a check.
     */
    public LinearLayout container = null;
	public TextView leftIcon = null;
	public TextView leftText = null;
	public TextView midIcon = null;
	public TextView midText = null;
	public TextView bottomIcon = null;
	public TextView bottomText = null;
    
    public ExtendedQuestionItemView(Context context)
    {
        super(context);
    }
    
    @Override
    public void reset()
    {
        super.reset();
        
        if (leftIcon != null)
        {
            // The tag holds a Bitmap loaded by refresh; recycling it and then clearing the tag
            // keeps a second reset from recycling it again.
            Bitmap oldBmp = (Bitmap)leftIcon.getTag();
            
            if (oldBmp != null)
            {
                oldBmp.recycle();
            }
            
            leftIcon.setTag(null);
        }
        
        if (leftText != null)
        {
            leftText.setTag(null);
        }
        
        if (midIcon != null)
        {
            Bitmap oldBmp = (Bitmap)midIcon.getTag();
            
            if (oldBmp != null)
            {
                oldBmp.recycle();
            }
            
            midIcon.setTag(null);
        }
        
        if (midText != null)
        {
            midText.setTag(null);
        }
        
        if (bottomIcon != null)
        {
            Bitmap oldBmp = (Bitmap)bottomIcon.getTag();
            
            if (oldBmp != null)
            {
                oldBmp.recycle();
            }
            
            bottomIcon.setTag(null);
        }
        
        if (bottomText != null)
        {
            bottomText.setTag(null);
        }
    }

    @Override
    public void refresh()
    {
        super.refresh();
        
        // voice must be set before refresh, and getRewardInfo must return non-null when leftIcon
        // exists, since reward.type is read without a check.
        RewardInfo reward = voice.getRewardInfo();
        boolean creditValid = false;
        boolean isAutoMode = false;
        
        // Any other voice type leaves both flags false, which blanks the middle and bottom pairs.
        if (voice instanceof QuestionInfo)
        {
            QuestionInfo item = (QuestionInfo)voice;
            creditValid = item.creditLevel > 0;
            isAutoMode = item.isAuto;
        }
        else if (voice instanceof AnswerInfo)
        {
            AnswerInfo item = (AnswerInfo)voice;
            creditValid = item.creditLevel > 0;
            isAutoMode = item.isAuto;
        }
        else if (voice instanceof QuestionDetail)
        {
            QuestionDetail item = (QuestionDetail)voice;
            creditValid = item.creditLevel > 0;
            isAutoMode = item.isAuto;
        }
        
        if (leftIcon != null)
        {
            // Made visible on every refresh because the type 2 branch hides it, so a reused row
            // does not stay hidden.
            leftIcon.setVisibility(View.VISIBLE);
            leftText.setText("");
            SpannableString span = null;
            
            FaqManager faqMgr = FaqManager.getInstance();
            
            if (reward.type == 1)
            {
                leftIcon.setBackgroundResource(R.drawable.ans_ico_heart);
                span = BaseDialog.buildStyledText(AppResources.colorDeepRed, 1, false, reward.name);
                
                // If the FAQ item is found and its image loads, that image replaces the heart. The
                // bitmap goes into the tag for reset to recycle, and it is recycled at once if no
                // drawable can be made from it. The tag is simply overwritten, so reset has to run
                // between refreshes for the earlier bitmap to be recycled.
                FaqItem faqItem = faqMgr.getFaqList().findById(reward.itemId);
                if (faqItem != null)
                {
                	Bitmap icon = BitmapLoader.loadBitmap(faqItem.imagePath);
                	if (icon != null)
                	{
                		Drawable drawable = AppUtils.toDrawable(icon);
                		if (drawable != null)
                		{
                			leftIcon.setBackgroundDrawable(drawable);
                			leftIcon.setTag(icon);
                		}
                		else
                		{
                			icon.recycle();
                		}
                	}
                }
            }
            else if (reward.type == 2)
            {
                // Type 2 shows only the formatted price, with the icon gone.
                leftIcon.setBackgroundDrawable(null);
                leftIcon.setVisibility(View.GONE);
                span = BaseDialog.buildStyledText(AppResources.colorDeepRed, 1, false, String.valueOf(reward.formatPrice()));
            }
            else if (reward.type == 3)
            {
                leftIcon.setBackgroundResource(R.drawable.ans_ico_gift);
                span = BaseDialog.buildStyledText(AppResources.colorDeepRed, 1, false, reward.name);
            }
            else
            {
                // Any other reward type leaves span null, so the text stays empty.
                leftIcon.setBackgroundDrawable(null);
                leftText.setText("");
            }
            
            if (span != null)
            {
                leftText.setText(span);
            }
        }
        
        if (midIcon != null)
        {
            if (creditValid)
            {
	            midIcon.setBackgroundResource(R.drawable.que_vip_ico);
	            midText.setText(BaseDialog.buildStyledText(Color.DKGRAY, 1, true, "保证金"));
        	}
        	else
        	{
        	    midIcon.setBackgroundDrawable(null);
                midText.setText("");
        	}
        }
        
        if (bottomIcon != null)
        {
            if (isAutoMode)
            {
	            bottomIcon.setBackgroundResource(R.drawable.que_hand_ico);
	            bottomText.setText(BaseDialog.buildStyledText(Color.DKGRAY, 1, true, "托管"));
        	}
        	else
        	{
        	    bottomIcon.setBackgroundDrawable(null);
                bottomText.setText("");
        	}
        }
    }
}
