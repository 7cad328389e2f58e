/*
 * Fills an ad record from JSON text. parseJson reads a fixed set of rs_ keys into the public
 * fields and returns whether it read them all, and parseObject turns a JSONObject back into text
 * and passes it to parseJson.
 */
package app.question;

import org.json.JSONObject;

public class AdInfo extends BaseSerializable {
	private static final long serialVersionUID = -4357853866410264371L;
	
	public long updateTime = 0;
	/**
	 * Keeps the last non-empty text given to parseJson, which is parsed again when a later call
	 * passes null or empty text.
	 */
	public String jsonText = "";
	public String extra = "";
	
	public long accountId = 0;
	public long adId = 0;
	public int adType = 1;
	public String title = "";
	public String remark = "";
	public String content = "";
	public boolean enabled = false;
	public String resourcePath = "";
	public String resourceType = "";
	public String link = "";
	
	
	public AdInfo() {
	}
	
	public boolean parseJson(String itemText) {
		boolean status = false;
		JSONObject rootItem;

		if (itemText == null || itemText.length() <= 0) {
		}
		else {
			this.jsonText = itemText;
		}
		
		
		try {
			rootItem = new JSONObject(this.jsonText);

			this.updateTime = 0;
			
			UserSession session = UserSession.getInstance();
			// The account id comes from the current session, not from the JSON.
			this.accountId = session.getAccountId();
			this.adId = rootItem.getLong("rs_id");
			this.adType = rootItem.getInt("rs_ad_type");
			this.title = rootItem.getString("rs_ad_title");
			this.remark = rootItem.getString("rs_ad_remark");
			this.content = rootItem.getString("rs_ad_content");
			this.enabled = rootItem.getBoolean("rs_status");
			this.resourcePath = rootItem.getString("rs_resource_path");
			this.resourceType = rootItem.getString("rs_resource_type");
			this.link = rootItem.getString("rs_ad_link");		
			
			// Reached only when every key was read; a missing or mistyped key throws, so fields
			// read before it are updated and the rest keep their old values.
			status = true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return status;
	}
	
	public final boolean parseObject(JSONObject rootItem) {
		boolean status = false;
		
		try {
			status = this.parseJson(rootItem.toString());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return status;
	}
	
}
