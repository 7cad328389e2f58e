package api;

import android.view.View;

import app.util.LoadTask;

/**
 * Receives the result of a NetRequest on the main thread.
 */
public interface ResponseListener {
	/**
	 * @param fromCache 请求创建时给定的标志(API 请求为 false)
	 * @param task      执行请求的加载任务
	 * @param success   HTTP 层是否成功
	 * @param body      应答文本
	 * @param request   网络请求
	 * @param extra     创建请求时给定的自定义参数
	 * @param view      目标视图(未使用时为 null)
	 */
	void onResponse(boolean fromCache, LoadTask task, boolean success, String body, NetRequest request, Object extra, View view);
}
