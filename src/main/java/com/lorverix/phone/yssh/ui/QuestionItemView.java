/*
 * Fills a question row's views from the data fields it inherits and keeps the row's bitmaps and
 * media items in step with it. refresh rebuilds the image strip from the media group and loads the
 * cached avatar of the user chosen by kind. It then writes every text in the kind's colours, binds
 * the first audio item to the voice row, and shows or hides the three spacer layouts. reset and
 * clearVoiceList undo this for reuse: they recycle a loaded avatar, release the media group and
 * unlink the bound audio item. The views come from BasePanel.bindItemView, which has to run before
 * refresh.
 */
package com.lorverix.phone.yssh.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverix.phone.yssh.R;

import java.util.Vector;

import app.cache.AppResources;
import app.cache.CacheManager;
import app.cache2.CacheEntry;
import app.question.MediaItem;
import app.question.QuestionBase;
import app.question.QuestionLoader;
import app.util.BitmapLoader;

/**
 * Question row. The view fields are filled by BasePanel.bindItemView and any of them may be
 * null, so every use checks first.
 */
public class QuestionItemView extends QuestionItemBase
{
    /**
     * Three spacer layouts from bindItemView; updateVisibility toggles index 0 with the text, 1
     * with the image strip and 2 with the audio row.
     */
    public LinearLayout[] itemLayouts = null;
    public LinearLayout voiceContainer = null;
    
	public ImageView avatarView = null;
	public TextView nameView = null;
	public TextView titleView = null;
	public TextView contentView = null;
	public TextView playView = null;
	public TextView timeView = null;
	public TextView tagView = null;
	public TextView statusView = null;
    
    public QuestionItemView(Context context)
    {
        super(context);
    }

