/*
 * Submits edited content to the business web API, either through submitCreate or through
 * submitAdd. CallCreate or CallAdd first starts cloud uploads for the audio file and for each
 * image path. Each successful CloudUploadCallback records the returned file id and URL and lowers
 * a pending count; once both counts reach zero, the web call is made with those cloud results. If
 * no upload starts, the web call is made at once as text only. NetworkProcNotify parses the reply,
 * can retry, and reports the outcome once to the caller's notify, after which the extra
 * full-content instance is cleared and its files deleted.
 */
package com.lorverix.phone.data.define;

import android.view.View;

import au.BusinessApi;

import ba.Toaster;

import bf.RequestMatcher;

import bh.NetworkItem;
import bh.NetworkProcListener;
import bh.NetworkResponse;

import com.lorverix.phone.data.model.business_add_res;
import com.lorverix.phone.data.model.business_create_res;
import com.lorverix.phone.data.model.cloud_res_json;
import com.lorverix.phone.data.model.enum_cloud_file_type;
import com.lorverix.phone.yssh.sharepub.AccountManager;
import com.lorverix.phone.yssh.sharepub.CloudFileInfo;
import com.lorverix.phone.yssh.sharepub.CloudUploadListener;
import com.lorverix.phone.yssh.sharepub.CloudUploader;

import java.util.ArrayList;
import java.util.List;

import myopensdk.CloudUploadExtra;

