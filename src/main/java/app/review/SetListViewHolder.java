/*
 * Builds one row of a question list and rebinds it as rows are reused: createView assembles the
 * nested LinearLayout tree, and the set* methods and bind then fill it from a QuestionBase, so
 * createView has to run first. Child views double as state through their tags, holding the shown
 * question, the bound media item, the cover bitmap, the badge bitmaps and the media group. A
 * setter that uses a tag first reads and clears it, releasing anything the old value owned, before
 * storing the new one. Clicks come back through small listener classes, and playback uses one
 * static player shared by every row.
 */
package app.review;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cache.AppResources;
import app.cache.CacheManager;
import app.cache2.CacheEntry;
import app.question.FaqItem;
import app.question.FaqManager;
import app.question.MediaGroup;
import app.question.MediaItem;
import app.question.QuestionBase;
import app.question.QuestionListener;
import app.question.QuestionLoader;
import app.question.RewardInfo;
import app.question.UserSession;
import app.http.AppUtils;
import app.util.BitmapLoader;
import media.AudioHelper;

import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.ListPanel;
import com.lorverix.phone.yssh.ui.MapListAdapter;
import com.lorverix.phone.yssh.ui.ItemHolder;
import com.lorverix.phone.yssh.ui.CallbackHandler;
import com.lorverix.phone.yssh.ui.ReplyListPage;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class SetListViewHolder extends ItemHolder {

    /**
     * Path of the clip playTrack last started; while the player is busy, a tap on an item with the
     * same filePath stops playback instead of restarting it. Being static, it spans all rows.
     */
    private static String playingId = "";
    /**
     * A single player for every holder, so starting a clip from one row first stops a clip started
     * from another.
     */
    private static AudioHelper player = new AudioHelper();

    /**
     * Receives message 1207 from onCoverClick; if it is still null when a cover is tapped, the
     * call throws and CoverClickListener drops the exception.
     */
    public CallbackHandler handler = null;
    /**
     * Overwritten in the constructor with the big_logo size; its y sets the media row height and
     * the thumbnail size in setMediaGroup.
     */
    private Point coverSize = new Point(5, 5);
    /**
     * Overwritten in the constructor with the main_cell size; createView and setMediaGroup derive
     * their gaps from its y.
     */
    private Point cellSize = new Point(5, 5);

    /**
     * Each of these text views keeps in its tag the question its text was set for; a null question
     * blanks the text and leaves the tag null.
     */
    protected TextView timeView = null;
    protected TextView cityView = null;
    protected TextView titleView = null;
    /**
     * Its tag holds the bitmap setCover last stored, which the next setCover call recycles.
     */
    protected ImageView coverView = null;
    protected TextView tipView = null;
    protected TextView descView = null;
    protected TextView infoView = null;
    protected LinearLayout mediaLayout = null;
    protected TextView moreView = null;
    protected TextView lengthView = null;
    protected LinearLayout badgesLayout = null;
    protected LinearLayout optionLayout = null;
    protected LinearLayout thumbLayout = null;

    /**
     * Indexed like the thumb slots: multi-column rows fill stars 0, 1 and 3, single-column rows 0
     * and 2, and the rest stay null.
     */
    protected ImageView[] stars = new ImageView[4];
    /**
     * Picks both the thumb-row layout in createView and the bind path, so it has to be set before
     * createView for the two to agree.
     */
    protected boolean multiColumn = false;
    public QuestionBase boundQuestion = null;

    public SetListViewHolder(Context context, ListPanel listPanel, MapListAdapter adapterBase) {
        super(context, listPanel, adapterBase);
        coverSize = BaseDialog.measureBitmap(this.context, R.drawable.big_logo);
        cellSize = BaseDialog.measureBitmap(this.context, R.drawable.main_cell);
    }

    @Override
    public LinearLayout createView() {
        // With a main_cell 100 px tall, gap is 20 and gap2 is 10; integer division makes gap2 0
        // below 10 px.
        int gap = cellSize.y / 5;
        int gap2 = cellSize.y / 10;
        Point iconSize = BaseDialog.measureBitmap(context, R.drawable.arrow_icon);
        Point iconSize2 = BaseDialog.measureBitmap(context, R.drawable.line_break);
        // This local shadows the coverSize field and holds the cell_button size; addrLayout
        // further down uses this.coverSize instead.
        Point coverSize = BaseDialog.measureBitmap(context, R.drawable.cell_button);
        Point sizeOrange = BaseDialog.measureBitmap(context, R.drawable.orange_button);
        Point star = BaseDialog.measureBitmap(context, R.drawable.star_mid);
        // The thumb row fits one star image plus one gap.
        int height = star.y + gap;
        rootLayout = BaseDialog.buildLinearLayout(context, null, 0, 0);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // rootLayout gets padLayout and then an arrow_icon strip; padLayout stacks title row,
        // spacer, line_break divider, spacer, content row, spacer and thumb row, in that order.
        LinearLayout padLayout = BaseDialog.buildLinearLayout(context, rootLayout, 0, 0);
        padLayout.setPadding(gap, gap, gap, gap);
        BaseDialog.buildLinearLayout(context, rootLayout, 0, iconSize.y, R.drawable.arrow_icon);
        LinearLayout titleLayout = BaseDialog.buildLinearLayout(context, padLayout, 0, LinearLayout.LayoutParams.WRAP_CONTENT);
        BaseDialog.buildLinearLayout(context, padLayout, 0, gap);
        BaseDialog.buildLinearLayout(context, padLayout, 0, iconSize2.y, R.drawable.line_break);
        BaseDialog.buildLinearLayout(context, padLayout, 0, gap);
        LinearLayout contentLayout = BaseDialog.buildLinearLayout(context, padLayout, 0, LinearLayout.LayoutParams.WRAP_CONTENT);
        BaseDialog.buildLinearLayout(context, padLayout, 0, gap);
        LinearLayout thumbLayout = BaseDialog.buildLinearLayout(context, padLayout, 0, height);
        // The left column's width, cell_button width plus two gaps, equals the thumb row's left
        // padding set below, so the thumb row starts level with contentLayout_R.
        LinearLayout iconLayout = BaseDialog.buildLinearLayout(context, contentLayout, coverSize.x + (gap * 2), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout contentLayout_R = BaseDialog.buildLinearLayout(context, contentLayout, 0, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        iconLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout_R.setOrientation(LinearLayout.VERTICAL);
        thumbLayout.setOrientation(LinearLayout.HORIZONTAL);
        thumbLayout.setPadding(coverSize.x + (gap * 2), 0, 0, 0);
        // Equal weights split the title row in half: time and city on the left, title on the
        // right.
        LinearLayout timeLayout = BaseDialog.buildLinearLayout(context, titleLayout, 0, 0, 1.0f, 0);
        LinearLayout nameLayout = BaseDialog.buildLinearLayout(context, titleLayout, 0, 0, 1.0f, 0);
        // contentLayout_R stacks description, info, media row and status row with gap2 spacers
        // between them.
        LinearLayout infoLayout = BaseDialog.buildLinearLayout(context, contentLayout_R, 0, LinearLayout.LayoutParams.WRAP_CONTENT);
        BaseDialog.buildLinearLayout(context, contentLayout_R, 0, gap2);
        LinearLayout introLayout = BaseDialog.buildLinearLayout(context, contentLayout_R, 0, LinearLayout.LayoutParams.WRAP_CONTENT);
        BaseDialog.buildLinearLayout(context, contentLayout_R, 0, gap2);
        LinearLayout addrLayout = BaseDialog.buildLinearLayout(context, contentLayout_R, 0, this.coverSize.y);
        BaseDialog.buildLinearLayout(context, contentLayout_R, 0, gap2);
        LinearLayout statusLayout = BaseDialog.buildLinearLayout(context, contentLayout_R, 0, sizeOrange.y);
        // Four entries let both modes share indexes: multi-column builds slots 0, 1 and 3,
        // single-column 0, 1 and 2, each between gap2 spacers, and the loop and listener wiring
        // below skip nulls.
        LinearLayout[] slots = new LinearLayout[4];
        if (this.multiColumn) {
            BaseDialog.buildLinearLayout(context, thumbLayout, gap2, 0);
            slots[0] = BaseDialog.buildLinearLayout(context, thumbLayout, 0, 0, 1.0f, 0);
            BaseDialog.buildLinearLayout(context, thumbLayout, gap2, 0);
            slots[1] = BaseDialog.buildLinearLayout(context, thumbLayout, 0, 0, 1.0f, 0);
            BaseDialog.buildLinearLayout(context, thumbLayout, gap2, 0);
            slots[3] = BaseDialog.buildLinearLayout(context, thumbLayout, 0, 0, 1.0f, 0);
            BaseDialog.buildLinearLayout(context, thumbLayout, gap2, 0);
            this.stars[0] = BaseDialog.buildImageView(context, R.drawable.star_low);
            this.stars[1] = BaseDialog.buildImageView(context, R.drawable.star_mid_gray);
            this.stars[3] = BaseDialog.buildImageView(context, R.drawable.star_mid_undo);
            slots[0].addView(this.stars[0], new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, star.y));
            slots[1].addView(this.stars[1], new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, star.y));
            slots[3].addView(this.stars[3], new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, star.y));
        } else {
            BaseDialog.buildLinearLayout(context, thumbLayout, gap2, 0);
            slots[0] = BaseDialog.buildLinearLayout(context, thumbLayout, 0, 0, 1.0f, 0);
            BaseDialog.buildLinearLayout(context, thumbLayout, gap2, 0);
            slots[1] = BaseDialog.buildLinearLayout(context, thumbLayout, 0, 0, 1.0f, 0);
            BaseDialog.buildLinearLayout(context, thumbLayout, gap2, 0);
            slots[2] = BaseDialog.buildLinearLayout(context, thumbLayout, 0, 0, 1.0f, 0);
            BaseDialog.buildLinearLayout(context, thumbLayout, gap2, 0);
            // In single-column rows slot 1 is built but holds no star.
            this.stars[0] = BaseDialog.buildImageView(context, R.drawable.star_mid);
            this.stars[2] = BaseDialog.buildImageView(context, R.drawable.star_mid_undo);
            slots[0].addView(this.stars[0], new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, star.y));
            slots[2].addView(this.stars[2], new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, star.y));
        }
        for (int i = 0; i < 4; i++) {
            if (slots[i] != null) {
                slots[i].setOrientation(LinearLayout.HORIZONTAL);
                slots[i].setGravity(Gravity.CENTER);
            }
        }
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);
        timeLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
        nameLayout.setGravity(Gravity.RIGHT | Gravity.CENTER);
        iconLayout.setOrientation(LinearLayout.VERTICAL);
        iconLayout.setGravity(Gravity.CENTER | Gravity.TOP);
        iconLayout.setPadding(gap, gap, gap, gap);
        infoLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
        introLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
        addrLayout.setOrientation(LinearLayout.HORIZONTAL);
        addrLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
        statusLayout.setOrientation(LinearLayout.HORIZONTAL);
        statusLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
        // The optionLayout and lengthView tags later hold the media item and question that
        // onPlayClick reads. The mediaLayout tag holds the bound MediaGroup.
        this.optionLayout = statusLayout;
        this.mediaLayout = addrLayout;
        this.thumbLayout = thumbLayout;
        this.timeView = BaseDialog.buildTextView(context, 0, null);
        timeLayout.addView(this.timeView, BaseDialog.wrapParams);
        BaseDialog.buildLinearLayout(context, timeLayout, gap, 0);
        this.cityView = BaseDialog.buildTextView(context, 0, null);
        timeLayout.addView(this.cityView, BaseDialog.wrapParams);
        this.titleView = BaseDialog.buildTextView(context, 0, null);
        nameLayout.addView(this.titleView, BaseDialog.wrapParams);
        this.coverView = BaseDialog.buildImageView(context, 0);
        // The cover is square with side equal to the cell_button width minus a third of it, by
        // integer division: 90 gives 60 and 100 gives 67.
        iconLayout.addView(this.coverView, new ViewGroup.LayoutParams(
              coverSize.x - (coverSize.x / 3), coverSize.x - (coverSize.x / 3)
        ));
        // This is the shared placeholder, and setCover never recycles it.
        this.coverView.setImageBitmap(AppResources.headerBitmap);
        // tipView sits under the cover with a top padding of one gap; setTip shows or hides it.
        this.tipView = BaseDialog.buildTextView(context, 0, null);
        this.tipView.setPadding(0, gap, 0, 0);
        this.tipView.setGravity(Gravity.CENTER);
        iconLayout.addView(this.tipView, BaseDialog.weightedParams);
        this.descView = BaseDialog.buildTextView(context, 0, null);
        this.infoView = BaseDialog.buildTextView(context, 0, null);
        this.moreView = BaseDialog.buildTextView(context, R.drawable.orange_button, null);
        this.lengthView = BaseDialog.buildTextView(context, 0, null);
        this.descView.setGravity(Gravity.LEFT | Gravity.TOP);
        this.infoView.setGravity(Gravity.LEFT | Gravity.TOP);
        this.descView.setMaxLines(3);
        this.descView.setEllipsize(TextUtils.TruncateAt.END);
        this.infoView.setMaxLines(2);
        this.infoView.setEllipsize(TextUtils.TruncateAt.END);
        infoLayout.addView(this.descView, BaseDialog.weightedParams);
        introLayout.addView(this.infoView, BaseDialog.weightedParams);
        statusLayout.addView(this.moreView, BaseDialog.wrapParams);
        statusLayout.addView(this.lengthView, BaseDialog.wrapParams);
        // Badges follow moreView and lengthView in the status row and are right-aligned inside
        // their own layout, which setBadges clears and refills.
        this.badgesLayout = BaseDialog.buildLinearLayout(context, statusLayout, 0, 0);
        this.badgesLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.badgesLayout.setGravity(Gravity.RIGHT | Gravity.CENTER);
        // One listener on the title row, the content row and the root lets a tap anywhere in the
        // row reach onItemClick.
        ItemClickListener itemClickListener = new ItemClickListener(this);
        titleLayout.setOnClickListener(itemClickListener);
        contentLayout.setOnClickListener(itemClickListener);
        rootLayout.setOnClickListener(itemClickListener);
        ContextMenuListener contextMenuListener = new ContextMenuListener(this);
        titleLayout.setOnCreateContextMenuListener(contextMenuListener);
        contentLayout.setOnCreateContextMenuListener(contextMenuListener);
        new TitleClickListener(this);
        new CityClickListener(this);
        new ImageClickListener(this);
        // Both the orange button and the duration text start playback of whatever bindTrack
        // stored.
        PlayClickListener playClickListener = new PlayClickListener(this);
        this.moreView.setOnClickListener(playClickListener);
        this.lengthView.setOnClickListener(playClickListener);
        // Slot listeners report positions 1 to 4, one more than the array index.
        if (slots[0] != null) {
            slots[0].setOnClickListener(new Slot1ClickListener(this));
        }
        if (slots[1] != null) {
            slots[1].setOnClickListener(new Slot2ClickListener(this));
        }
        if (slots[2] != null) {
            slots[2].setOnClickListener(new Slot3ClickListener(this));
        }
        if (slots[3] != null) {
            slots[3].setOnClickListener(new Slot4ClickListener(this));
        }
        // The root's tag points back at this holder, so code holding only the view can reach it.
        rootLayout.setTag(this);
        return rootLayout;
    }

    /**
     * Renders formatTimeAgo(createTime) in light gray; createTime is used only when question is
     * non-null.
     */
    public void setTimeText(long createTime, QuestionBase question) {
        QuestionBase oldQuestion = (QuestionBase) this.timeView.getTag();
        this.timeView.setTag(null);
        if (question != null) {
            String timeAgo = QuestionBase.formatTimeAgo(createTime);
            this.timeView.setTag(question);
            this.timeView.setText(BaseDialog.buildStyledText(Color.rgb(192, 192, 192), 1.0f, false, BaseDialog.trimOrEmpty(timeAgo)));
            return;
        }
        this.timeView.setText("");
    }

    /**
     * With a non-null question the trimmed city appears in mid gray; with a null question the
     * field is blanked whatever city holds.
     */
    public void setCityText(String city, QuestionBase question) {
        QuestionBase oldQuestion = (QuestionBase) this.cityView.getTag();
        this.cityView.setTag(null);
        if (question != null) {
            this.cityView.setTag(question);
            this.cityView.setText(BaseDialog.buildStyledText(Color.rgb(128, 128, 128), 1.0f, false, BaseDialog.trimOrEmpty(city)));
            return;
        }
        this.cityView.setText("");
    }

    /**
     * The title is drawn in AppResources.colorRedAlt3 at 1.2 scale.
     */
    public void setTitle(String title, QuestionBase question, int status, int section) {
        QuestionBase oldQuestion = (QuestionBase) this.titleView.getTag();
        this.titleView.setTag(null);
        if (question != null) {
            this.titleView.setTag(question);
            this.titleView.setText(BaseDialog.buildStyledText(AppResources.colorRedAlt3, 1.2f, false, BaseDialog.trimOrEmpty(title)));
            return;
        }
        this.titleView.setText("");
    }

    /**
     * stars[0] exists in both layout modes, so it is the handle for the thumb row; before
     * createView it is null and nothing changes. The row is hidden when question is null or
     * isStatusAllowed(status, section) returns true, and shown in every other case.
     */
    public void updateVisibility(QuestionBase question, int status, int section) {
        if (this.stars != null && this.stars[0] != null) {
            // the star images sit two levels below the row that is shown or hidden
            if (question == null) {
                ((View) ((View) this.stars[0].getParent()).getParent()).setVisibility(View.GONE);
            } else if (ReviewDialogHandler.isStatusAllowed(status, section)) {
                ((View) ((View) this.stars[0].getParent()).getParent()).setVisibility(View.GONE);
            } else {
                ((View) ((View) this.stars[0].getParent()).getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dark gray text, capped at three lines by createView.
     */
    public void setDescription(String info, QuestionBase question) {
        QuestionBase oldQuestion = (QuestionBase) this.descView.getTag();
        this.descView.setTag(null);
        if (question != null) {
            this.descView.setTag(question);
            this.descView.setText(BaseDialog.buildStyledText(Color.rgb(66, 66, 66), 0.0f, false, BaseDialog.trimOrEmpty(info)));
            return;
        }
        this.descView.setText("");
    }

    /**
     * Same pattern as setDescription, in a darker gray and capped at two lines.
     */
    public void setInfo(String info, QuestionBase question) {
        QuestionBase oldQuestion = (QuestionBase) this.infoView.getTag();
        this.infoView.setTag(null);
        if (question != null) {
            this.infoView.setTag(question);
            info = BaseDialog.trimOrEmpty(info);
            this.infoView.setText(BaseDialog.buildStyledText(Color.rgb(33, 33, 33), 0.0f, false, info));
            return;
        }
        this.infoView.setText("");
    }

    /**
     * The previous badges are removed and their bitmaps recycled before new ones are added. Only
     * bitmaps this method loaded itself go into the tag vector; badges built from drawable
     * resources are not tracked.
     */
    public void setBadges(QuestionBase question, long creditLevel, boolean isAuto) {
        try {
            Vector vector = (Vector) this.badgesLayout.getTag();
            this.badgesLayout.setTag(null);
            // Views are removed before the loop recycles their bitmaps, so no attached badge draws
            // a recycled bitmap.
            this.badgesLayout.removeAllViews();
            if (vector != null) {
                Iterator it = vector.iterator();
                while (it.hasNext()) {
                    ((Bitmap) it.next()).recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null question leaves the layout empty and its tag null.
        if (question != null) {
            Vector shownBitmaps = new Vector();
            try {
                RewardInfo rewardInfo = question.getRewardInfo();
                FaqManager faqInstance = FaqManager.getInstance();
                Point size = BaseDialog.measureBitmap(this.context, R.drawable.reward_badge);
                // Reward type 1 shows the matching FAQ item's image, type 2 a coin badge with the
                // formatted price, type 3 a media badge; any other type adds no reward badge.
                if (rewardInfo.type == 1) {
                    FaqItem item = faqInstance.getFaqList().findById(rewardInfo.itemId);
                    Drawable drawable = null;
                    if (item != null) {
                        Bitmap loadBitmap = BitmapLoader.loadBitmap(item.imagePath);
                        if (loadBitmap != null) {
                            Drawable imageDrawable = AppUtils.toDrawable(loadBitmap);
                            if (imageDrawable != null) {
                                TextView imageBadge = BaseDialog.buildTextView(this.context, 0, null);
                                this.badgesLayout.addView(imageBadge, new ViewGroup.LayoutParams(size.x, size.y));
                                imageBadge.setBackgroundDrawable(imageDrawable);
                                shownBitmaps.add(loadBitmap);
                                drawable = imageDrawable;
                            } else {
                                // No view took the bitmap, so it is recycled at once rather than
                                // left out of the tag vector.
                                loadBitmap.recycle();
                            }
                        }
                    }
                    // Falls back to the gifts_badge resource when the item is missing, its image
                    // failed to load, or no drawable was made from it.
                    if (drawable == null) {
                        TextView giftsBadge = BaseDialog.buildTextView(this.context, R.drawable.gifts_badge, null);
                        this.badgesLayout.addView(giftsBadge, BaseDialog.wrapParams);
                    }
                } else if (rewardInfo.type == 2) {
                    TextView coinsBadge = BaseDialog.buildTextView(this.context, R.drawable.coins_badge, BaseDialog.buildStyledText(Color.RED, 1.0f, false, String.valueOf(rewardInfo.formatPrice())));
                    this.badgesLayout.addView(coinsBadge, BaseDialog.wrapParams);
                } else if (rewardInfo.type == 3) {
                    TextView mediaBadge = BaseDialog.buildTextView(this.context, R.drawable.media_badge, null);
                    this.badgesLayout.addView(mediaBadge, new ViewGroup.LayoutParams(size.x, size.y));
                }
                // A positive creditLevel adds a mic badge and isAuto adds a reward badge, both at
                // the reward_badge size.
                if (creditLevel > 0) {
                    TextView micBadge = BaseDialog.buildTextView(this.context, R.drawable.mic_badge, null);
                    this.badgesLayout.addView(micBadge, new ViewGroup.LayoutParams(size.x, size.y));
                }
                if (isAuto) {
                    TextView rewardBadge = BaseDialog.buildTextView(this.context, R.drawable.reward_badge, null);
                    this.badgesLayout.addView(rewardBadge, new ViewGroup.LayoutParams(size.x, size.y));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Stored after the catch, so bitmaps already added are still recycled on the next call
            // even if a later step threw.
            this.badgesLayout.setTag(shownBitmaps);
        }
    }

    /**
     * Example: a length of 12 is shown as 12 followed by a double quote. At zero or below both
     * views are hidden, but the track is still bound and the text still set.
     */
    public void setDurationAndTrack(int length, MediaItem mediaItem, QuestionBase question) {
        if (length > 0) {
            this.lengthView.setVisibility(View.VISIBLE);
            this.moreView.setVisibility(View.VISIBLE);
        } else {
            this.lengthView.setVisibility(View.GONE);
            this.moreView.setVisibility(View.GONE);
        }
        bindTrack(mediaItem, question);
        String description = String.format("%d\"", length);
        this.lengthView.setText(BaseDialog.buildStyledText(Color.rgb(192, 192, 192), 0.8f, false, description));
    }

    /**
     * The row owns the media item's view back-reference: its play button, which the page clicks
     * again once the clip has downloaded. The previously bound item loses it, so it no longer
     * points at a reused row.
     */
    public void bindTrack(MediaItem mediaItem, QuestionBase question) {
        MediaItem oldMediaItem = (MediaItem) this.optionLayout.getTag();
        QuestionBase oldQuestion = (QuestionBase) this.lengthView.getTag();
        // Both tags are cleared before rebinding, so a null mediaItem leaves the row with nothing
        // to play.
        this.optionLayout.setTag(null);
        this.lengthView.setTag(null);
        if (!(oldMediaItem == null || oldMediaItem.view == null)) {
            oldMediaItem.view = null;
        }
        if (mediaItem != null) {
            this.optionLayout.setTag(mediaItem);
            this.lengthView.setTag(question);
            mediaItem.view = this.moreView;
        }
    }

    public void setCover(Bitmap bitmap) {
        // The bitmap passed becomes owned by the row: the next call recycles it unless it is
        // AppResources.headerBitmap. The placeholder set in createView is not in the tag, so the
        // first call recycles nothing, and a null bitmap leaves nothing to recycle later.
        Bitmap oldBitmap = (Bitmap) this.coverView.getTag();
        this.coverView.setTag(null);
        if (!(oldBitmap == null || oldBitmap == AppResources.headerBitmap)) {
            oldBitmap.recycle();
        }
        this.coverView.setTag(bitmap);
        this.coverView.setImageBitmap(bitmap);
    }

    /**
     * Null or empty text hides the tip. highlight selects a pink tint instead of the default gray.
     */
    public void setTip(String text, boolean highlight) {
        // tipView is null until createView runs, and until then this call does nothing.
        if (this.tipView != null) {
            if (text == null || text.length() <= 0) {
                this.tipView.setText("");
                this.tipView.setVisibility(View.GONE);
                return;
            }
            if (highlight) {
                this.tipView.setText(BaseDialog.buildStyledText(Color.rgb(255, 192, 192), 0.8f, false, text));
            } else {
                this.tipView.setText(BaseDialog.buildStyledText(Color.rgb(192, 192, 192), 0.8f, false, text));
            }
            this.tipView.setVisibility(View.VISIBLE);
        }
    }

    public void setMediaGroup(MediaGroup mediaGroup, QuestionBase question, boolean z) {
        // The adapter has to be a ViewHolderBase whose info is a ReplyListPage, or the casts
        // throw; that page is the listener for every load queued below.
        ReplyListPage replyListPage = (ReplyListPage) ((ViewHolderBase) getAdapter()).info;
        MediaGroup oldMediaGroup = (MediaGroup) this.mediaLayout.getTag();
        this.mediaLayout.setTag(null);
        // The old group's views go first, then the group is released and loses its back-reference,
        // so it no longer points at this reused row.
        this.mediaLayout.removeAllViews();
        if (oldMediaGroup != null) {
            oldMediaGroup.release();
            oldMediaGroup.tag = null;
        }
        if (mediaGroup != null && question != null) {
            int gap = this.cellSize.y / 5;
            boolean ok = false;
            Iterator<MediaItem> it = mediaGroup.getItems().iterator();
            while (it.hasNext()) {
                MediaItem mediaItem = it.next();
                // Only items of type 201 get a thumbnail; other types add nothing to the layout.
                if (mediaItem.type != 201) {
                    ok = true;
                } else {
                    ImageView newImageView = BaseDialog.buildImageView(this.context, 0);
                    // addView converts these plain params to LinearLayout params, which carry
                    // margins, so the cast on the next line works; each thumbnail is coverSize.y
                    // wide and coverSize.y plus gap tall, with a gap to its right.
                    this.mediaLayout.addView(newImageView, new ViewGroup.LayoutParams(this.coverSize.y, this.coverSize.y + gap));
                    ((ViewGroup.MarginLayoutParams) newImageView.getLayoutParams()).setMargins(0, 0, gap, 0);
                    // The logo placeholder shows until the item's bitmap is available; the item
                    // keeps a reference to this view, and a tap goes to onCoverClick.
                    newImageView.setImageBitmap(AppResources.logoBitmap);
                    newImageView.setTag(mediaItem);
                    mediaItem.view = newImageView;
                    newImageView.setOnClickListener(new CoverClickListener(this));
                    // A bitmap that loads now replaces the placeholder; otherwise a resource
                    // request is queued with the page as listener.
                    if (mediaItem.loadBitmap()) {
                        newImageView.setImageBitmap(mediaItem.bitmap);
                        ok = true;
                    } else {
                        ReplyListPage replyListPage2 = (ReplyListPage) ((ViewHolderBase) getAdapter()).info;
                        QuestionLoader.getInstance().addResourceRequest(question, mediaItem, replyListPage2);
                        ok = true;
                    }
                }
            }
            // Group, holder and layout now refer to each other; the next call on this row finds
            // this group through the layout's tag and releases it.
            mediaGroup.tag = this;
            this.mediaLayout.setTag(mediaGroup);
            mediaGroup.view = this.mediaLayout;
            // the group held no items at all
            if (!ok) {
                // Only when audioJsonText is empty is the question itself queued for loading.
                if (question.audioJsonText.length() > 0) {
                    UserSession.getInstance();
                } else {
                    QuestionLoader.getInstance().addRequest(question, replyListPage);
                }
            }
            // Visible only with at least one thumbnail, so a group whose items are all of other
            // types ends up hidden.
            if (this.mediaLayout.getChildCount() <= 0) {
                this.mediaLayout.setVisibility(View.GONE);
                return;
            } else {
                this.mediaLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        // A null group or question hides the row, after the old group has already been released.
        this.mediaLayout.setVisibility(View.GONE);
    }

    /**
     * Stops the shared player only while it is playing; playingId is left unchanged.
     */
    public static void stopPlayback(Context context) {
        if (player.isPlaying()) {
            player.stopPlaying(context);
        }
    }

    /**
     * Plays a clip from its local file, looking it up in CacheManager when the item's own path has
     * no file, and otherwise queues a download with listener. Example: with clip A playing,
     * tapping A again stops it, while tapping B stops A and starts B.
     */
    public static void playTrack(Context context, MediaItem mediaItem, QuestionBase question, QuestionListener listener) {
        if (mediaItem == null || question == null) {
            Toast.makeText(context, "无声音资源..", Toast.LENGTH_SHORT).show();
            return;
        }
        if (player.isPlaying()) {
            // a second tap on the playing item stops it
            if (playingId.equals(mediaItem.filePath)) {
                Toast.makeText(context, "停止播放", Toast.LENGTH_SHORT).show();
                player.stopPlaying(context);
                return;
            }
            stopPlayback(context);
        }
        if (!mediaItem.fileExists()) {
            // The cache is keyed by type, question id, duration, quality and url; a hit's txtValA
            // becomes the item's filePath, and fileExists is checked again below.
            CacheEntry findResource = CacheManager.getInstance().findResource(mediaItem.type, question.getQuestionId(), mediaItem.duration, mediaItem.quality, mediaItem.url);
            if (findResource != null) {
                mediaItem.filePath = findResource.txtValA;
            }
        }
        if (mediaItem.fileExists()) {
            Toast.makeText(context, "开始播放", Toast.LENGTH_SHORT).show();
            // playingId is set before starting, so the next tap on the same item is treated as a
            // stop.
            playingId = mediaItem.filePath;
            player.stopPlaying(context);
            player.startPlaying(context, mediaItem.filePath);
            return;
        }
        // Without a local file the clip is only queued for download with listener; this call
        // starts nothing.
        Toast.makeText(context, "开始下载..", Toast.LENGTH_SHORT).show();
        QuestionLoader.getInstance().addResourceRequest(question, mediaItem, listener);
    }

    /**
     * Empty here, like the other click hooks below; a subclass can override them.
     */
    public void onItemClick(View view) {
    }

    public void onCityClick(TextView textView) {
    }

    public void onTitleClick(TextView textView) {
    }

    public void onImageClick(ImageView imageView) {
    }

    /**
     * The thumbnail's tag is the MediaItem stored by setMediaGroup; a tap sends that item's next
     * item, if there is one, to handler as message 1207.
     */
    public void onCoverClick(ImageView imageView) {
        MediaItem mediaItem = (MediaItem) imageView.getTag();
        if (mediaItem != null) {
            MediaItem nextItem = mediaItem.next;
            if (nextItem != null) {
                ReplyListPage replyListPage = (ReplyListPage) ((ViewHolderBase) getAdapter()).info;
                this.handler.sendWhat(1207, nextItem);
            }
        }
    }

    /**
     * This reads what bindTrack stored. If either value is null, playTrack shows a toast and
     * returns.
     */
    public void onPlayClick(View view) {
        MediaItem mediaItem = (MediaItem) this.optionLayout.getTag();
        QuestionBase question = (QuestionBase) this.lengthView.getTag();
        playTrack(context, mediaItem, question, (ReplyListPage) ((ViewHolderBase) getAdapter()).info);
    }

    public void onSlotClick(int i, View view) {
    }

    /**
     * multiColumn picks the bind path for the layout createView built. Any exception is logged
     * with its message and not thrown to the caller.
     */
    @Override
    public void bind(int position, Map item) {
        QuestionBase question = QuestionLoader.unwrapData(item);
        try {
            if (this.multiColumn) {
                bindWithUserCover(position, item, question);
            } else {
                bindSingle(position, item, question);
            }
        } catch (Exception e) {
            Log.i("SetListViewHolder", String.valueOf(e.getMessage()));
        }
    }

    public void bindWithUserCover(int i, Map map, QuestionBase question) {
    }

    public void bindSingle(int i, Map map, QuestionBase question) {
    }
}
