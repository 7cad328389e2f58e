/*
 * Sends question-related network requests and turns their responses into cache writes and listener
 * callbacks. Callers run init once with an Activity, then use getInstance. addRequest and
 * addResourceRequest record a PendingRequest in a shared list so an identical in-flight request is
 * refused, while the three list methods pass the listener itself as the response extra. onResponse
 * picks a branch by comparing the response URL with built endpoint URLs, drops the pending entry,
 * writes files or parses JSON into CacheManager, and reports through the QuestionListener.
 */
package app.question;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import api.ApiRequests;
import api.NetRequest;
import api.NetUrls;
import api.ResponseListener;
import app.cache.CacheManager;
import app.cache.SaveResult;
import app.util.LoadTask;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.MapListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionLoader extends BaseSerializable implements ResponseListener {
	/**
	 * Set only by init; getInstance returns null until init has run, and a later init replaces the
	 * instance along with its pending list.
	 */
	protected static QuestionLoader instance = null;
	/**
	 * Used for the failure toast and handed to image resource requests.
	 */
	protected Activity activity = null;
	/**
	 * In-flight resource requests, used to drop duplicates. An entry leaves when its response
	 * arrives or when no net request could be created.
	 */
	private Vector pendingRequests = new Vector();
	
	private QuestionLoader(Activity act) {
		activity = act;
	}
	
	/**
	 * Responses to requests made through an earlier loader still go to that loader, since each
	 * request is created with the loader that sent it as listener.
	 */
	public static void init(Activity act) {
		instance = new QuestionLoader(act);
	}
	
	public static QuestionLoader getInstance() {
		return instance;
	}
	
	/**
	 * Stores the data under the single key list_datas, the same key unwrapData reads; a null
	 * argument gives null rather than an empty map.
	 */
	public static Map wrapData(QuestionBase listData) {
		if (listData != null) {
			Map map = null;
			
			try {
				map = new HashMap();
				map.put("list_datas", listData);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			return map;
		}

		return null;
	}
	
	/**
	 * Returns null for a null map, a missing key, or a value that is not a QuestionBase, because
	 * the failed cast is caught.
	 */
	public static QuestionBase unwrapData(Map map) {
		if (map != null)
			try {
				return (QuestionBase) map.get("list_datas");
			} catch(Exception ex) {
				ex.printStackTrace();
			}

		return null;
	}
	
	/**
	 * Releases the ask and reply image groups of each row that unwraps to question data and counts
	 * those rows; a row that throws is skipped without stopping the loop. The adapter is cleared
	 * afterwards, but not if getItems itself throws. Example: three rows, one of them lacking
	 * list_datas, return 2.
	 */
	public static int releaseAll(MapListAdapter listAdapter) {
		int count = 0;
		
		try {
			ArrayList items = listAdapter.getItems();
			int i = 0;
			Map map;
			QuestionBase listData;
			MediaGroup askgroup;
			MediaGroup replygroup;
			
			for (i = 0; i < items.size(); i++) {
				try {
					map = (Map)items.get(i);
					listData = QuestionLoader.unwrapData(map);
					
					if (listData != null) {
						askgroup = listData.getImageItems();
						replygroup = listData.getImageReplyItems();
						
						if (askgroup != null)
							askgroup.release();
						if (replygroup != null)
							replygroup.release();
						
						count += 1;
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			
			listAdapter.clearItems();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return count;
	}
	
	/**
	 * PendingRequest does not override equals, so only this exact object is removed.
	 */
	public void removeRequest(PendingRequest request) {
		try {
			pendingRequests.remove(request);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns false when a pending request already has the same question id and the image group's
	 * quality as its type, or when no net request was created; true once one is sent. listData and
	 * its image group must be non-null, because the loop reads them before the try block.
	 */
	public boolean addRequest(final QuestionBase listData, QuestionListener listener) {
		PendingRequest request = null;
		
		for (int i = 0; i < pendingRequests.size(); i++) {
			request = (PendingRequest) pendingRequests.get(i);
			
			if (request.matches(listData.getQuestionId(), listData.getImageItems().quality))
				return false;
		}
		
		try {
			request = new PendingRequest();
			request.listener = listener;
			request.listData = listData;
			request.userId = listData.getAskerId();
			request.parentId = listData.getAnswererId();
			request.questionId = listData.getQuestionId();
			// The quality is stored as type because matches compares it there.
			request.type = listData.getImageItems().quality;
			// Listed before the net request is built, because the request itself is passed as the
			// response extra. It is removed again if no net request comes back.
			pendingRequests.add(request);
			request.netRequest = ApiRequests.createGetQuestionResourcesRequest(this, listData.getQuestionId(), 
					listData.getImageItems().quality, request);
			
			if (request.netRequest != null)
				return true;
			
			pendingRequests.remove(request);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Duplicates are matched on the item's endTime, quality and duration, stored as questionId,
	 * type and answerId, exactly the three fields matchesResource compares. Example: an item with
	 * endTime 42, quality 1 and duration 7 is refused while another pending request holds 42, 1
	 * and 7. item must be non-null, as the loop reads it before the try block.
	 */
	public boolean addResourceRequest(QuestionBase listData, MediaItem item, QuestionListener listener) {
		PendingRequest request = null;
		
		for (int i = 0; i < pendingRequests.size(); i++) {
			request = (PendingRequest) pendingRequests.get(i);
			
			if (request.matchesResource(item.endTime, item.quality, item.duration))
				return false;
		}
		
		try {
			request = new PendingRequest();
			request.listener = listener;
			request.listData = listData;
			request.resourceData = item;
			request.userId = listData.getAskerId();
			request.parentId = listData.getAnswererId();
			request.questionId = item.endTime;
			request.type = item.quality;
			request.answerId = item.duration;
			// Added before the net request exists, as in addRequest, because the request object
			// travels as the response extra.
			pendingRequests.add(request);
			
			// 203: audio, 201: ask image, 202: reply image
			if (item.type == 203) {
				request.netRequest = ApiRequests.createGetQuestionResourcesAudioRequest(this, item.endTime, 
						item.quality, item.duration, request);
			} else if (item.type == 201) {
				request.netRequest = ApiRequests.createGetQuestionResourcesImageRequest(this, item.endTime, 
						item.quality, item.duration, request, true, activity);
			} else if (item.type == 202) {
				request.netRequest = ApiRequests.createGetQuestionResourcesImageRequest(this, item.endTime, 
						item.quality, item.duration, request, false, activity);
			}
			
			// An item type other than 201, 202 or 203 leaves no net request, so the request is dropped
			// and false is returned.
			if (request.netRequest != null)
				return true;
			
			pendingRequests.remove(request);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Sends only when the session's getUserRegIsMail is true, asking for CacheManager.defaultLimit
	 * rows of the given page with the listener as response extra. Returns true whether or not
	 * anything was sent.
	 */
	public boolean requestAskList(int absolutePage, QuestionListener listener, int initFlag) {
		if (UserSession.getInstance().getUserRegIsMail()) {
			ApiRequests.createGetQuestionAskListRequest(this, absolutePage, 
					CacheManager.defaultLimit, listener, initFlag);
		}
		
		return true;
	}
	
	/**
	 * Same pattern as requestAskList, for the push list.
	 */
	public boolean requestPushList(int absolutePage, QuestionListener listener, int initFlag) {
		if (UserSession.getInstance().getUserRegIsMail()) {
			ApiRequests.createGetQuestionPushListRequest(this, absolutePage, 
					CacheManager.defaultLimit, listener, initFlag);
		}
		
		return true;
	}
	
	/**
	 * Same pattern as requestAskList, for the answer list.
	 */
	public boolean requestAnswerList(int absolutePage, QuestionListener listener, int initFlag) {
		if (UserSession.getInstance().getUserRegIsMail()) {
			ApiRequests.createGetQuestionAnswerListRequest(this, absolutePage, 
					CacheManager.defaultLimit, listener, initFlag);
		}
		
		return true;
	}

	/**
	 * Branches are chosen by case-insensitive comparison of the request URL with each endpoint
	 * built by NetUrls, and a URL matching none is ignored. The three resource branches cast extra
	 * to PendingRequest, the three list branches cast it to QuestionListener.
	 */
	@Override
	public void onResponse(boolean fromCache, final LoadTask task, final boolean ok, 
			final String source, final NetRequest netRequest, final Object extra, final View v) {
		UserSession userSession = UserSession.getInstance();
		CacheManager manager = CacheManager.getInstance();
		
		if (netRequest.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_question_resources_audio"))) {
			final PendingRequest request = (PendingRequest)extra;
			final QuestionBase listData = request.listData;
			final MediaItem item = request.resourceData;
			
			// Removed first, so the same resource can be requested again even when this download
			// fails.
			removeRequest(request);
			
			boolean resourceOk = false;
			final boolean isImage = false;
			final boolean isCached = false;
			final QuestionListener listener = request.listener;
			String filePath = "";
			
			if (ok) {
				// The file is written from the raw response body; only a successful write sets
				// item.filePath and records the resource in the cache.
				filePath = CacheManager.newFilePath(isImage);
				
				if (LoadTask.writeFile(filePath, task.getResponseBody())) {
					item.filePath = filePath;
					manager.saveResource(item.type, request.questionId, 
							request.answerId, item.quality, item.url, item.filePath, "");
					resourceOk = true;
				}
			}

			// Only the audio branch shows a toast on failure; the image branch reports through the
			// listener alone.
			if (!resourceOk) {
				Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
			}
			
			if (listener != null)
				listener.onResourceResult(resourceOk, isImage, isCached, request, listData, item);
		} else if (netRequest.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_question_resources_image"))) {
			final PendingRequest request = (PendingRequest)extra;
			final QuestionBase listData = request.listData;
			final MediaItem item = request.resourceData;
			
			removeRequest(request);
			
			boolean resourceOk = false;
			final boolean isImage = true;
			boolean isCached = false;
			final QuestionListener listener = request.listener;
			String filePath = "";
			
			if (ok) {
				filePath = CacheManager.newFilePath(isImage);
				
				// For images, a retry count above zero is passed to the listener as the cached
				// flag.
				if (netRequest.getRetryCount() > 0)
					isCached = true;
				
				if (LoadTask.writeFile(filePath, task.getResponseBody())) {
					item.filePath = filePath;
					manager.saveResource(item.type, request.questionId, 
							request.answerId, item.quality, item.url, item.filePath, "");
					resourceOk = true;
				}
			}
			
			if (listener != null)
				listener.onResourceResult(resourceOk, isImage, isCached, request, listData, item);
		} else if (netRequest.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_question_resources"))) {
			final PendingRequest request = (PendingRequest)extra;
			QuestionBase listData = request.listData;
			
			removeRequest(request);
			
			boolean readOk = false;
			final QuestionListener listener = request.listener;
			
			if (ok) {
				try {
					JSONObject json = new JSONObject(source);
					final int code = json.getInt("code");
					final String message = json.getString("message");
					// The server message is shown before the code is checked, so it also appears
					// on failures.
					BaseDialog.showMessage(message);
					
					if (code == 0) {
						readOk = true;
						
						// readOk is already true here, so a failed parseItems still reports
						// success but skips updateWorklist. request.type carries the image quality
						// used for the request.
						if (listData.parseItems(json, userSession.getAccountId(), listData.getQuestionId(), request.type)) {
							manager.updateWorklist(listData.getQuestionId(), userSession.getAccountId(), 
									listData.audioJsonText, request.type);
						}
					}
				} catch(JSONException ex) {
					ex.printStackTrace();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			
			if (listener != null)
				listener.onQuestionResult(readOk, request, listData);
		} else if (netRequest.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_question_ask_list"))) {
			final QuestionListener listener = (QuestionListener)extra;
			boolean readOk = false;
			
			// The initFlag given to the listener is read back from the net request's retry count,
			// not taken from the requestAskList argument.
			final int initFlag = netRequest.getRetryCount();
			
			// These stay zero when the response fails or its code is non-zero, and the listener
			// still receives them.
			int absolutePage = 0;
			int pageSize = 0;
			int pageCount = 0;
			long recordsetCount = 0;
			long startIndex = 0;
			long endIndex = 0;
			int cntRet = 0;
			
			if (ok) {
				try {
					JSONObject json = new JSONObject(source);
					final int code = json.getInt("code");
					final String message = json.getString("message");
					BaseDialog.showMessage(message);
					
					if (code == 0) {
						absolutePage = json.getInt("absolute_page");
						pageSize = json.getInt("page_size");
						pageCount = json.getInt("page_count");
						recordsetCount = json.getLong("recordset_count");
						startIndex = json.getLong("start_index");
						endIndex = json.getLong("end_index");
						
						readOk = true;
						final JSONArray list = json.getJSONArray("list");
						cntRet = 0;
						
						for (int i = 0, n = list.length(); i < n; i++) {
							JSONObject item = list.getJSONObject(i);
							QuestionDetail detail = new QuestionDetail();
							
							if (detail.parse(item)) {
								// Rows are saved under type 801. cntRet counts only rows that
								// parse and are newly inserted or updated with a change. Example:
								// five rows with two new and one changed give cntRet 3.
								SaveResult result = manager.saveUserResource(detail, userSession.getAccountId(), 801);
								
								if (result == SaveResult.RESULT_WOUR_INSERT_OK || result == SaveResult.RESULT_WOUR_UPDATE_CHANGE_OK) {
									cntRet++;
								}
							}
						}
					}
				} catch(JSONException ex) {
					// If list is missing or a row throws, readOk is already true and cntRet holds
					// only the rows counted before the failure.
					ex.printStackTrace();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}

			if (listener != null)
				listener.onAskListResult(readOk, cntRet, initFlag, netRequest, absolutePage, 
						pageSize, pageCount, recordsetCount, startIndex, endIndex);
		} else if (netRequest.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_question_push_list"))) {
			// Same steps as the ask list, except that rows parse as QuestionInfo and are stored
			// with saveItem under type 803; the result still goes to onAskListResult.
			final QuestionListener listener = (QuestionListener)extra;
			boolean readOk = false;
			
			final int initFlag = netRequest.getRetryCount();
			
			int absolutePage = 0;
			int pageSize = 0;
			int pageCount = 0;
			long recordsetCount = 0;
			long startIndex = 0;
			long endIndex = 0;
			int cntRet = 0;
			
			if (ok) {
				try {
					JSONObject json = new JSONObject(source);
					final int code = json.getInt("code");
					final String message = json.getString("message");
					BaseDialog.showMessage(message);
					
					if (code == 0) {
						absolutePage = json.getInt("absolute_page");
						pageSize = json.getInt("page_size");
						pageCount = json.getInt("page_count");
						recordsetCount = json.getLong("recordset_count");
						startIndex = json.getLong("start_index");
						endIndex = json.getLong("end_index");
						
						readOk = true;
						final JSONArray list = json.getJSONArray("list");
						cntRet = 0;
						
						for (int i = 0, n = list.length(); i < n; i++) {
							JSONObject item = list.getJSONObject(i);
							QuestionInfo detail = new QuestionInfo();
							
							if (detail.parse(item)) {
								SaveResult result = manager.saveItem(detail, userSession.getAccountId(), 803);
								
								if (result == SaveResult.RESULT_WOUR_INSERT_OK || result == SaveResult.RESULT_WOUR_UPDATE_CHANGE_OK) {
									cntRet++;
								}
							}
						}
					}
				} catch(JSONException ex) {
					ex.printStackTrace();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}

			if (listener != null)
				listener.onAskListResult(readOk, cntRet, initFlag, netRequest, absolutePage, 
						pageSize, pageCount, recordsetCount, startIndex, endIndex);
		} else if (netRequest.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_question_answer_list"))) {
			// Same steps as the ask list, except that rows parse as AnswerInfo and go to
			// saveWorklistItem under type 802, again reported through onAskListResult.
			final QuestionListener listener = (QuestionListener)extra;
			boolean readOk = false;
			
			final int initFlag = netRequest.getRetryCount();
			
			int absolutePage = 0;
			int pageSize = 0;
			int pageCount = 0;
			long recordsetCount = 0;
			long startIndex = 0;
			long endIndex = 0;
			int cntRet = 0;
			
			if (ok) {
				try {
					JSONObject json = new JSONObject(source);
					final int code = json.getInt("code");
					final String message = json.getString("message");
					BaseDialog.showMessage(message);
					
					if (code == 0) {
						absolutePage = json.getInt("absolute_page");
						pageSize = json.getInt("page_size");
						pageCount = json.getInt("page_count");
						recordsetCount = json.getLong("recordset_count");
						startIndex = json.getLong("start_index");
						endIndex = json.getLong("end_index");
						
						readOk = true;
						final JSONArray list = json.getJSONArray("list");
						cntRet = 0;
						
						for (int i = 0, n = list.length(); i < n; i++) {
							JSONObject item = list.getJSONObject(i);
							AnswerInfo detail = new AnswerInfo();
							
							if (detail.parse(item)) {
								SaveResult result = manager.saveWorklistItem(detail, userSession.getAccountId(), 802);
								
								if (result == SaveResult.RESULT_WOUR_INSERT_OK || result == SaveResult.RESULT_WOUR_UPDATE_CHANGE_OK) {
									cntRet++;
								}
							}
						}
					}
				} catch(JSONException ex) {
					ex.printStackTrace();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}

			if (listener != null)
				listener.onAskListResult(readOk, cntRet, initFlag, netRequest, absolutePage, 
						pageSize, pageCount, recordsetCount, startIndex, endIndex);
		}
	}
}
