/*
 * Forwards each tap on the source dialog, with the tapped index, to the owning ImagePicker's
 * onSourceChosen.
 */
package vallelin.sys;

import android.content.DialogInterface;

class PickerClickListener implements DialogInterface.OnClickListener {
	final ImagePicker owner;
	PickerClickListener(ImagePicker owner){this.owner = owner;}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.onSourceChosen(dialog, which);
	}

}
