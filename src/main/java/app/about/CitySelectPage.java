/*
 * Lets the user pick a city from a list and saves the choice to AppSettings. prepare builds a
 * label row showing the current pick, a city list wired to this page, and an A to Z letter bar
 * whose taps move the list through selectCityByLetter. onEnter reloads the cities and resets
 * selectedCityId to the stored id; onItemClick changes only selectedCityId and the label;
 * onMenuClick writes selectedCityId to the settings and sends message 1605. onLeave clears
 * selectedCityId, so it holds a pick only between an enter and a leave.
 */
package app.about;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.ActivityMain;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.BaseTitleActivity;
import com.lorverix.phone.yssh.ui.ListEventHandler;
import com.lorverix.phone.yssh.ui.ListPanel;
import com.lorverix.phone.yssh.ui.MapListAdapter;
import com.lorverix.phone.yssh.ui.TitleButtonMenu;
import com.lorverix.phone.yssh.ui.TitleButtonRightRight;

import app.cache.AppSettings;
import app.cache.SettingsData;
import app.http.Screen;
import app.list.ActivityPanel;
import app.list.CityListAdapter;
import app.question.City;
import app.question.CityList;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public class CitySelectPage extends BaseTitleActivity implements ListEventHandler {
    /**
     * This is the list panel that holds the city ListView; listController is the adapter set on
     * it.
     */
    protected ListPanel adapter = null;
    protected MapListAdapter listController = null;
    /**
     * When this is true at prepare time, the list is filled with sample data right after it is
     * attached.
     */
    protected boolean pendingRefresh = false;
    protected ListView cityList = null;
    protected TextView cityLabel = null;
    /**
     * This is the pending pick; 0 stands for the automatic location entry, the same value onEnter
     * reads as no stored city.
     */
    protected long selectedCityId = 0L;
    protected LinearLayout letterBar = null;
    protected Vector cityLetters = null;

    public CitySelectPage(Activity activity) {
        this.activity = activity;
        this.titleMenuType = TitleButtonMenu.TitleButtonMenu_SELECT_CITY;
        this.titleRightType = TitleButtonRightRight.TitleButtonRightRight_Cancel;
    }

    @Override
    public boolean prepare() {
        if (this.hasRoot()) {
            return true;
        }
        // Without a title nothing else is built and prepare reports failure.
        if (!this.setupTitle("\u57ce\u5e02\u9009\u62e9")) {
            return false;
        }
        Point screenSize = this.getScreenSize();
        Point ad = BaseDialog.measureBitmap(this.activity, R.drawable.head_bg);
        // Left margin for the letter bar. With weightedParams it then fills only the rightmost ad.y
        // pixels; e.g. width 480 and ad.y 60 give a 420 margin and a 60-pixel-wide bar.
        int gap = screenSize.x - ad.y;
        this.bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        LinearLayout titleLayout = buildLinearLayout(this.activity, this.bodyLayout, 0, ad.y);
        // The list is attached into this layout, below the label row.
        LinearLayout listLayout = buildLinearLayout(this.activity, this.bodyLayout, 0, 0);
        this.cityLabel = createEmptyText();
        titleLayout.addView(this.cityLabel, BaseDialog.weightedParams);
        this.cityLabel.setBackgroundColor(Color.rgb(225, 225, 225));
        ActivityPanel panel = new ActivityPanel(this.activity);
        CityListAdapter adapter = new CityListAdapter(this.activity.getBaseContext(), panel);
        panel.setAdapter(adapter);
        // The adapter is given this page as its panel and the main activity's message handler as
        // its footer; the cast requires the host activity to be an ActivityMain.
        this.listController = adapter;
        this.adapter = panel;
        adapter.panel = this;
        adapter.footer = ((ActivityMain) this.activity).messageHandler;
        // attach places the list in listLayout and returns its ListView, which is styled by the
        // next calls.
        this.cityList = this.adapter.attach(this, listLayout, false);
        this.cityList.setDividerHeight(0);
        this.cityList.setFooterDividersEnabled(false);
        this.cityList.setScrollingCacheEnabled(false);
        this.cityList.setCacheColorHint(0);
        if (this.pendingRefresh) {
            this.listController.fillSampleData();
        }
        // Letter index bar placed to the right of the list
        this.letterBar = buildLinearLayout(this.activity, null, 0, 0);
        // The bar is added to the root layout rather than to bodyLayout, then positioned by
        // margins: gap from the left and ad.y, the label row's height, from the top.
        addToRoot(this.letterBar, BaseDialog.weightedParams);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) this.letterBar.getLayoutParams();
        margins.setMargins(gap, ad.y, 0, 0);
        CityLetterClickListener letterClickListener = new CityLetterClickListener(this);
        Vector letterViews = new Vector();
        // One entry per letter 'A'..'Z'
        for (int letter = 'A'; letter <= 'Z'; letter++) {
            String letterStr = String.valueOf((char) letter);
            // Each letter is a TextView inside its own cell, tagged with the letter so the shared
            // listener can read it back.
            LinearLayout cell = buildLinearLayout(this.activity, this.letterBar, 0, 0, 1.0f, 0);
            TextView textView = createEmptyText();
            cell.addView(textView, BaseDialog.weightedParams);
            textView.setTag(letterStr);
            textView.setText(createStyledTextBold(Color.rgb(96, 96, 96), 1.0f, true, letterStr));
            textView.setOnClickListener(letterClickListener);
            letterViews.add(textView);
        }
        return true;
    }

    protected void selectCityByLetter(String letter) {
        CityList cityList = CityList.getInstance();
        Vector<City> cityIndex = cityList.getCityIndex();
        for (City city : cityIndex) {
            // Only index entries with an id of 0 or less are matched, and the first one whose
            // initial equals the letter, ignoring case, wins; its name-hash value, cast to int, is
            // used as the list position. If nothing matches, the list stays where it is.
            if (city.getId() <= 0L && city.getInitial().equalsIgnoreCase(letter)) {
                int hash = (int) city.getNameHash();
                this.cityList.setSelection(hash);
                return;
            }
        }
    }

    @Override
    public void onItemClick(ListPanel panel, ListView listView, MapListAdapter adapter, Map item, int position) {
        City city = CityList.mapToCity(item);
        // Rows with an id of 0 or less are ignored.
        if (city.getId() > 0L) {
            String cityName;
            // Long.MAX_VALUE marks the entry that stores 0, and it shows the same label onEnter
            // uses when no city is stored.
            if (city.getId() == Long.MAX_VALUE) {
                cityName = "\u81ea\u52a8\u5b9a\u4f4d";
                this.selectedCityId = 0L;
            } else {
                cityName = city.getName();
                this.selectedCityId = city.getId();
            }
            this.cityLabel.setText(createStyledText(Color.RED, 1.5f, cityName));
        }
    }

    @Override
    public void onTouch(ListPanel panel, ListView listView, MapListAdapter adapter,
                        MotionEvent event, float x, float y, int position) {
    }

    @Override
    public void onCreateContextMenu(ListPanel panel, ListView listView, MapListAdapter adapter,
                                    ContextMenu menu, ContextMenu.ContextMenuInfo info) {
    }

    @Override
    public boolean shouldLoadMore(ListPanel panel, ListView listView, MapListAdapter adapter,
                                  int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        return true;
    }

    @Override
    public void onScroll(ListPanel panel, ListView listView, MapListAdapter adapter,
                         int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollOffset) {
    }

    @Override
    public void onRefresh(ListPanel panel, ListView listView, MapListAdapter adapter, boolean fromUser) {
    }

    @Override
    public void onMenuClick() {
        AppSettings settings = AppSettings.getInstance();
        SettingsData settingsData = settings.getSettings();
        // Settings are saved only when the pick differs from the stored id. selectedCityId is
        // set to the stored id on every enter, so confirming without tapping a row keeps it.
        if (this.selectedCityId != settingsData.cityId) {
            // A saved id of 0 is read by onEnter as no fixed city.
            settingsData.cityId = this.selectedCityId;
            settings.saveSettings();
        }
        // Message 1605 is sent with this page whether or not anything was saved.
        this.sendMessage(1605, this);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
    }

    @Override
    public void onLeave(Screen screen) {
        super.onLeave(screen);
        // Cleared on leave; the next onEnter reloads it from the stored settings.
        this.selectedCityId = 0L;
    }

    @Override
    public void onEnter(Screen screen) {
        super.onEnter(screen);
        this.selectedCityId = AppSettings.getInstance().getSettings().cityId;
        try {
            // On every enter the list is cleared, refreshed and then given the full city maps from
            // CityList.
            this.listController.clearItems();
            this.listController.refresh();
            CityList cityList = CityList.getInstance();
            ArrayList cities = cityList.getCityMaps();
            this.listController.setItems(cities);
            AppSettings settings = AppSettings.getInstance();
            SettingsData settingsData = settings.getSettings();
            String cityName = "\u81ea\u52a8\u5b9a\u4f4d";
            // A stored id of 0 or less keeps the automatic location label; otherwise the name
            // comes from CityList.
            if (settingsData.cityId > 0L) {
                cityName = cityList.getCityNameById(settingsData.cityId);
            }
            this.cityLabel.setText(createStyledText(Color.RED, 1.5f, cityName));
        } catch (Exception e) {
            // Any failure here is printed and swallowed, so entering the page still completes.
            e.printStackTrace();
        }
    }
}
