/*
 * Pairs a question request with its listener session and a code. The 801 default is always
 * overwritten by the only constructor, and the Screen listener stays null until setListener is
 * called.
 */
package com.lorverix.phone.yssh;

import app.http.Screen;
import app.question.QuestionBase;
import app.question.QuestionListener;

public class RequestHolder {
	public int code = 801;
	public QuestionBase request = null;
	public QuestionListener session = null;
	private Screen listener = null;

	public RequestHolder(QuestionListener session, QuestionBase request, int code) {
		this.code = code;
		this.request = request;
		this.session = session;
	}
	
	public Screen getListener() {
		return this.listener;
	}
	public void setListener(Screen listener) {
		this.listener = listener;
	}
}
