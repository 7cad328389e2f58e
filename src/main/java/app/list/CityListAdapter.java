/*
 * Map-backed list adapter whose rows are CityItemHolder instances. createHolder delegates to
 * newHolder, which builds each holder's view at once and tags the view with its holder.
 */
package app.list;

import android.content.Context;

import com.lorverix.phone.yssh.ui.BaseTitleActivity;
import com.lorverix.phone.yssh.ui.CallbackHandler;
import com.lorverix.phone.yssh.ui.ItemHolder;
import com.lorverix.phone.yssh.ui.ListPanel;
import com.lorverix.phone.yssh.ui.MapListAdapter;

import java.util.HashMap;
import java.util.Map;

public class CityListAdapter extends MapListAdapter {
	public BaseTitleActivity panel = null;
	public CallbackHandler footer = null;
	
	public CityItemHolder newHolder() {
		CityItemHolder holder = new CityItemHolder(context, owner, this);
		holder.createView().setTag(holder);
		return holder;
	}
	@Override
	public ItemHolder createHolder() {
		return newHolder();
	}
	
	public CityListAdapter(Context c, ListPanel owner) {
		super(c, owner);
	}
	
	@Override
	public void fillSampleData() {
		// Sample rows: i runs from 1 to 99, giving 99 maps with a fixed image URL under a and the
		// index text under b; the inner loop runs once.
		for (int i = 1; i < 100; i++) {
			Map map = new HashMap();
			
			for (int j = 0; j < 1; j++) {
				map.put("a", "http://www.baidu.com/img/bd_logo1.png");
				map.put("b", new Integer(i).toString());
			}
			
			addItem(map);
		}
	}
}
