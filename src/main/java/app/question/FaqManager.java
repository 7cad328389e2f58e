/*
 * Fetches three lists from the server, fills them from the replies, picks a default entry in each
 * based on the user session, and calls the host once a full selection exists. Each list has a
 * request field naming the one request whose reply counts, so a newer load makes older replies
 * stale. Image downloads reach the same callback as non-POST requests, with the item as the tag
 * and the retry delay marking the size. init must run before getInstance returns anything but
 * null. loadAll requests only faq and rating lists, and readiness still waits on loadGiftList.
 */
package app.question;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import api.ApiRequests;
import api.NetDispatcher;
import api.NetRequest;
import api.NetUrls;
import api.ResponseListener;

import app.cache.CacheManager;
import app.cache2.CacheEntry;
import app.util.LoadTask;

import com.lorverix.phone.yssh.MainController;
import com.lorverix.phone.yssh.ui.BaseDialog;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that loads the faq, rating and gift lists, picks a default entry in each and caches
 * their images. All three lists are filled from onResponse.
 */
public class FaqManager extends BaseSerializable implements ResponseListener {
	
	/***** members *****/
	
	private static FaqManager instance = null;
	/**
	 * Used only as the context for the error toasts shown when a list reply fails to parse.
	 */
	protected Context context = null;
	/**
	 * Gets the onRefresh calls; the public no-arg constructor leaves it null, so the working
	 * instance is the one built by init.
	 */
	protected MainController host = null;
	/**
	 * Only a reply whose request is this exact object is parsed; loadFaqList replaces it, and the
	 * other two request fields work the same way.
	 */
	private NetRequest faqListRequest = null;
	private NetRequest ratingListRequest = null;
	private NetRequest giftListRequest = null;
	/**
	 * The selection fields are filled only by the selectDefault methods and cleared by
	 * resetSelection and loadGiftList.
	 */
	protected FaqItem selectedFaq = null;
	protected RatingGroup selectedRating = null;
	protected RatingItem selectedRatingItem = null;
	protected GiftItem selectedGift = null;
	/**
	 * The list objects stay the same for the manager's life; their clear methods empty them and
	 * reset the loaded flag.
	 */
	protected FaqList faqList = new FaqList();
	protected RatingList ratingList = new RatingList();
	protected GiftList giftList = new GiftList();
	
	/***** interface *****/
	
	/* Interface: constructor */
	public FaqManager() {
		super();
	}
	
	/* Interface: constructor */
	protected FaqManager(Context context, MainController host) {
		super();
		this.context = context;
		this.host = host;
	}
	
	/* Interface: initialization */
	public static void init(Context context, MainController host) {
		// Each call builds a fresh manager with empty lists and no selection, replacing the one
		// getInstance returns.
		instance = new FaqManager(context, host);
	}
	
	/* Interface: singleton accessor */
	public static FaqManager getInstance() { return instance; }
	
	/* load all */
	public void loadAll() {
		// The gift list is not requested here, and tryNotifyReady needs it loaded, so loadGiftList
		// has to run as well.
		loadFaqList();
		loadRatingList();
	}
	
