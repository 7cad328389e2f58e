/*
 * Extends the question base with the full detail record of one question, filled from a single JSON
 * object. parse stores the text in jsonText, lets parseRewardInfo fill the reward from it and then
 * copies every rs_ key into the base ids and the public fields. Media lists are not touched here;
 * they come from the inherited parseItems.
 */
package app.question;

import org.json.JSONObject;

public class QuestionDetail extends QuestionBase {
        public long askerAccountId = 0;
        public long answerAccountId = 0;
        public long userPlatformId = 0;
        public long questionId2 = 0;
        public boolean isAsker = true;
        public boolean accountFirstAnswer = false;
        public int type = 0;
        public long cityId = 0;
        public double longitude = 0;
        public double latitude = 0;
        public double height = 0;
        public boolean isWifi = false;
        public int creditLevel = 0;
        public boolean isAuto = true;
        public int status = 1;
        public int addAskNum = 0;
        public int answerNum = 0;
        public int answerPeopleNum = 0;
        public long responseTimeAvg = 0;
        public int addPrizeNum = 0;
        public int requestAddRewardNum = 0;
        public long responseTime = 0;

        public String text = "";
        public int imagesCount = 1;
        public int audioCount = 0;
        public int audioDuration = 0;
        public int audioFileSize = 0;
        public boolean audioIsToText = false;
        public boolean audioIsKeyword = false;
        public String audioText = "";
        public String audioKeyword = "";
        public boolean uploadState = true;
        public int imagesCountOk = 1;
        public int audioOk = 0;
        public int waitNum = 0;
        public long timestamp = 0;
        public long serverTimestamp = 0;


    public QuestionDetail() {
    }

    @Override
    public boolean parse(String json) {
        boolean result = false;

        // A null or empty argument keeps the previous jsonText, so the call parses the last stored
        // detail again.
        if (null != json && json.length() > 0) {
            jsonText = json;
        }

        // The base version returns false without side effects, and its result is not used.
        super.parse(jsonText);

        // Reads the jsonText just stored; its result does not affect the value returned here.
        parseRewardInfo(json);

        try {
            JSONObject d = new JSONObject(jsonText);
            // loadTime is reset to 0 on every parse.
            loadTime = 0;

            // If the rs_id lookup below throws, askerId keeps this session account id; otherwise
            // rs_asker_accountid replaces it two lines later.
            askerId = UserSession.getInstance().getAccountId();
            questionId = d.getLong("rs_id");
            primaryId = d.getLong("rs_questionid");
            // primaryId ends up as rs_id, but rs_questionid must still be present or the lookup
            // above throws.
            primaryId = d.getLong("rs_id");
            askerId = d.getLong("rs_asker_accountid");
            answererId = d.getLong("rs_answer_accountid");

            // Fields are assigned in order, so an exception part way through leaves the earlier
            // fields updated, the later ones unchanged and the result false.
            this.askerAccountId = d.getLong("rs_asker_accountid");
            this.answerAccountId = d.getLong("rs_answer_accountid");
            this.userPlatformId = d.getLong("rs_user_platformid");
            this.questionId2 = d.getLong("rs_questionid");
            this.isAsker = d.getBoolean("rs_is_asker");
            this.accountFirstAnswer = d.getBoolean("rs_account_first_answer");
            this.type = d.getInt("rs_type");
            this.cityId = d.getLong("rs_cityid");
            this.longitude = d.getDouble("rs_gps_longitude");
            this.latitude = d.getDouble("rs_gps_latitude");
            this.height = d.getDouble("rs_gps_height");
            this.isWifi = d.getBoolean("rs_iswifi");
            this.creditLevel = d.getInt("rs_credit_lev");
            this.isAuto = d.getBoolean("rs_isauto");
            this.status = d.getInt("rs_status");
            this.addAskNum = d.getInt("rs_addask_num");
            this.answerNum = d.getInt("rs_answer_num");
            this.answerPeopleNum = d.getInt("rs_answer_people_num");
            this.responseTimeAvg = d.getLong("rs_response_time_avg");
            this.addPrizeNum = d.getInt("rs_addprize_num");
            this.requestAddRewardNum = d.getInt("rs_request_addreward_num");
            this.responseTime = d.getLong("rs_response_time");
            this.text = d.getString("rs_text");
            this.imagesCount = d.getInt("rs_images_count");
            this.audioCount = d.getInt("rs_audio_count");
            this.audioDuration = d.getInt("rs_audio_duration");
            this.audioFileSize = d.getInt("rs_audio_filesize");
            this.audioIsToText = d.getBoolean("rs_audio_istotext");
            this.audioIsKeyword = d.getBoolean("rs_audio_iskeyword");
            this.audioText = d.getString("rs_audio_text");
            this.audioKeyword = d.getString("rs_audio_keyword");
            this.uploadState = d.getBoolean("rs_uploadstate");
            this.imagesCountOk = d.getInt("rs_images_count_ok");
            this.audioOk = d.getInt("rs_audio_ok");
            this.waitNum = d.getInt("rs_wait_num");
            this.timestamp = d.getLong("rs_timestamp");
            // serverTimestamp comes from the top-level "timestamp" key, not from rs_timestamp.
            this.serverTimestamp = d.getLong("timestamp");


            result = true;

        } catch (Exception ex) { ex.printStackTrace(); }

        return result;
    }
}
