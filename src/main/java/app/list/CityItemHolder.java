/*
 * Builds and fills one row of a city list. The constructor measures two drawables, and createView
 * uses those sizes to lay out a divider bar above a row with a title on the left and a subtitle on
 * the right. bind is called for each position with a map row. It restyles the same views as a
 * section header, a GPS entry or an ordinary city.
 */
package app.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.question.City;
import app.question.CityList;

import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.ItemHolder;
import com.lorverix.phone.yssh.ui.ListPanel;
import com.lorverix.phone.yssh.ui.MapListAdapter;

import java.util.Map;

public class CityItemHolder extends ItemHolder {
	/**
	 * Placeholder sizes; the constructor replaces both with measured drawable sizes before
	 * createView reads them.
	 */
	private Point iconSize = new Point(5, 5);
	private Point arrowSize = new Point(3, 3);
	private TextView titleView = null;
	private TextView subtitleView = null;
	
	private LinearLayout rowLayout = null;
	private LinearLayout leftLayout = null;
	private LinearLayout rightLayout = null;
	
	public CityItemHolder(Context context, ListPanel owner, MapListAdapter adapter) {
		super(context, owner, adapter);
		iconSize = BaseDialog.measureBitmap(this.context, R.drawable.ic_action_add_light);
		arrowSize = BaseDialog.measureBitmap(this.context, R.drawable.ic_action_back_light);
	}
	
	@Override
	public LinearLayout createView() {
		// Padding scales with the icon height, so a 48px icon gives 48 / 5 = 9px by integer
		// division; the row is exactly one icon tall.
		int margin = iconSize.y / 5;
		int rowHeight = iconSize.y;
		
		rootLayout = BaseDialog.buildLinearLayout(context, null, 0, 0);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		// The divider takes the height of the back drawable and is painted with that same
		// drawable.
		final int divHeight = arrowSize.y;
		final int divDrawable = R.drawable.ic_action_back_light;
		
		// Top divider bar
		BaseDialog.buildLinearLayout(context, rootLayout, 0, divHeight, divDrawable);
		
		rowLayout = BaseDialog.buildLinearLayout(context, rootLayout, 0, rowHeight);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setGravity(Gravity.CENTER);
		
		leftLayout = BaseDialog.buildLinearLayout(context, rowLayout, 0, 0, 1.0f, 0);
		rightLayout = BaseDialog.buildLinearLayout(context, rowLayout, 0, 0, 3.0f, 0);
		
		leftLayout.setPadding(margin, 0, margin, 0);
		leftLayout.setOrientation(LinearLayout.HORIZONTAL);
		leftLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		rightLayout.setPadding(margin, 0, margin, 0);
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);
		rightLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		// Both text views start empty; bind sets their styled text for each position.
		titleView = BaseDialog.buildTextView(context, 0, null);
		leftLayout.addView(titleView, BaseDialog.wrapParams);
		
		subtitleView = BaseDialog.buildTextView(context, 0, null);
		rightLayout.addView(subtitleView, BaseDialog.wrapParams);
		
		// Link to the main layout object
		rootLayout.setTag(this);
		return rootLayout;
	}
	
	@Override
	public void bind(int position, Map data) {
		try {
			// Texts and background are cleared first because a holder is rebound to other
			// positions and only the header branch sets them again; without this, a gray header
			// background would carry over to a city row.
			titleView.setText("");
			subtitleView.setText("");
			
			rootLayout.setBackgroundColor(Color.TRANSPARENT);
			
			City c = CityList.mapToCity(data);
			
			// Ids above zero are cities; Long.MAX_VALUE marks the GPS-location entry, shown in
			// bold blue with a fixed subtitle.
			if (c.getId() > 0) {
				if (c.getId() == Long.MAX_VALUE) {
					String title = String.format("%s", c.getName());
					titleView.setText(BaseDialog.buildStyledText(Color.BLUE, 1.2f, true, title));
					
					String ss = "使用GPS定位";
					subtitleView.setText(BaseDialog.buildStyledText(Color.rgb(128, 128, 128), 0.6f, false, ss));
				} else {
					// Formatting with %s renders a null name as the text null rather than
					// throwing.
					String title = String.format("%s", c.getName());
					titleView.setText(BaseDialog.buildStyledText(Color.rgb(64, 64, 64), 1.2f, false, title));
					
					// Ordinary cities show their initial as a small gray hint in the right column.
					String ss = c.getInitial();
					subtitleView.setText(BaseDialog.buildStyledText(Color.rgb(128, 128, 128), 0.6f, false, ss));
				}
			} else {
				// Zero or negative ids are section headers: a large bold initial on a gray
				// background, with the subtitle left empty.
				String title = String.format("%s", c.getInitial());
				titleView.setText(BaseDialog.buildStyledText(Color.BLACK, 2.0f, true, title));
				
				rootLayout.setBackgroundColor(Color.GRAY);
			}
		} catch (Exception e) {
			// Any failure in mapping or styling is logged, leaving the row as cleared above.
			Log.i("SetListViewHolder", e.getMessage());
		}
	}
}
