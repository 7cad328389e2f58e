/*
 * A MapListAdapter carrying two public references; SetListViewHolder casts info to ReplyListPage
 * and hands it to loader requests and playback, so info must be such a page.
 */
package app.review;

import android.content.Context;

import com.lorverix.phone.yssh.ui.BaseTitleActivity;
import com.lorverix.phone.yssh.ui.ListPanel;
import com.lorverix.phone.yssh.ui.MapListAdapter;
import com.lorverix.phone.yssh.ui.CallbackHandler;

public class ViewHolderBase extends MapListAdapter {

    public BaseTitleActivity info = null;
    public CallbackHandler listener = null;

    public ViewHolderBase(Context context, ListPanel listPanel) {
        super(context, listPanel);
    }
}
