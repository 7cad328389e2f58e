/*
 * Holds the identity, reward and media data of one question and turns server JSON into it.
 * parse(String) does nothing here and returns false; subclasses override it to read jsonText, and
 * they can call parseRewardInfo to fill the shared RewardInfo. parseItems rebuilds the three
 * MediaGroups from a media-list JSON and fills each MediaItem's local path from CacheManager by a
 * key made of type, question id, item id, flags and URL. Static helpers turn elapsed milliseconds
 * and numeric status codes into display strings. Instances are Serializable through
 * BaseSerializable.
 */
package app.question;

import app.cache.CacheManager;
import app.cache2.CacheEntry;

import com.lorverix.phone.yssh.ui.BaseDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class QuestionBase extends BaseSerializable {
    private static final long serialVersionUID = 8697462240448337704L;
    /**
     * jsonText is the detail JSON that parseRewardInfo reads, and audioJsonText is the media-list
     * JSON last given to parseItems.
     */
    public long loadTime = 0;
    public String jsonText = "";
    public String audioJsonText = "";

    protected long primaryId = 0;

    protected long questionId = 0;

    protected long askerId = 0;

    protected long answererId = 0;

    /**
     * This one instance is reset and refilled in place by parseRewardInfo and is never replaced.
     */
    protected RewardInfo rewardInfo = new RewardInfo();

    protected MediaGroup audioItems = new MediaGroup();

    /**
     * imageItems and imageReplyItems are filled together, one entry each per image_list element,
     * so their indexes line up.
     */
    protected MediaGroup imageItems = new MediaGroup();
        protected MediaGroup imageReplyItems = new MediaGroup();

    public QuestionBase() {
    }
    public RewardInfo getRewardInfo() {
        return rewardInfo;
    }

    public long getPrimaryId() {
        return primaryId;
    }

    public long getQuestionId() {
        return questionId;
    }

    public long getAskerId() {
        return askerId;
    }

    public long getAnswererId() {
        return answererId;
    }

    /**
     * Returns null when the audio group is empty; otherwise it returns the item at index 0.
     */
    public MediaItem getFirstAudioItem() {
        MediaItem result = null;
        MediaGroup audioItems = getAudioItems();

        if (audioItems.getSize() > 0) {
            result = (MediaItem) audioItems.getItems().elementAt(0);
        }

        return result;
    }

    public MediaGroup getAudioItems() {
        return audioItems;
    }
    public MediaGroup getImageItems() {
        return imageItems;
    }
    public MediaGroup getImageReplyItems() {
        return imageReplyItems;
    }

    /**
     * The base version reads nothing and always returns false; subclasses override it to parse
     * jsonText.
     */
    public boolean parse(String json) {
        boolean result = false;
        return result;
    }

    /**
     * Being final, it routes any JSONObject through toString into the overridden parse(String);
     * any exception gives false.
     */
    public final boolean parse(JSONObject json) {
        boolean result = false;
        try { result = parse(json.toString()); } catch (Exception ex) { ex.printStackTrace(); }
        return result;
    }

    // Reads the first entry of the reward list that matches rs_type into rewardInfo
    protected boolean parseRewardInfo(String json) {
        // Stays true even when no reward type matches, so true does not mean a reward was found.
        boolean result = true;

        // Resetting first means a failed parse leaves the defaults (type 1, zero ids, empty
        // strings) and never stale data from an earlier question.
        rewardInfo.reset();

        try {
            // Parses the stored jsonText, so it must be set before this call; a missing rs_type
            // key throws and the method returns false.
            JSONObject d = new JSONObject(jsonText);
            long itemId = 0;
            String name = "";
            String image = "";
            double value = 0;

            int type = d.getInt("rs_type");

            // type 0: take the type of the first non-empty reward list
            if (type == 0)
                if (d.getJSONArray("love_help_list").length() > 0)
                    type = 1;
                else
                if (d.getJSONArray("pay_ratings_list").length() > 0)
                    type = 2;
                else
                if (d.getJSONArray("gifts_list").length() > 0)
                    type = 3;


            // Type 1 keeps only rs_id and a name read from rs_lovehelp_name, and zeroes ratingId
            // and value.
            if (type == 1) {
                JSONArray items = d.getJSONArray("love_help_list");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    itemId = item.getLong("rs_id");
                    name = BaseDialog.trimOrEmpty(item.getString("rs_lovehelp_name"));
                    image = BaseDialog.trimOrEmpty(item.getString("rs_lovehelp_name"));
                    rewardInfo.type = type;
                    rewardInfo.itemId = itemId;
                    rewardInfo.name = name;
                    rewardInfo.imageUrl = image;
                    rewardInfo.ratingId = 0;
                    rewardInfo.value = 0;
                    break;
                }
            } else if (type == 2) {
                // Type 2 carries an amount: rs_ratingid and rs_value are kept, and name and
                // imageUrl are cleared.
                JSONArray items = d.getJSONArray("pay_ratings_list");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    itemId = item.getLong("rs_id");
                    long ratingId = item.getLong("rs_ratingid");
                    value = item.getDouble("rs_value");
                    rewardInfo.type = type;
                    rewardInfo.itemId = itemId;
                    rewardInfo.name = "";
                    rewardInfo.imageUrl = "";
                    rewardInfo.ratingId = ratingId;
                    rewardInfo.value = value;
                    break;
                }
            } else if (type == 3) {

                // All these keys are read before any assignment, so one missing key throws, leaves
                // rewardInfo at its reset values and returns false.
                JSONArray items = d.getJSONArray("gifts_list");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    itemId = item.getLong("rs_id");
                    name = item.getString("rs_gift_name");
                    String resultName = item.getString("rs_resultname");
                    double ratio = item.getDouble("rs_ratio");
                    image = item.getString("rs_gift_img");
                    String resultImage = item.getString("rs_resultgift_img");
                    int status = item.getInt("rs_gift_status");
                    int quantity = item.getInt("rs_gift_quantity");
                    int pointValue = item.getInt("rs_put_points_value");
                    String remark = item.getString("rs_gift_remark");
                    String resultRemark = item.getString("rs_resultname_remark");
                    int validityPeriod = item.getInt("rs_validity_period");

                    rewardInfo.type = type;
                    rewardInfo.itemId = itemId;
                    rewardInfo.name = name;
                    rewardInfo.imageUrl = image;
                    rewardInfo.ratingId = 0;
                    rewardInfo.value = 0;
                    break;
                }
            }

        } catch (Exception ex) { ex.printStackTrace(); result = false; }

        return result;
    }

    /**
     * Converts to text and delegates, so both overloads share the same clearing and parsing.
     */
    public boolean parseItems(JSONObject json, long accountId, long questionId, int flags) {
        boolean result = false;

        try {
            result = parseItems(json.toString(), accountId, questionId, flags);
        } catch (Exception ex) { ex.printStackTrace(); result = false; }

        return result;
    }

    public boolean parseItems(String json, long accountId, long questionId, int flags) {
        boolean result = false;

        // The groups are cleared before the input is checked, so a null or empty json leaves all
        // three empty and returns false.
        MediaGroup[] arr = { audioItems, imageItems, imageReplyItems };
        for (int i = 0; i < arr.length; i++) {
            arr[i].release();
            // Each group records the owner, the account id (startTime), the question id (endTime)
            // and the flags (quality), the same values its items get.
            arr[i].source = this; arr[i].startTime = accountId; arr[i].endTime = questionId; arr[i].quality = flags;
            // Clears the tag on any view still bound to the group before dropping it.
            if (null != arr[i].view) {
                arr[i].view.setTag(null);
            }
            arr[i].view = null;
        }

        if (null != json && json.length() > 0) {
            // Stored before parsing, so the text is kept even when the JSON later fails to parse.
            audioJsonText = json;

            CacheManager cache = CacheManager.getInstance();
            try {
                JSONObject mediaList = new JSONObject(audioJsonText);
                // Both counts are required, and each list is read only when its count is above
                // zero; a list present with a zero count is ignored.
                int imageCount = mediaList.getInt("image_count");
                int audioCount = mediaList.getInt("audio_count");

                if (audioCount > 0) {
                    JSONArray items = mediaList.getJSONArray("audio_list");
                    // Every key read per item must exist, even those that are not stored; one
                    // missing key ends parsing with the items added so far kept.
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        long id = item.getLong("rs_id");
                        boolean isAsker = item.getBoolean("rs_is_ask");
                        int fileNo = item.getInt("rs_index");
                        String fileName = item.getString("rs_filename");
                        long itemQuestionId = item.getLong("rs_questionid");
                        String url = item.getString("rs_url");
                        int fileSize = item.getInt("rs_file_size");
                        int type = item.getInt("rs_file_type");
                        int thisStorage = item.getInt("rs_save_type");
                        String text1 = item.getString("rs_audio_text");
                        String text2 = item.getString("rs_audio_keyword");
                        boolean isText = item.getBoolean("rs_audio_istotext");

                        MediaItem mi = new MediaItem();
                        mi.view = null; mi.tag = null; mi.extra = this; mi.next = null;
                        // The item's rs_id goes into duration and the question id into endTime;
                        // type 203 marks an audio entry in the cache key.
                        mi.quality = flags; mi.group = audioItems; mi.startTime = accountId; mi.duration = id;
                        mi.type = 203; mi.endTime = questionId; mi.filePath = ""; mi.url = url;
                        String filePath = "";

                        // A cache hit gives the local path from txtValA; a miss leaves filePath
                        // empty, which tells callers nothing is cached yet.
                        CacheEntry f = cache.findResource(mi.type, mi.endTime, mi.duration, mi.quality, mi.url);
                        if (null != f) {
                            filePath = f.txtValA;
                        }
                        mi.filePath = filePath;



                        audioItems.addItem(mi);
                    }
                }

                if (imageCount > 0) {
                    JSONArray items = mediaList.getJSONArray("image_list");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        long id = item.getLong("rs_id");
                        boolean isAsker = item.getBoolean("rs_is_ask");
                        int fileNo = item.getInt("rs_index");
                        String fileName = item.getString("rs_filename");
                        long itemQuestionId = item.getLong("rs_questionid");
                        String url = item.getString("rs_url");
                        int fileSize = item.getInt("rs_file_size");
                        int type = item.getInt("rs_file_type");
                        int thisStorage = item.getInt("rs_save_type");

                        MediaItem mi = new MediaItem();
                        // Each image becomes a pair sharing id and URL: type 201 goes to
                        // imageItems and type 202 to imageReplyItems.
                        MediaItem mi2 = new MediaItem();

                        // next links the two entries of a pair to each other, so from either one
                        // code can reach its partner.
                        mi.view = null; mi.tag = null; mi.extra = this; mi.next = mi2;
                        mi.quality = flags; mi.group = imageItems; mi.startTime = accountId; mi.duration = id;
                        mi.type = 201; mi.endTime = questionId; mi.filePath = ""; mi.url = url;

                        mi2.view = null; mi2.tag = null; mi2.extra = this; mi2.next = mi;
                        mi2.quality = flags; mi2.group = imageReplyItems; mi2.startTime = accountId; mi2.duration = id;
                        mi2.type = 202; mi2.endTime = questionId; mi2.filePath = ""; mi2.url = url;

                        // Each entry of the pair is looked up separately because the type is part
                        // of the key, so one may be cached without the other.
                        CacheEntry f = cache.findResource(mi.type, mi.endTime, mi.duration, mi.quality, mi.url);
                        CacheEntry f2 = cache.findResource(mi2.type, mi2.endTime, mi2.duration, mi2.quality, mi2.url);

                        String filePath = "";
                        if (null != f) {
                            filePath = f.txtValA;
                        }
                        mi.filePath = filePath;
                        filePath = "";
                        if (null != f2) {
                            filePath = f2.txtValA;
                        }
                        mi2.filePath = filePath;

                        // Both are added only after every key was read, so a failure inside an
                        // iteration adds neither entry and the groups stay the same length.
                        imageItems.addItem(mi);
                        imageReplyItems.addItem(mi2);
                    }
                }

                // True only when both lists were read without an exception; an earlier failure
                // returns false but keeps the items already added.
                result = true;
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception ex) { ex.printStackTrace(); }
        }


        return result;
    }

    /**
     * Returns text when it is non-empty, otherwise fallback. A null text throws.
     */
    public String nonEmptyOr(String text, String fallback) {
        return text.length() > 0 ? text : fallback;
    }

    /**
     * For example, a time 2 minutes before now plus 8 hours gives timeAgo 120000 and the minutes
     * text with the "前" suffix.
     */
    public static String formatTimeAgo(long milliseconds) {
        // the given time is shifted by 8 hours before comparing with the current time
        long timeAgo = System.currentTimeMillis() - (milliseconds - 28800000);
        return formatElapsed(timeAgo, "", "前", true);
    }

    /**
     * Measures from milliseconds up to creationTime, uses the "用时" prefix and no suffix, and gives
     * the immediate text instead of the just-now text for short spans.
     */
    public static String formatDuration(long milliseconds, long creationTime) {
        long timeAgo = creationTime - milliseconds;
        return formatElapsed(timeAgo, "用时", "", false);
    }

    /**
     * Picks the largest unit whose threshold is strictly exceeded: 90000 ms gives seconds 90 and
     * minutes 1, so the minutes branch prints 1.
     */
    private static String formatElapsed(long timeAgo, String pre, String post, boolean rightNow) {
        long seconds = 0, minutes = 0, hours = 0, days = 0;
        String text = "";

        // Thresholds use >, so exactly 60000 ms leaves minutes 0 and falls to the seconds branch
        // with 60.
        if (timeAgo > 1000) seconds = timeAgo / 1000;
        if (timeAgo > 60 * 1000) minutes = timeAgo / (60 * 1000);
        if (timeAgo > 60 * 60 * 1000) hours = timeAgo / (60 * 60 * 1000);
        if (timeAgo > 24 * 60 * 60 * 1000) days = timeAgo / (24 * 60 * 60 * 1000);

        if (days > 0) {
            // More than 360 days prints the fixed over-a-year text instead of a day count.
            if (days > 360)
                text = String.format("%s超过1年%s", pre, post);
            else
                text = String.format("%s%d天%s", pre, days, post);
        } else if (hours > 0) {
            text = String.format("%s%d小时%s", pre, hours, post);
        } else if (minutes > 0) {
            text = String.format("%s%d分钟%s", pre, minutes, post);
        } else if (seconds > 30) {
            text = String.format("%s%d秒%s", pre, seconds, post);
        } else {
            // Spans of 30 seconds or less, including zero and negative values, end here, and
            // rightNow picks which fixed word is shown.
            if (rightNow)
                text = String.format("刚刚");
            else
                text = String.format("立即");
        }

        return text;
    }

    public static String statusText(int statusIndex) {
        // Negative codes and codes above 19 keep this error text, which includes the number.
        String text = "错误值("+ statusIndex +")";
        if (statusIndex >= 0) {
            if (statusIndex == 0) {
                text = "未知";
            } else if (statusIndex == 1) {
                text = "待确认";
            } else if (statusIndex == 2) {
                text = "排队中";
            } else if (statusIndex == 3) {
                text = "已完成";
            } else if (statusIndex == 4) {
                text = "已被抢答";
            } else if (statusIndex == 5) {
                text = "已换人";
            } else if (statusIndex == 6) {
                text = "冻结中";
            } else if (statusIndex == 7) {
                text = "投诉中";
            } else if (statusIndex == 8) {
                text = "请求撤消";
            } else if (statusIndex == 9) {
                text = "撤销中";
            } else if (statusIndex == 10) {
                text = "同意撤销";
            } else if (statusIndex == 11) {
                text = "已撤销";
            } else if (statusIndex == 12) {
                text = "已关闭";
            } else if (statusIndex == 13) {
                text = "自动换人";
            } else if (statusIndex == 14) {
                text = "投诉完成";
            } else if (statusIndex == 15) {
                text = "超时完成";
            } else if (statusIndex == 16) {
                text = "已补充";
            } else if (statusIndex == 17) {
                text = "撤销中(客服)";
            } else if (statusIndex == 18) {
                text = "已撤销(客服)";
            } else
            if (statusIndex == 19) {
                text = "撤销完成";
            }
        }
        return text;
    }

    public static String replyStatusText(int statusIndex, int answerCount) {
        // Codes 18, 19 and anything above 20 keep the error text; code 2 formats answerCount, e.g.
        // 3 gives "3 个回答者".
        String text = "错误值("+ statusIndex +")";
        if (statusIndex >= 0) {

            if (statusIndex == 0) {
                text = "末知";
            } else if (statusIndex == 1) {
                text = "待回答";
            } else if (statusIndex == 2) {
                text = String.format("%d 个回答者", answerCount);
            } else if (statusIndex == 3) {
                text = "已补充";
            } else if (statusIndex == 4) {
                text = "换人回答";
            } else if (statusIndex == 5) {
                text = "冻结中";
            } else if (statusIndex == 6) {
                text = "请求撤销";
            } else if (statusIndex == 7) {
                text = "处理撤销(客服)..";
            } else if (statusIndex == 8) {
                text = "撤销成功";
            } else if (statusIndex == 9) {
                text = "已撤消(客服)";
            } else if (statusIndex == 10) {
                text = "已完成(客服)";
            } else if (statusIndex == 11) {
                text = "已解决";
            } else if (statusIndex == 12) {
                text = "已撤销(超时)";
            } else if (statusIndex == 13) {
                text = "已关闭(超时)";
            } else if (statusIndex == 14) {
                text = "投诉中";
            } else if (statusIndex == 15) {
                text = "已关闭";
            } else if (statusIndex == 16) {
                text = "已完成(超时)";
            } else if (statusIndex == 17) {
                text = "客服申诉(关闭)";
            } else if (statusIndex == 20) {
                text = "等回答(补)";
            }
        }
        return text;
    }

}
