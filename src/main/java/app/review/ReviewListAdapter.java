/*
 * Builds ReviewItemView holders for a review list and can fill the list with generated rows.
 */
package app.review;

import android.content.Context;
import android.widget.LinearLayout;

import com.lorverix.phone.yssh.ui.ItemHolder;
import com.lorverix.phone.yssh.ui.ListPanel;

import java.util.HashMap;
import java.util.Map;

public class ReviewListAdapter extends ViewHolderBase
{
	public ReviewListAdapter(Context context,ListPanel panel)
	{
		super(context,panel);
	}
	@Override
	public ItemHolder createHolder()
	{
		ReviewItemView item=new ReviewItemView(context,owner,this);
		// Tap messages from the holder are sent through this listener.
		item.handler=listener;
		LinearLayout view=item.createView();
		// The tag ties the created view back to its holder.
		view.setTag(item);
		return item;
	}
	//Fills the list with placeholder entries
	@Override
	public void fillSampleData()
	{
		int i;
		// Adds 99 maps, for i from 1 to 99. The inner loop runs once and stores a fixed image
		// string under "a" and i as text under "b".
		for(i=1;i<100;i++)
		{
			Map<String,Object> map=new HashMap<String,Object>();
			int j;
			for(j=0;j<1;j++)
			{
				String url="http://www.baidu.com/img/bd_logo1.png";
				map.put("a",url); map.put("b",new Integer(i).toString());
			}
			addItem(map);
		}
	}
}
