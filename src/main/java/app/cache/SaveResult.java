/*
 * Outcome codes that CacheManager's save methods return to callers.
 */
package app.cache;

public enum SaveResult {
	RESULT_WOUR_UNKNOWN,
	RESULT_WOUR_INSERT_FAIL,
	RESULT_WOUR_UPDATE_FAIL,
	RESULT_WOUR_INSERT_OK,
	RESULT_WOUR_UPDATE_OK,
	
	RESULT_WOUR_UPDATE_CHANGE_OK
}
