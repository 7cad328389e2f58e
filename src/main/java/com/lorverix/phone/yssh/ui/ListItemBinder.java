/*
 * Lays out a LabelCell as a tappable row, with an optional icon and a label. A tap posts the
 * cell's color value as the message code.
 */
package com.lorverix.phone.yssh.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lorverix.phone.yssh.R;

public class ListItemBinder extends BaseTitleActivity {
	   public      boolean     bindItem(LabelCell cell) {
			       Point  captionPoint = measureBitmap(activity,R.drawable.caption_bar_background);
			       // Left padding is one fifth of the caption bar height, the same margin the
			       // title bar uses.
			       int    marginWidth  = (captionPoint.y)/5;
			       
	    	       cell.layout.setBackgroundColor(Color.WHITE);
	    	       cell.layout.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	    	       cell.layout.setOrientation(LinearLayout.HORIZONTAL);
		 	       cell.layout.setPadding(marginWidth, 0x00, 0x00, 0x00);
		 	       // ItemClickListener reads the cell back from this tag.
		 	       cell.layout.setTag(cell);
		 	       // A non-zero resId reserves a square icon slot as tall as the caption bar. Only
		 	       // a positive id puts an image in it, so a negative id leaves the slot empty.
		 	       if( cell.resId != 0x00 ) {
		 		       LinearLayout logoLayout = buildLinearLayout(activity,cell.layout,captionPoint.y,captionPoint.y);
		 		       if( cell.resId > 0 ) {
		 			       cell.icon       = createImage(cell.resId);
		 		           logoLayout.addView(cell.icon,BaseDialog.wrapParams);
		 		       }
		 	       }
    		       cell.label = createEmptyText();
    		       cell.label.setPadding(marginWidth, 0x00, 0x00, 0x00);
    		       cell.layout.addView(cell.label,BaseDialog.wrapParams);
    		       ItemClickListener listener = new ItemClickListener(this);
    		       cell.layout.setOnClickListener(listener);
    		       cell.bind(this);
    		       return true;
     }
	   public      void        onItemClick(LinearLayout item,LabelCell cellview){
		               // The cell's color field is used as the message code sent to the activity.
		               sendMessage(cellview.color,cellview);
 	   }
}
