/*
 * Plain data for one question row, read by QuestionItemView: the question and its media group,
 * display strings, avatar bitmap and audio duration. Strings start empty and the avatar starts as
 * the shared header bitmap, which reset restores.
 */
package com.lorverix.phone.yssh.ui;

import android.content.Context;
import android.graphics.Bitmap;

import app.cache.AppResources;
import app.question.MediaGroup;
import app.question.QuestionBase;

public class QuestionItemBase
{
    public Context context = null;
    
    public QuestionBase voice = null;
	public MediaGroup voiceInfo = null;
	public Bitmap avatar = AppResources.headerBitmap;
	public String title = "";
	public String content = "";
	public String subtitle = "";
	public int duration = 0;
	public String tag = "";
	public String extra = "";

	public QuestionKind kind = QuestionKind.Ask;

    public QuestionItemBase(Context context)
    {
        this.context = context;
    }
}
