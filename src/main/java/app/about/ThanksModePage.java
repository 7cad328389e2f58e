/*
 * Shows two rows for choosing which kind of thanks takes priority and marks the one that matches
 * the session's prize type. prepare builds the rows once and keeps them in thanksItems. Each
 * onSwitch runs the base switch step and then showPrizeType, which swaps the two icons. Taps go to
 * the base class through onItemClick.
 */
package app.about;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.LabelCell;
import com.lorverix.phone.yssh.ui.ListItemBinder;
import com.lorverix.phone.yssh.ui.TitleButtonMenu;
import com.lorverix.phone.yssh.ui.TitleButtonRightRight;

import app.http.Screen;
import app.question.UserSession;

public class ThanksModePage extends ListItemBinder {
    private LabelCell[] thanksItems = null;

    public ThanksModePage(Activity activity) {
        this.activity = activity;
        this.titleMenuType = TitleButtonMenu.TitleButtonMenu_Back;
        this.titleRightType = TitleButtonRightRight.TitleButtonRightRightNONE;
    }

    @Override
    public boolean prepare() {
        // Later calls reuse the rows already built and kept in thanksItems.
        if (this.hasRoot()) {
            return true;
        }
        if (this.setupTitle("\u611f\u8c22\u65b9\u5f0f\u8bbe\u7f6e")) {
            this.wrapBodyInScroll();
            this.bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            this.bodyLayout.setBackgroundResource(R.drawable.j_que_bg);
            this.getScreenSize();
            Point rowSize = BaseDialog.measureBitmap(this.activity, R.drawable.head_bg);
            int rowFifth = rowSize.y / 5;
            int rowTenth = rowSize.y / 10;
            Point sectionDivider = BaseDialog.measureBitmap(this.activity, R.drawable.j_que_bg);
            Point itemDivider = BaseDialog.measureBitmap(this.activity, R.drawable.line_02);
            // The rows use ids 1251 and 1252, the same values DefaultPrizePage.refreshPrizes
            // accepts as itemType; the first row starts with the selected icon.
            LabelCell[] items = {
                    new LabelCell(R.drawable.selected_btn, "\u4f18\u5148\u7231\u5fc3\u611f\u8c22", 1251),
                    new LabelCell(R.drawable.select_btn, "\u4f18\u5148\u5c0f\u8d39\u611f\u8c22", 1252)};
            // The order is a section separator, the first row, a line separator, the second row
            // and a closing section separator.
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
            items[0].layout = this.buildLinearLayout(this.activity, this.bodyLayout, 0, rowSize.y);
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, itemDivider.y, R.drawable.line_02);
            items[1].layout = this.buildLinearLayout(this.activity, this.bodyLayout, 0, rowSize.y);
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
            int i = 0;
            while (i < items.length) {
                this.bindItem(items[i]);
                ++i;
            }
            // Kept so that showPrizeType can change the icons later; it stays null when the
            // build fails.
            this.thanksItems = items;
            return true;
        }
        return false;
    }

    // Marks the currently chosen prize type with the selected icon
    private void showPrizeType() {
        // Nothing happens before prepare has built the rows, or for sessions whose
        // getUserRegIsMail is false.
        if (this.thanksItems != null) {
            UserSession session = UserSession.getInstance();
            if (session.getUserRegIsMail()) {
                // Prize type 1 selects the first row and type 2 the second; any other value leaves
                // the icons as they were, which on first display means the first row is selected.
                if (session.getPrizeType() == 1L) {
                    // R.drawable.selected_btn is the same icon that DefaultPrizePage gives the current choice.
                    this.thanksItems[0].icon.setBackgroundResource(R.drawable.selected_btn);
                    this.thanksItems[1].icon.setBackgroundResource(R.drawable.select_btn);
                } else if (session.getPrizeType() == 2L) {
                    this.thanksItems[0].icon.setBackgroundResource(R.drawable.select_btn);
                    this.thanksItems[1].icon.setBackgroundResource(R.drawable.selected_btn);
                }
            }
        }
    }

    @Override
    public void onItemClick(LinearLayout layout, LabelCell cell) {
        super.onItemClick(layout, cell);
    }

    @Override
    public void onSwitch(Screen from, Screen to) {
        super.onSwitch(from, to);
        // This runs on every switch, so the icons follow the prize type that DefaultPrizePage
        // stores in the session after a successful request.
        this.showPrizeType();
    }
}