    /**
     * voice must be non-null for the Ask, Answer and MainAsk kinds, whose id lookup dereferences
     * it. With InputTopShow and no voice, the id stays 0 and the later steps either skip the null
     * or catch the exception it causes.
     */
    public void refresh()
    {
        int numVoices = loadVoiceList();
        long headerId = 0;
        
        if (kind == QuestionKind.MainAsk)
        {
            headerId = voice.getAskerId();
        }
        else if (kind == QuestionKind.Answer)
        {
            headerId = voice.getAnswererId();
        }
        else if (kind == QuestionKind.Ask)
        {
            headerId = voice.getAskerId();
        }

	    // Looks up cache type 102 keyed by the user id; when there is no entry, the current avatar
	    // (by default the shared header bitmap) stays.
	    CacheEntry entry = CacheManager.getInstance().findCache(102, headerId, 0, "", false, false);	    
	    if (entry != null)
	    {
	        // A bitmap this row loaded earlier is recycled once the new one has loaded.
	        Bitmap oldAvatar = avatar;
	        // If loading fails, avatar becomes null and the image view below is not updated.
	        avatar = BitmapLoader.loadScaledBitmap(entry.txtValA);
	        if (avatar != null && oldAvatar != null && oldAvatar != AppResources.headerBitmap)
	        {
	            oldAvatar.recycle();
	        }
	    }
        
        if (avatarView != null && avatar != null)
        {
            avatarView.setImageBitmap(avatar);
        }
        
        // Each kind has its own palette. MainAsk and InputTopShow use identical colours. Answer
        // differs from Ask only in a black rather than white duration and a darker grey for tag
        // and status. The duration gets a trailing quote mark, so 12 is shown as 12".
        if (kind == QuestionKind.MainAsk)
        {
            if (nameView != null)
	        {
	            nameView.setText(BaseDialog.buildStyledText(Color.rgb(0x88, 0x88, 0x88), 0, false, title));
	        }
	        
	        if (titleView != null)
	        {
	            titleView.setText(BaseDialog.buildStyledText(Color.rgb(0x00, 0x00, 0x00), 0, false, content));
	        }
	        
	        if (contentView != null)
	        {
	            contentView.setText(BaseDialog.buildStyledText(Color.rgb(0x00, 0x00, 0x00), 0, false, subtitle));
	        }
	        
	        if (timeView != null)
	        {
	            timeView.setText(BaseDialog.buildStyledText(Color.rgb(0x00, 0x00, 0x00), 0, false, Integer.toString(duration) + "\""));
	        }
	        
	        if (tagView != null)
	        {
	            tagView.setText(BaseDialog.buildStyledText(Color.rgb(0x18, 0xB4, 0xED), 0, false, tag));
	        }
	        
	        if (statusView != null)
	        {
    	        statusView.setText(BaseDialog.buildStyledText(Color.rgb(0x88, 0x88, 0x88), 0, false, extra));
    	    }
        }
        else if (kind == QuestionKind.Ask)
        {
            if (nameView != null)
	        {
	            nameView.setText(BaseDialog.buildStyledText(Color.rgb(0x18, 0xB4, 0xED), 0, false, title));
	        }
	        
	        if (titleView != null)
	        {
	            titleView.setText(BaseDialog.buildStyledText(Color.rgb(0x44, 0x44, 0x44), 0, false, content));
	        }
	        
	        if (contentView != null)
	        {
	            contentView.setText(BaseDialog.buildStyledText(Color.rgb(0x44, 0x44, 0x44), 0, false, subtitle));
	        }
	        
	        if (timeView != null)
	        {
	            timeView.setText(BaseDialog.buildStyledText(Color.WHITE, 0, false, Integer.toString(duration) + "\""));
	        }
	        
	        if (tagView != null)
	        {
	            tagView.setText(BaseDialog.buildStyledText(Color.rgb(0xB0, 0xB0, 0xB0), 0, false, tag));
	        }
	        
	        if (statusView != null)
	        {
    	        statusView.setText(BaseDialog.buildStyledText(Color.rgb(0xB0, 0xB0, 0xB0), 0, false, extra));
    	    }
        }
        else if (kind == QuestionKind.Answer)
        {
        	if (nameView != null)
	        {
	            nameView.setText(BaseDialog.buildStyledText(Color.rgb(0x18, 0xB4, 0xED), 0, false, title));
	        }
	        
	        if (titleView != null)
	        {
	            titleView.setText(BaseDialog.buildStyledText(Color.rgb(0x44, 0x44, 0x44), 0, false, content));
	        }
	        
	        if (contentView != null)
	        {
	            contentView.setText(BaseDialog.buildStyledText(Color.rgb(0x44, 0x44, 0x44), 0, false, subtitle));
	        }
	        
	        if (timeView != null)
	        {
	            timeView.setText(BaseDialog.buildStyledText(Color.rgb(0x00, 0x00, 0x00), 0, false, Integer.toString(duration) + "\""));
	        }
	        
	        if (tagView != null)
	        {
	            tagView.setText(BaseDialog.buildStyledText(Color.rgb(0xAA, 0xAA, 0xAA), 0, false, tag));
	        }
	        
	        if (statusView != null)
	        {
    	        statusView.setText(BaseDialog.buildStyledText(Color.rgb(0xAA, 0xAA, 0xAA), 0, false, extra));
    	    }
        }
        else if (kind == QuestionKind.InputTopShow)
        {
            if (nameView != null)
	        {
	            nameView.setText(BaseDialog.buildStyledText(Color.rgb(0x88, 0x88, 0x88), 0, false, title));
	        }
	        
	        if (titleView != null)
	        {
	            titleView.setText(BaseDialog.buildStyledText(Color.rgb(0x00, 0x00, 0x00), 0, false, content));
	        }
	        
	        if (contentView != null)
	        {
	            contentView.setText(BaseDialog.buildStyledText(Color.rgb(0x00, 0x00, 0x00), 0, false, subtitle));
	        }
	        
	        if (timeView != null)
	        {
	            timeView.setText(BaseDialog.buildStyledText(Color.rgb(0x00, 0x00, 0x00), 0, false, Integer.toString(duration) + "\""));
	        }
	        
	        if (tagView != null)
	        {
	            tagView.setText(BaseDialog.buildStyledText(Color.rgb(0x18, 0xB4, 0xED), 0, false, tag));
	        }
	        
	        if (statusView != null)
	        {
    	        statusView.setText(BaseDialog.buildStyledText(Color.rgb(0x88, 0x88, 0x88), 0, false, extra));
    	    }
        }
        
        // loadVoiceList ran first, so the child count that updateVisibility reads reflects this
        // refresh's images.
        bindVoice();
        updateVisibility();
    }
    
