/*
 * Shows a list of prize choices and sends the one the user taps to the server. prepare sets up
 * only the title and an empty scrolling body; refreshPrizes clears that body and fills it from
 * FaqManager's lists, with each row carrying a PrizeChoice. A tap on such a row shows a loading
 * dialog and issues a set_default_prize request with the choice as request data, and onResponse
 * reads the choice back to update UserSession and show a toast with the result. refreshPrizes must
 * run after prepare, because it does nothing while bodyLayout is null.
 */
package app.about;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.LabelCell;
import com.lorverix.phone.yssh.ui.ListItemBinder;
import com.lorverix.phone.yssh.ui.TitleButtonMenu;
import com.lorverix.phone.yssh.ui.TitleButtonRightRight;

import app.http.LoadingDialog;
import api.ApiRequests;
import api.NetRequest;
import api.NetUrls;
import api.ResponseListener;
import app.question.FaqItem;
import app.question.FaqList;
import app.question.FaqManager;
import app.question.GiftList;
import app.question.RatingGroup;
import app.question.RatingItem;
import app.question.RatingList;
import app.question.UserSession;
import app.util.LoadTask;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the options for the default prize and sends the chosen one to the server. Its rows are
 * built by refreshPrizes, not by prepare.
 */
public class DefaultPrizePage extends ListItemBinder implements ResponseListener {
    private LabelCell[] prizeItems = null;

    public DefaultPrizePage(Activity activity) {
        this.activity = activity;
        this.titleMenuType = TitleButtonMenu.TitleButtonMenu_Back;
        this.titleRightType = TitleButtonRightRight.TitleButtonRightRightNONE;
    }

    @Override
    public boolean prepare() {
        if (this.hasRoot()) {
            return true;
        }
        if (this.setupTitle("\u9ed8\u8ba4\u7231\u5fc3\u9009\u62e9")) {
            this.wrapBodyInScroll();
            this.bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            this.bodyLayout.setBackgroundResource(R.drawable.j_que_bg);
            return true;
        }
        return false;
    }

    public void refreshPrizes(int itemType) {
        if (this.bodyLayout != null) {
            // All earlier rows are removed, so each call rebuilds the list from scratch.
            this.bodyLayout.removeAllViews();
            FaqManager faqManager = FaqManager.getInstance();
            UserSession session = UserSession.getInstance();
            // Only sessions for which getUserRegIsMail is true get any rows; for other sessions
            // the body is left empty.
            if (session.getUserRegIsMail()) {
                FaqList faqList = faqManager.getFaqList();
                RatingList ratingList = faqManager.getRatingList();
                GiftList giftList = faqManager.getGiftList();
                // The itemType values 1251 and 1252 are the ids of ThanksModePage's two rows; each
                // branch adds rows only once its list reports that it is loaded, and values other
                // than 1251 to 1253 add nothing.
                if (itemType == 1251) {
                    if (faqList.isLoaded()) {
                        this.addSingleChoices(faqManager, faqList, session, this.bodyLayout);
                    }
                } else if (itemType == 1252) {
                    if (ratingList.isLoaded()) {
                        this.addGroupedChoices(faqManager, ratingList, session, this.bodyLayout);
                    }
                } else if (itemType == 1253 && giftList.isLoaded()) {
                    this.addExtraChoices(faqManager, giftList, session, this.bodyLayout);
                }
            }
        }
    }

    /**
     * Adds one row per FaqItem, each with a section separator above it and a line separator below
     * it; the row whose id equals the session's prize id gets the selected icon and the rest get
     * the plain one.
     */
    private void addSingleChoices(FaqManager faqManager, FaqList faqList, UserSession session, LinearLayout container) {
        this.getScreenSize();
        Point rowSize = BaseDialog.measureBitmap(this.activity, R.drawable.head_bg);
        int rowFifth = rowSize.y / 5;
        int rowTenth = rowSize.y / 10;
        Point sectionDivider = BaseDialog.measureBitmap(this.activity, R.drawable.j_que_bg);
        Point itemDivider = BaseDialog.measureBitmap(this.activity, R.drawable.line_02);
        Vector<FaqItem> faqItems = faqList.getItems();
        for (FaqItem item : faqItems) {
            // A type 1 choice carries the item's id and resends the session's current rating id
            // and rating item id unchanged.
            PrizeChoice choice = new PrizeChoice();
            choice.type = 1;
            choice.id = item.id;
            choice.groupId = session.getRatingId();
            choice.itemId = session.getRatingItemId();
            // The item name is built into both the success and the failure toast texts.
            choice.successText = "\u8bbe\u7f6e\u9ed8\u8ba4\u611f\u8c22\u65b9\u5f0f\u4e3a[" + item.name + "]\u6210\u529f";
            choice.failText = "\u8bbe\u7f6e\u9ed8\u8ba4\u611f\u8c22\u65b9\u5f0f\u5931\u8d25[" + item.name + "]\uff1a";
            LabelCell cell;
            if (item.id == session.getPrizeId()) {
                cell = new LabelCell(R.drawable.selected_btn, item.name, 1250, choice);
            } else {
                cell = new LabelCell(R.drawable.select_btn, item.name, 1250, choice);
            }
            this.buildLinearLayout(this.activity, container, 0, sectionDivider.y, R.drawable.j_que_bg);
            cell.layout = this.buildLinearLayout(this.activity, container, 0, rowSize.y);
            this.buildLinearLayout(this.activity, container, 0, itemDivider.y, R.drawable.line_02);
            this.bindItem(cell);
        }
    }