import vallelin.DialogHelper;
import vallelin.FileUtil;
import vallelin.sys.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelEditInput extends ModelEditBase implements NetworkProcListener,CloudUploadListener{
	private static final long serialVersionUID = -6516273172962138522L;
	/**
	 * Set at construction; after uploads finish it alone decides between create and add, whichever
	 * Call method started the submission.
	 */
	private boolean isFirstAskCreate = false; // 标记是否是第一次创建..
	// web api:
	// 1.create:
	private boolean apiIsVip = false;
	/**
	 * A successful create with an amount above 0.0001 triggers an account refresh.
	 */
	private double  apiMoney = 0.00d;
	private long apiRebateId = 0;
	private double apiRebateMoney = 0.00d;
	// 2.add:
	private long apiWorkcoreId = 0;
	
	/**
	 * Caller callback. CallResult clears it before invoking it, so each submission reports to it
	 * at most once.
	 */
	ModelEditInputSubmitNotify notify = null;
	/**
	 * Set by ResetCloudUpload and cleared by ResetReleaseObject. Upload callbacks arriving while
	 * it is false are ignored, which drops late results after a submission has ended.
	 */
	private boolean  needCallApi = false;
	/**
	 * Extra instance passed to CallCreate or CallAdd. It is cleared with file deletion once a
	 * result is reported.
	 */
	private ModelEditInput fullInputContent = null;
	private long cloudUpdateStartTime = 0;
	private int cloudUpdateAudioCount = 0;  //上传音频(文件数)
	private int cloudUpdateImageCount = 0;  //上传图片(文件数)
	private cloud_res_json faqAudioCloud = null;
	private List<cloud_res_json> faqImagesCloud = new ArrayList<cloud_res_json>();
	/**
	 * The request in flight. A reply for any other item is not treated as a failure, and the field
	 * is set to null once a reply has been handled.
	 */
	private NetworkItem networkItem = null;
	
	public ModelEditInput (boolean isFirstCreate){
		isFirstAskCreate = isFirstCreate;
	}
	
	/**
	 * True only when the audio path names an existing file, so an empty path counts as no audio.
	 */
	public boolean isAudio(){
		return  (editAudio!=null && FileUtil.isFileExists(editAudio.getAudioPath()));
	}
	public boolean isImages(){
		return  (editImagePath!=null && editImagePath.size()>0);
	}
	
	public boolean isApiIsVip() {
		return apiIsVip;
	}

	public void setApiIsVip(boolean apiIsVip) {
		this.apiIsVip = apiIsVip;
	}

	public double getApiMoney() {
		return apiMoney;
	}

	public void setApiMoney(double apiMoney) {
		this.apiMoney = apiMoney;
	}

	public long getApiRebateId() {
		return apiRebateId;
	}

	public void setApiRebateId(long apiRebateId) {
		this.apiRebateId = apiRebateId;
	}

	public double getApiRebateMoney() {
		return apiRebateMoney;
	}

	public void setApiRebateMoney(double apiRebateMoney) {
		this.apiRebateMoney = apiRebateMoney;
	}

	public long getApiWorkcoreId() {
		return apiWorkcoreId;
	}

	public void setApiWorkcoreId(long apiWorkcoreId) {
		this.apiWorkcoreId = apiWorkcoreId;
	}

	/**
	 * Each Call method runs this first, so counts, cloud results and the full-content reference
	 * from an earlier submission do not carry over.
	 */
	private void ResetCloudUpload(){
		cloudUpdateAudioCount = 0;
		cloudUpdateImageCount = 0;
		cloudUpdateStartTime  = System.currentTimeMillis();
		needCallApi  = true;
		faqAudioCloud = null;
		faqImagesCloud  = new ArrayList<cloud_res_json>();
		fullInputContent = null;
	}
	
	/**
	 * Clears notify before calling it, so the result is delivered only once, then releases the
	 * full-content instance. Exceptions thrown from the callback are printed and swallowed.
	 */
	private void CallResult(boolean success){
		try{
			ModelEditInputSubmitNotify copynotify = notify;
			notify = null;
			 if(copynotify!=null)copynotify.EditInputSubmitNotify(success, this);
			 ResetReleaseObject();
		}catch(Exception e){
			 e.printStackTrace();
		}
	}
	
	/**
	 * Clearing needCallApi makes any upload callbacks still pending do nothing; the full content's
	 * files are deleted through Clear(true).
	 */
	private void ResetReleaseObject(){
		needCallApi = false;
		ModelEditInput copybase = fullInputContent;
		fullInputContent = null;
		if(copybase!=null){
			copybase.Clear(true);
		}
	}
	
	/**
	 * 创建问答(富文本+音频+图片) 
	 */
	public boolean CallCreate(ModelEditInputSubmitNotify notify,final ModelEditInput full){
		// Must run before fullInputContent is stored, because it sets that field to null.
		ResetCloudUpload(); // 重置网络状态
		this.fullInputContent = full;
		int a = 0;
		int ia = 0;
    	boolean bAud = isAudio();
    	boolean bImg = isImages();
    	boolean bResult = false;
    	//----------------------------------------------------------//
    	if(!(bAud || bImg)){
    		// 无多媒体附件..
		}else{
			// 在上传内容中..
			if(bAud){
        		// Only uploads that actually start are counted, so an upload that fails to start
        		// lowers the pending count instead of leaving the submission waiting.
        		if(CloudUploader.uploadFile(0,getEditAudio().getAudioPath(), 2, 3, this, this)){
        			a=1;
        			bResult = true;
        		}
        		cloudUpdateAudioCount = a;
        	}
        	if(bImg){
        		int i = 0;
        		for(String imgpath : getEditImagePath()){
        			if(CloudUploader.uploadFile(0,imgpath, 1, 3, this, this)){
            			i++;
            			bResult = true;
            		}
        		}
        		ia = i;
        		cloudUpdateImageCount = ia;
	    	}
		}
    	//----------------------------------------------------------//
    	this.notify = notify;
    	// Reached when there are no attachments or no upload started. For example, one image whose
    	// upload fails to start leaves ia at 0, so the content is sent as text only, without the
    	// image.
    	if(a<=0 && ia<=0){
    		// 无上传任务..直接调用接口..
    		networkItem = BusinessApi.submitCreate(this, 0, this, isApiIsVip(),getApiMoney(), getApiRebateId(), getApiRebateMoney(), getEditString(),null, null, 0);
    		if(networkItem!=null){
    			bResult = true;
    		}else{
    			CallResult(false);
    		}
    	}
    	// A false return always means the direct request was not created, and notify has already
    	// been told of the failure.
    	if(bResult) Toaster.showWithLength("后台提交中..", 0);
    	return bResult;
	}
	/**
	 * Same flow as CallCreate, but the direct call goes to submitAdd with apiWorkcoreId in place
	 * of the payment and rebate fields.
	 */
	public boolean CallAdd(ModelEditInputSubmitNotify notify,final ModelEditInput full){
		ResetCloudUpload(); // 重置网络状态
		this.fullInputContent = full;
		int a = 0;
		int ia = 0;
    	boolean bAud = isAudio();
    	boolean bImg = isImages();
    	boolean bResult = false;
    	//----------------------------------------------------------//
    	if(!(bAud || bImg)){
    		// 无多媒体附件..
		}else{
			// 在上传内容中..
			if(bAud){
        		if(CloudUploader.uploadFile(0,getEditAudio().getAudioPath(), 2, 3, this, this)){
        			a=1;
        			bResult = true;
        		}
        		cloudUpdateAudioCount = a;
        	}
        	if(bImg){
        		int i = 0;
        		for(String imgpath : getEditImagePath()){
        			if(CloudUploader.uploadFile(0,imgpath, 1, 3, this, this)){
            			i++;
            			bResult = true;
            		}
        		}
        		ia = i;
        		cloudUpdateImageCount = ia;
	    	}
		}
    	//----------------------------------------------------------//
    	this.notify = notify;
    	if(a<=0 && ia<=0){
    		// 无上传任务..直接调用接口..
    		networkItem = BusinessApi.submitAdd(this, 0, this, 0,getApiWorkcoreId(), getEditString(),null, null, 0);
    		if(networkItem!=null){
    			bResult = true;
    		}else{
    			CallResult(false);
    		}
    	}
    	if(bResult) Toaster.showWithLength("后台提交中..", 0);
    	return bResult;
	}
	
	/**
	 * The audio duration is sent only while the audio file still exists, narrowed from long to
	 * int. A null request item reports failure at once.
	 */
	protected void CallWebApiFromCloudUpload(){
		 if(isFirstAskCreate){
			 networkItem = BusinessApi.submitCreate(this, 0, this, isApiIsVip(),getApiMoney(), getApiRebateId(), getApiRebateMoney(), getEditString(),faqAudioCloud, faqImagesCloud, (int)(isAudio()?getEditAudioRecordSecTime():0));
     	}else{
     		networkItem = BusinessApi.submitAdd(this, 0, this, 0,getApiWorkcoreId(), getEditString(),faqAudioCloud, faqImagesCloud, (int)(isAudio()?getEditAudioRecordSecTime():0));
     	}
		 if(networkItem==null) CallResult(false); //发送失败
	}

	@Override
	public void CloudUploadCallback(boolean success, boolean isUpload,Object dataTag, CloudFileInfo fileInfo,CloudUploadExtra extraResult, String fileUrl,String fileId,String callbackName) {
		// Drops callbacks that arrive after the submission has ended, or before any Call method
		// has run.
		if(!needCallApi) return ; // 上传取消执行..
		if(success){
			// File type 2 is treated as audio; every other type is treated as one image.
			if(fileInfo.getFileType()==2){
				//上传音频完成..
				faqAudioCloud = au.CloudResFactory.create(true);
				faqAudioCloud.set_cloudfileid(fileId);
				faqAudioCloud.set_cloudurl(fileUrl);
				faqAudioCloud.set_cloudworktype(3);
				faqAudioCloud.set_filetype(2);
				faqAudioCloud.set_restype(enum_cloud_file_type.cloudfiletype_source);
				cloudUpdateAudioCount--;
			}else{
				//上传图片完成(一张)..
				cloud_res_json one = au.CloudResFactory.create(false);
				one.set_cloudfileid(fileId);
				one.set_cloudurl(fileUrl);
				one.set_cloudworktype(3);
				one.set_filetype(1);
				one.set_restype(enum_cloud_file_type.cloudfiletype_source);
				faqImagesCloud.add(one);
				cloudUpdateImageCount--;
			}
			// Runs on the callback that brings the last pending count to zero. For example, one
			// audio file and two images start the counts at 1 and 2, and only the third success
			// makes the web call.
			if(cloudUpdateAudioCount<=0 && 
			   cloudUpdateImageCount<=0){
				// 网络任务处理完毕...提交web服务
				CallWebApiFromCloudUpload();
			}
		}else{
			//上传失败..即提示失败原因，并且停止发送..
			CallResult(false);
			// CallResult has already cleared needCallApi, so uploads still running are ignored
			// after this first failure.
			DialogHelper.showAlert(Toaster.getActivity(), "错误", "上传附件失败");
		}
	}


	@Override
	public void NetworkProcNotify(boolean success,
			NetworkResponse response, boolean local, String content,
			NetworkItem item, Object tag,View view) {
		// Replies are told apart by matching the request path, so one listener serves both create
		// and add.
		if(RequestMatcher.match(item, "/api/business/create")){
				boolean bParseResult = false;
				String msg = null;
				try{
					//do parse..
					JSONObject json =  new JSONObject(content);
					int rc = json.optInt("rcode");
					msg = json.optString("rmsg");
					if(rc==1){  //返回成功()
						networkItem = null;
						business_create_res res = new business_create_res();
						res.ParseJson(json.optJSONObject("data"));
						bParseResult = true;
					}
				}catch(JSONException e){
					ErrorLogger.log(e);
					msg = e.getMessage();
				}catch(Exception e){
					ErrorLogger.log(e);
					msg = e.getMessage();
				}
				// A failed reply for the current request goes to RequestMatcher.retry first, and
				// failure is reported only when that returns false. A successful parse has already
				// set networkItem to null above, so it skips the failure branch and reaches the
				// success branch.
				if(!bParseResult && networkItem==item && RequestMatcher.retry(item, 1000, 3)){
					//尝试重发..
				}else if(networkItem!=null && networkItem==item/*res fail.*/){
					// 返回失败()
					CallResult(false);
					DialogHelper.showAlert(Toaster.getActivity(), "错误", msg);
					networkItem = null;
				}else if(bParseResult){
					// 提交成功
					CallResult(true);
					Toaster.show("后台提交成功完成!");
					if(getApiMoney()>0.0001f){
						AccountManager.getInstance().refreshAccount();
					}
					networkItem = null;
				}
		}else if(RequestMatcher.match(item, "/api/business/add")){
			boolean bParseResult = false;
			String msg = null;
			try{
				//do parse..
				JSONObject json =  new JSONObject(content);
				int rc = json.optInt("rcode");
				msg = json.optString("rmsg");
				if(rc==1){  //返回成功()
					networkItem = null;
					business_add_res res = new business_add_res();
					res.ParseJson(json.optJSONObject("data"));
					bParseResult = true;
				}
			}catch(JSONException e){
				ErrorLogger.log(e);
				msg = e.getMessage();
			}catch(Exception e){
				ErrorLogger.log(e);
				msg = e.getMessage();
			}
			// Same order of retry, failure and success as for create, without the account refresh.
			if(!bParseResult && networkItem==item && RequestMatcher.retry(item, 1000, 3)){
				//尝试重发..
			}else if(networkItem!=null && networkItem==item/*res fail.*/){
				// 返回失败()
				CallResult(false);
				DialogHelper.showAlert(Toaster.getActivity(), "错误", msg);
				networkItem = null;
			}else if(bParseResult){
				// 提交成功
				CallResult(true);
				Toaster.show("后台提交成功完成!");
				networkItem = null;
			}
		}
	}
	
	/**
	 * Called once per submission with the outcome and the submitting instance.
	 */
	public interface ModelEditInputSubmitNotify{
		void EditInputSubmitNotify(boolean success,ModelEditInput content);
	}
	
}
