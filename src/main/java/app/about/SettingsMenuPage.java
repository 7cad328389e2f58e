/*
 * Builds the main settings menu, made of six tappable rows in grouped sections plus a logout bar,
 * all created once by prepare. Row taps go through bindItem to onItemClick, which passes them to
 * the base class. Taps on the logout bar or its button go through LogoutClickListener to
 * onLogoutClick, which sends message 1608.
 */
package app.about;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.jni.JniAndNetworkDefineBase;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.LabelCell;
import com.lorverix.phone.yssh.ui.ListItemBinder;
import com.lorverix.phone.yssh.ui.TitleButtonMenu;
import com.lorverix.phone.yssh.ui.TitleButtonRightRight;

import app.cache.AppResources;

public class SettingsMenuPage extends ListItemBinder {
    public SettingsMenuPage(Activity activity) {
        this.activity = activity;
        this.titleMenuType = TitleButtonMenu.TitleButtonMenu_Back;
        this.titleRightType = TitleButtonRightRight.TitleButtonRightRightNONE;
    }

    @Override
    public boolean prepare() {
        // The menu is built only once; later calls return true right away.
        if (this.hasRoot()) {
            return true;
        }
        if (this.setupTitle("\u8bbe\u7f6e")) {
            this.wrapBodyInScroll();
            this.bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            this.bodyLayout.setBackgroundResource(R.drawable.j_que_bg);
            this.getScreenSize();
            Point rowSize = BaseDialog.measureBitmap(this.activity, R.drawable.head_bg);
            int rowFifth = rowSize.y / 5;
            int rowHeight = rowSize.y;
            // padding is a tenth of the row height, so rows of 60 pixels give 6 pixels of padding.
            int padding = rowHeight / 10;
            Point sectionDivider = BaseDialog.measureBitmap(this.activity, R.drawable.j_que_bg);
            Point itemDivider = BaseDialog.measureBitmap(this.activity, R.drawable.line_02);
            // The about row's label is a format string filled with the app name constant.
            String aboutTitle = String.format("\u5173\u4e8e%s", JniAndNetworkDefineBase.AppName);
            // Each row gets an icon, a label and an id that is passed on to LabelCell.
            LabelCell[] items = {
                    new LabelCell(R.drawable.setting_account_ico, "\u5e10\u6237\u8bbe\u7f6e", 1201),
                    new LabelCell(R.drawable.setting_askway_ico, "\u9ed8\u8ba4\u611f\u8c22\u8bbe\u7f6e", 1202),
                    new LabelCell(R.drawable.setting_fz_ico, "\u8f85\u52a9\u8bbe\u7f6e", 1204),
                    new LabelCell(R.drawable.setting_advice_ico, "\u610f\u89c1\u53cd\u9988", 1205),
                    new LabelCell(R.drawable.setting_help_ico, "\u5e2e\u52a9", 1206),
                    new LabelCell(R.drawable.setting_about_ico, aboutTitle, 1801)};
            // Section separators split the rows into three groups: the first row on its own, rows
            // two to four, and rows five and six, with line separators between the rows of a
            // group.
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
            items[0].layout = this.buildLinearLayout(this.activity, this.bodyLayout, 0, rowHeight);
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
            items[1].layout = this.buildLinearLayout(this.activity, this.bodyLayout, 0, rowHeight);
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, itemDivider.y, R.drawable.line_02);
            items[2].layout = this.buildLinearLayout(this.activity, this.bodyLayout, 0, rowHeight);
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, itemDivider.y, R.drawable.line_02);
            items[3].layout = this.buildLinearLayout(this.activity, this.bodyLayout, 0, rowHeight);
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
            items[4].layout = this.buildLinearLayout(this.activity, this.bodyLayout, 0, rowHeight);
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, itemDivider.y, R.drawable.line_02);
            items[5].layout = this.buildLinearLayout(this.activity, this.bodyLayout, 0, rowHeight);
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
            int i = 0;
            while (i < items.length) {
                this.bindItem(items[i]);
                ++i;
            }
            // Logout button bar at the bottom
            LinearLayout layout = this.buildLinearLayout(this.activity, null, 0, rowHeight + padding);
            this.buildRelativeLayout(this.activity, this.rootLayout, layout, rowHeight + padding);
            Button button = this.createButton(R.drawable.j_bluebg_btn, this.createStyledText(AppResources.colorPrimary, 1.5f, "\u9000\u51fa\u767b\u5f55"));
            // Padding is set on the left, right and bottom only, so the button sits flush with the
            // bar's top.
            layout.setPadding(padding, 0, padding, padding);
            layout.addView(button, BaseDialog.weightedParams);
            LogoutClickListener clickListener = new LogoutClickListener(this);
            // The same listener is set on the bar and on the button, so a tap on either one sends
            // the logout message.
            layout.setOnClickListener(clickListener);
            button.setOnClickListener(clickListener);
            return true;
        }
        return false;
    }

    public void onLogoutClick(View view) {
        this.sendMessage(1608, null);
    }

    @Override
    public void onItemClick(LinearLayout layout, LabelCell cell) {
        super.onItemClick(layout, cell);
    }
}