	/* request faq list */
	public boolean loadFaqList() {
		// True only when the request factory returns a request; any exception leaves it false
		// after printing the trace.
		boolean result = false;
		try {
			NetDispatcher dispatcher = NetDispatcher.getInstance();
			NetRequest request;
			// cancel previous requests
			if(dispatcher != null) {
				// The field is cleared before removal, so a late reply to the old request fails
				// the identity check in onResponse and is ignored.
				request = faqListRequest; faqListRequest = null;
				dispatcher.remove(request);
			}
			// clear previous list content
			this.faqList.clear();
			// try request list
			faqListRequest = ApiRequests.createGetFaqLoveListRequest(this);
			if(faqListRequest != null) result = true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/* request faq rating list */
	public boolean loadRatingList() {
		boolean result = false;
		try {
			NetDispatcher dispatcher = NetDispatcher.getInstance();
			NetRequest request;
			// cancel previous requests
			if(dispatcher != null) {
				request = ratingListRequest; ratingListRequest = null;
				dispatcher.remove(request);
			}
			// clear previous list content
			this.ratingList.clear();
			// try request list
			ratingListRequest = ApiRequests.createGetFaqRatingListRequest(this);
			if(ratingListRequest != null) result = true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/* request faq gift list */
	public boolean loadGiftList() {
		boolean result = false;
		try {
			NetDispatcher dispatcher = NetDispatcher.getInstance();
			NetRequest request;
			// cancel previous requests
			if(dispatcher != null) {
				request = giftListRequest; giftListRequest = null;
				dispatcher.remove(request);
			}
			// clear previous list content
			this.giftList.clear();
			// The selections are dropped and then picked again from the faq and rating lists
			// already loaded; the gift pick waits for the gift reply.
			this.selectedGift = null;
			this.selectedFaq = null;
			this.selectedRating = null;
			this.selectedRatingItem = null;
			this.selectDefaultFaq();
			this.selectDefaultRating();
			// try request list
			if(UserSession.getInstance().getUserRegIsMail()) {
				giftListRequest = ApiRequests.createGetAccountGiftsRequest(this);
				if(giftListRequest != null) result = true;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/* fetch missing images */
	protected boolean fetchMissingImages() {
		// Looks up each item's cached images, fills paths on a hit, and queues downloads on a
		// miss; the downloads finish later in onResponse.
		boolean result = false;
		CacheEntry cache;
		try {
			// check for missing faq images
			for(FaqItem item : (Vector<FaqItem>)this.faqList.getItems()) {
				// The lookup uses the small image URL and category 1, the same values onResponse
				// passes to saveCache; one hit fills both paths, from txtValA and txtValC.
				cache = CacheManager.getInstance().findCache(1, item.id, 0, item.imageUrl, true, true);
				if(cache == null) {
					// The retry delay doubles as a size marker: 494 ms (500 - 6) for the small
					// image and 988 ms (1000 - 12) for the large one. onResponse reads it back
					// to tell them apart.
					ApiRequests.createActionRequest(this, true, item.imageUrl, item, 1, 500l - 6l);
					ApiRequests.createActionRequest(this, true, item.image2Url, item, 1, 1000l - 12l);
				} else {
					item.imagePath = cache.txtValA;
					item.image2Path = cache.txtValC;
				}
			}
			// check for missing gift images
			for(GiftItem item : (Vector<GiftItem>)this.giftList.getItems()) {
				// Gifts use the same lookup and download steps, keyed by giftId under category 3.
				cache = CacheManager.getInstance().findCache(3, item.giftId, 0, item.imageUrl, true, true);
				if(cache == null) {
					ApiRequests.createActionRequest(this, true, item.imageUrl, item, 3, 500l - 6l);
					ApiRequests.createActionRequest(this, true, item.image2Url, item, 3, 1000l - 12l);
				} else {
					item.imagePath = cache.txtValA;
					item.image2Path = cache.txtValC;
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/* select default faq entry */
	protected void selectDefaultFaq() {
		// Runs only while no faq is selected, the list is loaded and the user is registered by
		// mail. It takes the first item, then switches to the one whose id matches the session
		// prize id. Example: ids 5, 7, 9 and prize id 7 give 7; prize id 42 keeps 5; an empty list
		// leaves null.
		if(this.selectedFaq == null) {
			UserSession session = UserSession.getInstance();
			if(this.faqList.isLoaded() && session.getUserRegIsMail()) {
				for(FaqItem item : (Vector<FaqItem>)this.faqList.getItems()) {
					if(this.selectedFaq == null) this.selectedFaq = item;
					if(item.id == session.getPrizeId()) {
						this.selectedFaq = item; break;
					}
				}
				this.tryNotifyReady();
			}
		}
	}
	
	/* select default rating entry */
	protected void selectDefaultRating() {
		// A group is chosen only when its ratingId matches the session rating id, with no fallback
		// group, so no match leaves both fields null. Inside the group, the item falls back to the
		// first one when no id matches.
		if(this.selectedRating == null || this.selectedRatingItem == null) {
			UserSession session = UserSession.getInstance();
			if(this.ratingList.isLoaded() && session.getUserRegIsMail()) {
				for(RatingGroup group : (Vector<RatingGroup>)this.ratingList.getItems()) {
					if(group.ratingId == session.getRatingId()) {
						this.selectedRating = group;
						for(RatingItem item : (Vector<RatingItem>)group.getItems()) {
							if(this.selectedRatingItem == null) this.selectedRatingItem = item;
							if(item.id == session.getRatingItemId()) {
								this.selectedRatingItem = item; break;
							}
						}
						break;
					}
				}
				this.tryNotifyReady();
			}
		}
	}
	
	/* select default gift entry */
	protected void selectDefaultGift() {
		// Only the first item sticks, because later items are assigned only while the field is
		// still null. An empty loaded list leaves it null, which tryNotifyReady accepts.
		if(this.selectedGift == null) {
			UserSession session = UserSession.getInstance();
			if(this.giftList.isLoaded() && session.getUserRegIsMail()) {
				for(GiftItem item : (Vector<GiftItem>)this.giftList.getItems()) {
					if(this.selectedGift == null) this.selectedGift = item;
				}
				this.tryNotifyReady();
			}
		}
	}
	
	/* reset item selection */
	public void resetSelection() {
		this.selectedFaq = null;
		this.selectedRating = null;
		this.selectedRatingItem = null;
		this.selectedGift = null;
		// Each selectDefault step may call tryNotifyReady, so host.onRefresh can fire more than
		// once in one reset.
		this.selectDefaultFaq();
		this.selectDefaultRating();
		this.selectDefaultGift();
	}
	
	/* try notify ready */
	protected boolean tryNotifyReady() {
		// Ready means faq, rating group and rating item are all selected, and either a gift is
		// selected or the gift list has loaded empty. A gift list that is not loaded holds
		// readiness back. On success it fetches missing images and then calls host.onRefresh().
		boolean result = false;
		if(this.selectedFaq != null && this.selectedRating != null && this.selectedRatingItem != null && 
				(this.selectedGift != null || (this.giftList.getItems().size() <= 0 && this.giftList.isLoaded()))) {
			// Runs before the refresh, so cache hits have already set image paths when the host
			// redraws.
			this.fetchMissingImages();
			this.host.onRefresh(null, null, null);
			result = true;
		}
		return result;
	}
	
	/* property: item list */
	public FaqList getFaqList() { return this.faqList; }
	public RatingList getRatingList() { return this.ratingList; }
	public GiftList getGiftList() { return this.giftList; }
	
	/* property: selected items */
	public FaqItem getSelectedFaq() { return this.selectedFaq; }
	public RatingGroup getSelectedRating() { return this.selectedRating; }
	public RatingItem getSelectedRatingItem() { return this.selectedRatingItem; }
	public GiftItem getSelectedGift() { return this.selectedGift; }
	
	/* Interface: request result callback */
	@Override
	public void onResponse(boolean fromCache, LoadTask pageLoader,
			boolean success, String json, NetRequest request, Object tag, View customView) {
		// Every non-POST request is handled as an image download, with the item in tag; POST
		// requests fall to the URL checks below.
		if(!request.isPost()) {
			boolean isLarge = false;
			boolean failed = true;
			String url = "";
			// A new cache file path is made for every image reply, even one that then fails.
			String cacheId = CacheManager.newFilePath(true);
			// Any delay other than 988 ms, including 494, counts as the small image.
			if(request.getRetryDelayMs() == 1000l - 12l) isLarge = true;
			CacheManager cacheMgr = CacheManager.getInstance();
			if(tag instanceof FaqItem) {
				// load faq image
				FaqItem item = (FaqItem)tag;
				if(isLarge) url = item.image2Url; else url = item.imageUrl;
				// The raw response body is written to the new file; only after the write succeeds
				// are the path set, the cache entry saved and the host refreshed for this item
				// alone.
				if(success && LoadTask.writeFile(cacheId, pageLoader.getResponseBody())) {
					if(isLarge) item.image2Path = cacheId; else item.imagePath = cacheId;
					cacheMgr.saveCache(1, item.id, 0, url, cacheId, item.name, isLarge);
					failed = false;
					this.host.onRefresh(item, null, null);
				}
			} else if(tag instanceof GiftItem) {
				// load gift image
				GiftItem item = (GiftItem)tag;
				if(isLarge) url = item.image2Url; else url = item.imageUrl;
				if(success && LoadTask.writeFile(cacheId, pageLoader.getResponseBody())) {
					if(isLarge) item.image2Path = cacheId; else item.imagePath = cacheId;
					cacheMgr.saveCache(3, item.giftId, 0, url, cacheId, item.name, isLarge);
					failed = false;
					this.host.onRefresh(null, null, item);
				}
			}
			// failed stays true on an unsuccessful reply, a failed write or a tag of another type.
			// Unless the loader was cancelled, the same URL is requested again with the same tag,
			// retry count and delay, so the size marker carries over.
			if(failed && !pageLoader.isCancelled()) {
				ApiRequests.createActionRequest(this, true, url, tag, 
						request.getRetryCount(), request.getRetryDelayMs());
			}
		} else if(request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_faq_lovelist"))) {
			// faq list request
			if(request != this.faqListRequest) return ;
			if(success) {
				try {
					JSONObject rootObj = new JSONObject(json);
					// code and message must be present, since a missing key throws and the reply
					// counts as failed.
					int code = rootObj.getInt("code");
					String message = BaseDialog.trimOrEmpty(rootObj.getString("message"));
					JSONArray array = rootObj.getJSONArray("list"); 
					CacheManager cacheMgr = CacheManager.getInstance();
					for(int i = 0; i < array.length(); ++i) {
						FaqItem item = new FaqItem();
						JSONObject itemObj = array.getJSONObject(i);
						item.id = itemObj.getLong("rs_id");
						item.imageUrl = BaseDialog.trimOrEmpty(itemObj.getString("rs_lovehelp_img"));
						item.image2Url = BaseDialog.trimOrEmpty(itemObj.getString("rs_lovehelp_img2"));
						item.name = BaseDialog.trimOrEmpty(itemObj.getString("rs_lovehelp_name"));
						item.remark = BaseDialog.trimOrEmpty(itemObj.getString("rs_lovehelp_remark"));
						item.enabled = itemObj.getBoolean("rs_lovehelp_status");
						item.imagePath = "";
						item.image2Path = "";
						// Each size is looked up on its own URL; the small path comes from txtValA
						// and the large from txtValC.
						CacheEntry cache = cacheMgr.findCache(1, item.id, 0, item.imageUrl, false, false);
						if(cache != null) item.imagePath = cache.txtValA;
						cache = cacheMgr.findCache(1, item.id, 0, item.image2Url, false, true);
						if(cache != null) item.image2Path = cache.txtValC;
						this.faqList.addItem(item);
					}
					// Set only after every item parsed; an exception midway leaves it false, with
					// the items parsed so far still in the list.
					this.faqList.setLoaded(true);
				} catch(JSONException e) {
					Toast.makeText(this.context, e.getMessage(), Toast.LENGTH_SHORT).show(); e.printStackTrace();
				} catch(Exception ex) {
					Toast.makeText(this.context, ex.getMessage(), Toast.LENGTH_SHORT).show(); ex.printStackTrace();
				}
			}
			// An unloaded list after a failed or unparsable reply is requested again at once;
			// loadFaqList also clears any items parsed before the error.
			if(this.faqList.isLoaded()) {
				this.selectDefaultFaq();
			} else {
				this.loadFaqList();
			}
		}
		
		// faq rating list request
		if(request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_faq_ratinglist"))) {
			if(request != this.ratingListRequest) return ;
			if(success) {
				try {
					JSONObject rootObj = new JSONObject(json);
					int code = rootObj.getInt("code");
					String message = BaseDialog.trimOrEmpty(rootObj.getString("message"));
					// Each group carries its own nested list of rating items, added to the group
					// before the group joins the list.
					JSONArray array = rootObj.getJSONArray("rating"); 
					for(int i = 0; i < array.length(); ++i) {
						RatingGroup group = new RatingGroup();
						JSONObject groupObj = array.getJSONObject(i);
						group.ratingId = groupObj.getLong("rs_ratingid");
						group.name = BaseDialog.trimOrEmpty(groupObj.getString("rating_name"));
						group.enabled = groupObj.getBoolean("rs_status");
						JSONArray items = groupObj.getJSONArray("list");
						for(int j = 0; j < items.length(); ++j) {
							RatingItem item = new RatingItem();
							JSONObject itemObj = items.getJSONObject(j);
							item.id = itemObj.getLong("rs_id");
							item.ratingId = itemObj.getLong("rs_ratingid");
							item.value = itemObj.getDouble("rs_value");
							item.enabled = itemObj.getBoolean("rs_status");
							group.addItem(item);
						}
						this.ratingList.addItem(group);
					}
					this.ratingList.setLoaded(true);
				} catch(JSONException e) {
					Toast.makeText(this.context, e.getMessage(), Toast.LENGTH_SHORT).show(); e.printStackTrace();
				} catch(Exception ex) {
					Toast.makeText(this.context, ex.getMessage(), Toast.LENGTH_SHORT).show(); ex.printStackTrace();
				}
			}
			// Same retry rule as the faq list: loaded leads to selection, anything else sends a
			// new request.
			if(this.ratingList.isLoaded()) {
				this.selectDefaultRating();
			} else {
				this.loadRatingList();
			}
		}
		
		// faq gift list request
		if(request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_account_gifts"))) {
			// Stale gift replies are dropped here, as for the other lists.
			if(request != this.giftListRequest) return ;
			if(success) {
				try {
					JSONObject rootObj = new JSONObject(json);
					int code = rootObj.getInt("code");
					String message = BaseDialog.trimOrEmpty(rootObj.getString("message"));
					JSONArray array = rootObj.getJSONArray("points_gifts_list"); 
					CacheManager cacheMgr = CacheManager.getInstance();
					for(int i = 0; i < array.length(); ++i) {
						GiftItem item = new GiftItem();
						JSONObject itemObj = array.getJSONObject(i);
						item.giftId = itemObj.getLong("rs_giftid");
						item.accountId = itemObj.getLong("rs_accountid");
						item.count = itemObj.getInt("rs_gift_count");
						item.name = BaseDialog.trimOrEmpty(itemObj.getString("rs_gift_name"));
						item.status = itemObj.getInt("rs_gift_status");
						item.imageUrl = BaseDialog.trimOrEmpty(itemObj.getString("rs_gift_img"));
						item.image2Url = BaseDialog.trimOrEmpty(itemObj.getString("rs_gift_img2"));
						item.imagePath = "";
						item.image2Path = "";
						CacheEntry cache = cacheMgr.findCache(3, item.giftId, 0, item.imageUrl, false, false);
						if(cache != null) item.imagePath = cache.txtValA;
						cache = cacheMgr.findCache(3, item.giftId, 0, item.image2Url, false, true);
						if(cache != null) item.image2Path = cache.txtValC;
						this.giftList.addItem(item);
					}
					this.giftList.setLoaded(true);
				} catch(JSONException e) {
					Toast.makeText(this.context, e.getMessage(), Toast.LENGTH_SHORT).show(); e.printStackTrace();
				} catch(Exception ex) {
					Toast.makeText(this.context, ex.getMessage(), Toast.LENGTH_SHORT).show(); ex.printStackTrace();
				}
			}
			// The gift is picked first so that the faq and rating steps, if they still have work,
			// see it when they call tryNotifyReady.
			if(this.giftList.isLoaded()) {
				this.selectDefaultGift();
				this.selectDefaultFaq();
				this.selectDefaultRating();
			} else {
				this.loadGiftList();
			}
		}
		
		// pay gift request
		if(request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_account_pay_gifts"))) {
			// The pay gift reply is only checked for a code field; nothing is stored and no state
			// changes.
			if(success) {
				try {
					JSONObject rootObj = new JSONObject(json);
					rootObj.getInt("code");
				} catch(JSONException e) {
					Toast.makeText(this.context, e.getMessage(), Toast.LENGTH_SHORT).show(); e.printStackTrace();
				} catch(Exception ex) {
					Toast.makeText(this.context, ex.getMessage(), Toast.LENGTH_SHORT).show(); ex.printStackTrace();
				}
			}
		}
	}
	
}