    /**
     * Does nothing unless bindItemView filled all three spacers.
     */
    private void updateVisibility()
    {
        if (itemLayouts == null || itemLayouts.length < 3 || itemLayouts[0] == null || itemLayouts[1] == null || itemLayouts[2] == null)
        {
            return;
        }
        
        if (contentView != null && titleView != null)
        {
            // contentView holds subtitle, so the first spacer shows when either content or
            // subtitle is non-empty, and is gone when both are empty.
            if (content.length() > 0 || contentView.length() > 0)
            {
                itemLayouts[0].setVisibility(View.VISIBLE);
            }
            else
            {
                itemLayouts[0].setVisibility(View.GONE);
            }
        }
        
        if (voiceContainer != null)
        {
            int children = voiceContainer.getChildCount();
            
            // The children are the type 201 thumbnails that loadVoiceList added.
            if (children > 0)
            {
                voiceContainer.setVisibility(View.VISIBLE);
                itemLayouts[1].setVisibility(View.VISIBLE);
            }
            else
            {
                voiceContainer.setVisibility(View.GONE);
                itemLayouts[1].setVisibility(View.GONE);
            }
        }
        
        MediaItem item = voice != null ? voice.getFirstAudioItem() : null;
        // The audio row shows when there is an audio item or a positive duration; a duration of 0
        // with no audio item hides it. timeView's parent is the voiceLayout built by bindItemView.
        if (item != null || duration > 0)
        {
            itemLayouts[2].setVisibility(View.VISIBLE);
            if (timeView != null)
            {
                View vv = (View)timeView.getParent();
                vv.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            itemLayouts[2].setVisibility(View.GONE);
            if (timeView != null)
            {
                View vv = (View)timeView.getParent();
                vv.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Moves the audio link to this row. The item previously held in timeView's tag loses its view,
     * and the first audio item gets timeView's parent as its view, so code reading item.view
     * reaches this row's voice layout. A null voice throws inside the try, and the exception is
     * only printed.
     */
    private void bindVoice()
	{
	    try
	    {
	        MediaItem item = voice.getFirstAudioItem();
	        
	        if (timeView != null)
            {
    	        MediaItem oldItem = (MediaItem)timeView.getTag();
                timeView.setTag(null);
                
                if (oldItem != null)
                {
                    oldItem.view = null;
                }
    	        
    	        if (item != null)
                {
                    timeView.setTag(item);
                    item.view = (View)timeView.getParent();
                }
            }
	    }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}

    /**
     * Runs only when the container, voiceInfo and voice are all set; otherwise it returns 0 and
     * the container keeps its old children. It clears the container, adds one clickable ImageView
     * per type 201 item, and returns how many it added.
     */
    private int loadVoiceList()
    {
    	int voiceNum = 0;
    	
	    if (voiceContainer != null && voiceInfo != null && voice != null)
	    {
            if (voiceContainer != null)
	        {
	            voiceContainer.setTag(null);
	        	voiceContainer.removeAllViews();
	        }
	        
	        Point imageSize = BaseDialog.measureBitmap(context, R.drawable.head_bg);
	        int margin = imageSize.y / 10;
	        Point imageBtnSize = BaseDialog.measureBitmap(context, R.drawable.default_pic);
	        
	    	for (MediaItem item : (Vector<MediaItem>)voiceInfo.getItems())
            {
                if (item.type == 201)
                {
                	ImageView image = BaseDialog.buildImageView(context, 0);
                	image.setTag(item);
                	// With head_bg 100 px high and default_pic 80 px high, margin is 10, so each
                	// image is 80 wide and 90 high with a 10 px right margin.
                	voiceContainer.addView(image, new ViewGroup.LayoutParams(imageBtnSize.y, imageBtnSize.y + margin));
                	
                	// The cast works because LinearLayout.addView converts the plain LayoutParams
                	// into its own LinearLayout.LayoutParams, which is a MarginLayoutParams
                	// subclass.
                	ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)image.getLayoutParams();
	                params.setMargins(0, 0, margin, 0);
                	
                	// The item keeps a reference to its image view; AudioImageClickListener clears
                	// view on the copy it sends.
                	item.view = image;
                	image.setOnClickListener(new AudioImageClickListener(this));
                	
                	// A bitmap that can already be loaded is shown now; otherwise QuestionLoader
                	// is asked to fetch the resource for this voice and item.
                	if (item.loadBitmap())
                	{
                	    image.setImageBitmap(item.bitmap);
                	}
                	else
                	{
	                	MediaItem resource = voice.getFirstAudioItem();
	                	QuestionLoader.getInstance().addResourceRequest(voice, item, null);
                	}
                	
                	voiceNum++;
                }
            }
        }
        
    	return voiceNum;
    }
    
    /**
     * Leaves voiceInfo null, so loadVoiceList adds nothing until a new media group is assigned.
     */
    public void clearVoiceList()
	{
        if (voiceContainer != null)
        {
            voiceContainer.setTag(null);
        	voiceContainer.removeAllViews();
        }
        
	    if (voiceInfo != null)
	    {
	    	voiceInfo.release();
	    }
	    
    	voiceInfo = null;
    }
    
    /**
     * Returns the row to its defaults for reuse; kind and context are kept. The avatar is recycled
     * unless it is the shared header bitmap, which every row starts from and so must not be
     * recycled.
     */
    public void reset()
    {
        clearVoiceList();
        
        if (avatar != null)
        {
            if (avatar != AppResources.headerBitmap)
            {
                avatar.recycle();
            }
        }
        
        avatar = AppResources.headerBitmap;
        voice = null;
        duration = 0;
        subtitle = "";
        tag = "";
        title = "";
        extra = "";
        content = "";
        
        if (avatarView != null)
        {
            avatarView.setImageBitmap(avatar);
            avatarView.setTag(null);
        }
        
        if (nameView != null)
        {
            nameView.setTag(null);;
        }
        
        if (titleView != null)
        {
            titleView.setTag(null);
        }
        
        if (contentView != null)
        {
            contentView.setTag(null);
        }
        
        if (timeView != null)
        {
            // The bound item lets go of this row, as bindVoice does, so it no longer drives it.
            MediaItem oldItem = (MediaItem)timeView.getTag();
            if (oldItem != null)
            {
                oldItem.view = null;
            }
            timeView.setTag(null);
        }
        
        if (tagView != null)
        {
            tagView.setTag(null);
        }
        
        if (statusView != null)
        {
            statusView.setTag(null);
        }
    }
}
