/*
 * Parses one asked question from JSON text into the QuestionBase ids and its own fields. parse
 * keeps non-empty input in jsonText, lets the base parse and parseRewardInfo read it, then reads
 * every key with strict getters. The first missing or mistyped key prints the exception and
 * returns false, leaving later fields unchanged.
 */
package app.question;

import org.json.JSONObject;

public class QuestionInfo extends QuestionBase {

	public long askerAccountId = 0;
	public long answerAccountId = 0;
	public long userPlatformId = 0;
	public long questionId4 = 0;
	/**
	 * Defaults differ from AnswerInfo: isAsker and isAuto start true, and accountFirstAnswer
	 * starts false.
	 */
	public boolean isAsker = true;
	public boolean accountFirstAnswer = false;
	public int type = 0;
	public long cityId = 0;
	public double longitude = 0;
	public double latitude = 0;
	public double gpsHeight = 0;
	public boolean isWifi = false;
	public int creditLevel = 0;
	public boolean isAuto = true;
	public int status = 0;
	public int addAskNum = 0;
	public int answerNum = 0;
	public int answerPeopleNum = 0;
	public long responseTimeAvg = 0;
	public int addPrizeNum = 0;
	public int requestAddRewardNum = 0;
	public long responseTime = 0;
	public String text = "";
	public int imagesCount = 0;
	public int audioCount = 0;
	public int audioDuration = 0;
	public int audioFileSize = 0;
	public boolean audioIsToText = false;
	public boolean audioIsKeyword = false;
	public String audioText = "";
	public String audioKeyword = "";
	public boolean uploadState = false;
	public int imagesCountOk = 0;
	public int audioOk = 0;
	public int waitNum = 0;
	public long timestamp = 0;
	public long serverTimestamp = 0;
	
	public QuestionInfo() {
	}
	
	@Override
	public boolean parse(String itemText) {
		boolean status = false;
		JSONObject rootItem;

		if (itemText == null || itemText.length() <= 0) {
		}
		else {
			this.jsonText = itemText;
		}
		
		super.parse(this.jsonText);
		// parseRewardInfo is given the raw argument rather than jsonText, so a null or empty call
		// does not pass it the kept text.
		this.parseRewardInfo(itemText);
		
		try {
			rootItem = new JSONObject(this.jsonText);

			// loadTime is cleared once the text parses as a JSON object, before any key is read.
			this.loadTime = 0;
			
			UserSession session = UserSession.getInstance();
			// This session id survives only when a key read before rs_answer_accountid throws.
			this.answererId = session.getAccountId();
			this.questionId = rootItem.getLong("rs_id");
			this.primaryId = rootItem.getLong("rs_questionid");
			this.primaryId = rootItem.getLong("rs_id");
			this.askerId = rootItem.getLong("rs_asker_accountid");
			this.answererId = rootItem.getLong("rs_answer_accountid");
			this.askerAccountId = rootItem.getLong("rs_asker_accountid");
			this.answerAccountId = rootItem.getLong("rs_answer_accountid");
			this.userPlatformId = rootItem.getLong("rs_user_platformid");
			this.questionId4 = rootItem.getLong("rs_questionid");
			this.isAsker = rootItem.getBoolean("rs_is_asker");
			this.accountFirstAnswer = rootItem.getBoolean("rs_account_first_answer");
			this.type = rootItem.getInt("rs_type");
			this.cityId = rootItem.getLong("rs_cityid");
			this.longitude = rootItem.getDouble("rs_gps_longitude");
			this.latitude = rootItem.getDouble("rs_gps_latitude");
			this.gpsHeight = rootItem.getDouble("rs_gps_height");
			this.isWifi = rootItem.getBoolean("rs_iswifi");
			this.creditLevel = rootItem.getInt("rs_credit_lev");
			this.isAuto = rootItem.getBoolean("rs_isauto");
			// status comes from rs_status; postQuestion copies it into the row's position.
			this.status = rootItem.getInt("rs_status");
			this.addAskNum = rootItem.getInt("rs_addask_num");
			this.answerNum = rootItem.getInt("rs_answer_num");
			this.answerPeopleNum = rootItem.getInt("rs_answer_people_num");
			// responseTimeAvg and responseTime are read with getInt and widened into the long
			// fields.
			this.responseTimeAvg = rootItem.getInt("rs_response_time_avg");
			this.addPrizeNum = rootItem.getInt("rs_addprize_num");
			this.requestAddRewardNum = rootItem.getInt("rs_request_addreward_num");
			this.responseTime = rootItem.getInt("rs_response_time");
			// The text fields are stored as received, without trimOrEmpty.
			this.text = rootItem.getString("rs_text");
			this.imagesCount = rootItem.getInt("rs_images_count");
			this.audioCount = rootItem.getInt("rs_audio_count");
			this.audioDuration = rootItem.getInt("rs_audio_duration");
			this.audioFileSize = rootItem.getInt("rs_audio_filesize");
			this.audioIsToText = rootItem.getBoolean("rs_audio_istotext");
			this.audioIsKeyword = rootItem.getBoolean("rs_audio_iskeyword");
			this.audioText = rootItem.getString("rs_audio_text");
			this.audioKeyword = rootItem.getString("rs_audio_keyword");
			this.uploadState = rootItem.getBoolean("rs_uploadstate");
			this.imagesCountOk = rootItem.getInt("rs_images_count_ok");
			this.audioOk = rootItem.getInt("rs_audio_ok");
			this.waitNum = rootItem.getInt("rs_wait_num");
			this.timestamp = rootItem.getLong("rs_timestamp");
			// serverTimestamp uses the unprefixed timestamp key and becomes RequestState.accountId
			// when the question is posted.
			this.serverTimestamp = rootItem.getLong("timestamp");
			// Set only after the last key, so true means every field was read from this text.
			status = true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return status;
	}
	
}
