/*
 * Shows an account settings screen with three tappable rows, built once by prepare and updated by
 * onEnter. prepare creates the title, a scrolling body and the rows with their separators, keeps
 * the first row in accountItem and binds each row so that taps reach onItemClick, which hands them
 * to the base class. onEnter runs the base class's enter step and then rewrites the first row's
 * label from the current UserSession, so prepare must run before onEnter for that label to be set.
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

public class AccountSettingsPage extends ListItemBinder {
    /**
     * Stays null until prepare has run; onEnter checks for this.
     */
    private LabelCell accountItem = null;

    public AccountSettingsPage(Activity activity) {
        this.activity = activity;
        this.titleMenuType = TitleButtonMenu.TitleButtonMenu_Back;
        this.titleRightType = TitleButtonRightRight.TitleButtonRightRightNONE;
    }

    @Override
    public boolean prepare() {
        // Once the root view exists the page is not rebuilt, so later calls keep the same rows and
        // accountItem.
        if (this.hasRoot()) {
            return true;
        }
        // If the title can't be set up, nothing is built and false is returned, leaving
        // accountItem null.
        if (this.setupTitle("\u5e10\u53f7\u8bbe\u7f6e")) {
            this.wrapBodyInScroll();
            this.bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            this.bodyLayout.setBackgroundResource(R.drawable.j_que_bg);
            this.getScreenSize();
            Point rowSize = BaseDialog.measureBitmap(this.activity, R.drawable.head_bg);
            int rowFifth = rowSize.y / 5;
            int rowTenth = rowSize.y / 10;
            Point sectionDivider = BaseDialog.measureBitmap(this.activity, R.drawable.j_que_bg);
            Point itemDivider = BaseDialog.measureBitmap(this.activity, R.drawable.line_02);
            // Each row is given one of the ids 1241 to 1243; the first row starts with empty text.
            LabelCell[] items = {
                    new LabelCell(0, "", 1241),
                    new LabelCell(0, "\u7ed1\u5b9a\u5145\u503c/\u53d6\u73b0\u5e10\u6237", 1242),
                    new LabelCell(0, "\u4fee\u6539\u5bc6\u7801", 1243)};
            // Text of the first item depends on the account and is set in onEnter
            this.accountItem = items[0];
            // Rows and separators are added in this order: a section separator, three rows split
            // by line separators, and a closing section separator, each row as tall as the head_bg
            // bitmap.
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
            items[0].layout = this.buildLinearLayout(this.activity, this.bodyLayout, 0, rowSize.y);
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, itemDivider.y, R.drawable.line_02);
            items[1].layout = this.buildLinearLayout(this.activity, this.bodyLayout, 0, rowSize.y);
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, itemDivider.y, R.drawable.line_02);
            items[2].layout = this.buildLinearLayout(this.activity, this.bodyLayout, 0, rowSize.y);
            this.buildLinearLayout(this.activity, this.bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
            // Binding comes after each row has been given its layout above.
            int i = 0;
            while (i < items.length) {
                this.bindItem(items[i]);
                ++i;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(LinearLayout layout, LabelCell cell) {
        super.onItemClick(layout, cell);
    }

    @Override
    public void onLeave(Screen screen) {
        super.onLeave(screen);
    }

    @Override
    public void onEnter(Screen screen) {
        super.onEnter(screen);
        if (this.accountItem != null) {
            UserSession session = UserSession.getInstance();
            // Mail accounts choose between two labels by isMailBound, and all other accounts
            // choose between two labels by isPhoneBound; the choice is made again on each enter.
            if (session.isMailAccount()) {
                if (session.isMailBound()) {
                    this.accountItem.text = "\u89e3\u7ed1\u90ae\u7bb1";
                } else {
                    this.accountItem.text = "\u7ed1\u5b9a\u90ae\u7bb1";
                }
            } else if (session.isPhoneBound()) {
                this.accountItem.text = "\u89e3\u7ed1\u624b\u673a\u53f7";
            } else {
                this.accountItem.text = "\u7ed1\u5b9a\u624b\u673a\u53f7";
            }
            // bind is called again after the text is replaced, because prepare's bindItem ran
            // while this row's text was still empty.
            this.accountItem.bind(this);
        }
    }
}
