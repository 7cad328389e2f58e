/*
 * Shows one question row in a single-column list and turns its taps into handler messages tagged
 * 803. bindSingle casts the entity to QuestionInfo and loads the asker's avatar as the cover. It
 * then fills the row through the SetListViewHolder setters. Slot 3 sends 1825, which
 * ReviewDialogHandler.handleMessage answers with a complaint dialog unless the status is in
 * section 1's list.
 */
package app.review;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.question.CityList;
import app.question.MediaItem;
import app.question.QuestionBase;
import app.question.QuestionInfo;
import app.question.UserSession;
import app.cache.AppResources;
import app.cache.CacheManager;
import app.cache2.CacheEntry;
import app.util.BitmapLoader;

import com.lorverix.phone.yssh.RequestHolder;
import com.lorverix.phone.yssh.ui.ListPanel;
import com.lorverix.phone.yssh.ui.MapListAdapter;
import com.lorverix.phone.yssh.ui.ReplyListPage;

import java.util.Map;

public class ReviewItemView extends SetListViewHolder
{
	public ReviewItemView(Context context,ListPanel owner,MapListAdapter adapter)
	{
		super(context,owner,adapter);
		// These rows use one column, like the answer rows.
		multiColumn=false;
	}
	@Override
	public LinearLayout createView()
	{
		return super.createView();
	}
	@Override
	public void onImageClick(ImageView v)
	{
		super.onImageClick(v);
	}
	@Override
	public void onCoverClick(ImageView v)
	{
		super.onCoverClick(v);
	}
	@Override
	public void onPlayClick(View v)
	{
		super.onPlayClick(v);
	}
	@Override
	public void onSlotClick(int slot,View caller)
	{
		super.onSlotClick(slot,caller);
		// getAdapter must return a ViewHolderBase whose info is a ReplyListPage, or the cast
		// throws ClassCastException.
		ReplyListPage itemList=(ReplyListPage)((ViewHolderBase)getAdapter()).info;
		RequestHolder holder=new RequestHolder(itemList, boundQuestion, 803);
		// Slots other than 1, 2 and 3 send nothing.
		if(slot==1) handler.sendWhat(1823,holder);
		else if(slot==2) handler.sendWhat(1821, holder);
		else if(slot==3) handler.sendWhat(1825, holder);
	}
	@Override
	public void onItemClick(View caller)
	{
		super.onItemClick(caller);
		ReplyListPage itemList=(ReplyListPage)((ViewHolderBase)getAdapter()).info;
		RequestHolder holder=new RequestHolder(itemList, boundQuestion, 803);
		// A row tap sends the same 1821 as slot 2.
		handler.sendWhat(1821, holder);
	}
	@Override
	public void bindSingle(int index,Map item,QuestionBase entity)
	{
		// This is cleared first, so a null or non-QuestionInfo entity leaves nothing from an
		// earlier bind for the tap handlers.
		boundQuestion=null;
		CacheManager manager=CacheManager.getInstance();
		UserSession user=UserSession.getInstance();
		try {
			// A wrong entity type throws here, and the catch below only logs it, leaving the row
			// unchanged.
			QuestionInfo info=(QuestionInfo)entity;
			if(info!=null)
			{
				Bitmap coverImage=null;CacheEntry cache=null;
				
				// The cover is the asker's avatar, cache type 102 keyed by account id. headerBitmap is
				// used when there is no entry or the bitmap does not load.
				cache=manager.findCache(102,info.getAskerId(),0,"",false,false);
				if(cache!=null)
				{
					String path=cache.txtValA;
					coverImage=BitmapLoader.loadScaledBitmap(path);
				}
				
				if(coverImage==null) coverImage=AppResources.headerBitmap;
				boundQuestion=info;
				String city=CityList.getInstance().getCityNameById(info.cityId);
				// The label is built from both status and answerPeopleNum, as in QuestionItemView.
				String status=QuestionBase.replyStatusText(info.status, info.answerPeopleNum);
				setTimeText(info.serverTimestamp,info);
				setCityText(city,info);
				// Section 1 matches the list ReviewDialogHandler.isStatusAllowed applies to
				// QuestionInfo.
				setTitle(status,info,info.status,1);
				updateVisibility(info,info.status,1);
				setDescription(info.text,info);
				setInfo(info.nonEmptyOr(info.audioText, info.audioKeyword),info);
				setBadges(info,info.creditLevel,info.isAuto);
				MediaItem audio=info.getFirstAudioItem();
				setDurationAndTrack(info.audioDuration,audio,info);
				setCover(coverImage);
				// Review rows show an empty tip; only question rows show answer-count text.
				setTip("", false);
				setMediaGroup(info.getImageItems(),info,true);
			}
		}
		catch (Exception e) {e.printStackTrace();}
	}
}
