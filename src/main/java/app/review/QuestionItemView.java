/*
 * Shows one question row in a multi-column list and turns its taps into handler messages tagged
 * 801. bindWithUserCover casts the entity to QuestionDetail and fills the row through the
 * SetListViewHolder setters. The cover is the current user's avatar, not the asker's. Slot 2
 * (1807) and slot 4 (1809) send the codes that ReviewDialogHandler.handleMessage answers with
 * review and more-actions dialogs.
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
import app.question.QuestionDetail;
import app.question.UserSession;
import app.cache.AppResources;

import com.lorverix.phone.yssh.RequestHolder;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.ListPanel;
import com.lorverix.phone.yssh.ui.MapListAdapter;
import com.lorverix.phone.yssh.ui.ReplyListPage;

import java.util.Map;

public class QuestionItemView extends SetListViewHolder
{
	public QuestionItemView(Context context,ListPanel owner,MapListAdapter adapter)
	{
		super(context,owner,adapter);
		// Question rows use several columns; the answer and review rows use one.
		multiColumn=true;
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
		super.onSlotClick(slot, caller);
		ReplyListPage itemList=(ReplyListPage)((ViewHolderBase)getAdapter()).info;
		RequestHolder holder=new RequestHolder(itemList, boundQuestion, 801);
		// Slots outside 1 to 4 send nothing.
		if(slot==1) handler.sendWhat(1806, holder);
		else if(slot==2) handler.sendWhat(1807, holder);
		else if(slot==3) handler.sendWhat(1808, holder);
		else if(slot==4) handler.sendWhat(1809, holder);
	}
	@Override
	public void onItemClick(View caller)
	{
		super.onItemClick(caller);
		ReplyListPage itemList=(ReplyListPage)((ViewHolderBase)getAdapter()).info;
		RequestHolder holder=new RequestHolder(itemList, boundQuestion, 801);
		// A row tap sends the same 1808 as slot 3.
		handler.sendWhat(1808, holder);
	}
	//Binds the entry using the current user's picture as cover
	@Override
	public void bindWithUserCover(int index,Map item,QuestionBase entity)
	{
		// This is cleared first, so a null or wrongly typed entity leaves no earlier entity for
		// the tap handlers.
		boundQuestion=null;
		Bitmap userImage=UserSession.getInstance().getAvatarBitmap();
		// The cover is built before the try, so it is computed even when the entity turns out
		// null. It falls back to headerBitmap when the user has no avatar, and otherwise gets
		// rounded corners (2.0F) in colorRedAlt4.
		Bitmap coverImage=userImage==null?AppResources.headerBitmap:BaseDialog.roundCorners(userImage,2.0F,AppResources.colorRedAlt4);
		try {
			QuestionDetail info=(QuestionDetail)entity;
			if(info!=null)
			{
				boundQuestion=info;
				String city=CityList.getInstance().getCityNameById(info.cityId);
				// The label depends on both status and answerPeopleNum.
				String status=QuestionBase.replyStatusText(info.status, info.answerPeopleNum);
				setTimeText(info.serverTimestamp,info);
				setCityText(city,info);
				setTitle(status,info,info.status,3);
				updateVisibility(info,info.status,3);
				setDescription(info.text,info);
				String content=info.nonEmptyOr(info.audioText, info.audioKeyword);
				setInfo(content,info);
				setBadges(info,info.creditLevel,info.isAuto);
				MediaItem audio=info.getFirstAudioItem();
				setDurationAndTrack(info.audioDuration,audio,info);
				setCover(coverImage);
				// With answerPeopleNum above 0 the tip reads "已有回答" and its flag is true; with 0
				// or less it reads "暂无回答" with the flag false.
				if(info.answerPeopleNum>0) setTip("已有回答", true);
				else setTip("暂无回答", false);
				setMediaGroup(info.getImageItems(),info,true);
			}
		}
		catch (Exception e) {e.printStackTrace();}
	}
}