    /**
     * Adds a gray, unbound header row for each RatingGroup, followed by one bound row for each
     * RatingItem, with a line separator after each item row.
     */
    private void addGroupedChoices(FaqManager faqManager, RatingList ratingList, UserSession session, LinearLayout container) {
        this.getScreenSize();
        Point rowSize = BaseDialog.measureBitmap(this.activity, R.drawable.head_bg);
        int rowFifth = rowSize.y / 5;
        int rowTenth = rowSize.y / 10;
        Point sectionDivider = BaseDialog.measureBitmap(this.activity, R.drawable.j_que_bg);
        Point itemDivider = BaseDialog.measureBitmap(this.activity, R.drawable.line_02);
        Vector<RatingGroup> groups = ratingList.getItems();
        for (RatingGroup group : groups) {
            // Each group gets a header row made of a gray label, with its
            // item rows under it.
            this.buildLinearLayout(this.activity, container, 0, sectionDivider.y, R.drawable.j_que_bg);
            LinearLayout groupRow = this.buildLinearLayout(this.activity, container, 0, rowSize.y);
            TextView label = this.createEmptyText();
            groupRow.addView(label, BaseDialog.wrapParams);
            label.setText(this.createStyledText(Color.GRAY, 1.2f, group.name));
            Vector<RatingItem> choices = group.getItems();
            for (RatingItem item : choices) {
                PrizeChoice choice = new PrizeChoice();
                // Type 2 carries the session's love-help id unchanged and sends the group's ratingId
                // and the item's id.
                choice.type = 2;
                choice.id = session.getPrizeId();
                choice.groupId = group.ratingId;
                choice.itemId = item.id;
                choice.successText = "\u8bbe\u7f6e\u9ed8\u8ba4\u611f\u8c22\u65b9\u5f0f\u4e3a\u5c0f\u8d39[" + item.value + "]\u5143\u6210\u529f";
                choice.failText = "\u8bbe\u7f6e\u9ed8\u8ba4\u611f\u8c22\u65b9\u5f0f\u5931\u8d25[\u5c0f\u8d39 " + item.value + " \u5143]\uff1a";
                LabelCell cell;
                // A row is marked selected when its item id equals the session's rating item id,
                // and it is labelled with the item's value.
                if (item.id == session.getRatingItemId()) {
                    cell = new LabelCell(R.drawable.selected_btn, String.valueOf(item.value), 1250, choice);
                } else {
                    cell = new LabelCell(R.drawable.select_btn, String.valueOf(item.value), 1250, choice);
                }
                cell.layout = this.buildLinearLayout(this.activity, container, 0, rowSize.y);
                this.buildLinearLayout(this.activity, container, 0, itemDivider.y, R.drawable.line_02);
                this.bindItem(cell);
            }
        }
    }

    private void addExtraChoices(FaqManager faqManager, GiftList giftList, UserSession session, LinearLayout container) {
    }

    @Override
    public void onItemClick(LinearLayout layout, LabelCell cell) {
        // The number 1250 is also passed to LabelCell for every choice row above; cells whose
        // color field holds anything else go to the base handler.
        if (cell.color != 1250) {
            super.onItemClick(layout, cell);
            return;
        }
        PrizeChoice choice = (PrizeChoice) cell.tag;
        // A cell without a PrizeChoice tag does nothing.
        if (choice != null) {
            LoadingDialog.show(this.activity, "\u8bf7\u7b49\u5f85,\u8bbe\u7f6e\u4e2d...", false);
            // onResponse casts requestData to PrizeChoice, so the last argument must be the
            // choice.
            if (ApiRequests.createSetDefaultPrizeRequest(this, choice.type, choice.id, choice.groupId, choice.itemId, choice) == null) {
                // When the request builder returns null the dialog is dismissed at once; otherwise
                // onResponse dismisses it.
                LoadingDialog.dismiss();
            }
        }
    }

    /**
     * Acts only on responses whose URL matches the set_default_prize URL, ignoring case; all other
     * responses are ignored.
     */
    @Override
    public void onResponse(boolean isCached, LoadTask task, boolean success,
                                String response, NetRequest request, Object requestData, View listener) {
        if (request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("set_default_prize"))) {
            // code stays -1 when the request failed or the JSON couldn't be read before the code
            // field; message stays empty unless the server sent one.
            int code = -1;
            String message = "";
            UserSession session = UserSession.getInstance();
            PrizeChoice choice = (PrizeChoice) requestData;
            if (success) {
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.getInt("code");
                    message = BaseDialog.trimOrEmpty(json.getString("message"));
                    // Only code 0 counts as success; any other code falls through to the failure
                    // toast with the server's message and code, so code 3 with message m shows
                    // failText followed by m(3).
                    if (code == 0) {
                        // Type 1 stores the prize id and type 2 stores the group and item ids;
                        // both also store the type and reset FaqManager's selection. Other types
                        // change nothing in the session but still report success.
                        if (choice.type == 1) {
                            session.setPrizeType(choice.type);
                            session.setPrizeId(choice.id);
                            FaqManager.getInstance().resetSelection();
                        } else if (choice.type == 2) {
                            session.setPrizeType(choice.type);
                            session.setRatingId(choice.groupId);
                            session.setRatingItemId(choice.itemId);
                            FaqManager.getInstance().resetSelection();
                        } else {
                        }
                        LoadingDialog.dismiss();
                        Toast.makeText(this.activity, choice.successText, Toast.LENGTH_SHORT).show();
                        // After a success, message 1202 is sent and the method returns before
                        // reaching the failure path.
                        this.sendMessage(1202, null);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This is reached on a network failure, a non-zero code or a parse error, and each is
            // reported with failText, the message and the code in parentheses.
            LoadingDialog.dismiss();
            Toast.makeText(this.activity, choice.failText + message + "(" + code + ")", Toast.LENGTH_SHORT).show();
        }
    }
}
