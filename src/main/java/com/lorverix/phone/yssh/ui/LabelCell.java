/*
 * Holds the data for one cell with an icon and text. bind copies that data into the icon and label
 * views that a caller has assigned to the public fields.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LabelCell {
    public Object tag = null;
    public LinearLayout layout = null;
    public ImageView icon = null;
    public TextView label = null;
    public int resId = 0;
    public String text = "";
    public int color = 0;

    public LabelCell(int resId, String text, int color, Object tag) {
        this.resId = resId;
        this.text = text;
        this.color = color;
        this.tag = tag;
    }

    public LabelCell(int resId, String text, int color) {
        this.resId = resId;
        this.text = text;
        this.color = color;
    }

    /**
     * Returns true once the present views are filled, and false if anything throws. A null icon or
     * label field is skipped.
     */
    public boolean bind(BaseTitleActivity parent) {
        boolean ret = false;
        try {
            if (label != null) {
                label.setText(parent.createStyledText(app.cache.AppResources.colorTextGray, 1.2f, text));
            }
            if (icon != null) {
                // A resId of 0 or less hides the icon with GONE, so it takes up no space instead
                // of showing an empty image.
                if (resId > 0) {
                    icon.setBackgroundResource(resId);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }

            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

}
