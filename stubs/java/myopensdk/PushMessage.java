// Stand-in for the push SDK wrapper's message bean (myopensdk), which cannot be had: a plain
// holder of what a push delivers. The Context is transient so the bean goes through JSON.
package myopensdk;

import android.content.Context;

public class PushMessage {
	private transient Context context;
	private String message;
	private String title;
	private String description;
	private String customContent;

	public PushMessage() {}

	public PushMessage(Context context, String message, String title, String description, String customContent) {
		this.context = context;
		this.message = message;
		this.title = title;
		this.description = description;
		this.customContent = customContent;
	}

	public Context getContext() {
		return context;
	}
}
