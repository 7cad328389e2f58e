/*
 * Forwards a tap to the binder's onItemClick, using the LabelCell stored in the view's tag. If the
 * tag is missing or of another type, the tap is ignored.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final
	    ListItemBinder    binder;
	ItemClickListener(ListItemBinder binder){
		this.binder = binder;
	}
	@Override
	public void onClick(View v) {
		try {
			 LabelCell    cell   = (LabelCell)v.getTag();
			 binder.onItemClick(cell.layout,cell);
		}catch(Exception ev){}
	}
}
