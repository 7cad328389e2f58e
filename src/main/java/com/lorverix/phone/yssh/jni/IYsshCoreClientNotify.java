/*
 * Declares the callbacks a listener implements to receive client notifications, each returning an
 * int. Every method begins with the same instance, askid and address arguments, followed by
 * event-specific ids, message times, result codes or strings. Several events share one parameter
 * shape, so an implementation can route related notifications through common handling.
 */
package com.lorverix.phone.yssh.jni;

public interface IYsshCoreClientNotify {
	int ClientNotifyAskData( int instance, int askid, String address, long fromid, long toid, long msgtime );
	int ClientNotifyAnswerData( int instance, int askid, String address, long fromid, long toid, long msgtime, long answerid );
	int ClientNotifyAnswerReadyData( int instance, int askid, String address, long checkid, long fromid, long toid, long msgtime );
	int ClientNotifyAskCancel( int instance, int askid, String address, long fromid, long toid, long msgtime );
	int ClientNotifyAnswerSueRequest( int instance, int askid, String address, long fromid, long toid, long msgtime, long answerid, int resultCode );
	int ClientNotifyAskSueRequest( int instance, int askid, String address, long fromid, long toid, long msgtime , long financeid, int resultCode );
	/**
	 * The re-answer and re-ask variants carry the ids and time of the earlier request, prefixed
	 * with request, instead of a fresh message.
	 */
	int ClientNotifyReAnswerData(int instance, int askid, String address, long requestFromid, long requestToid, long requestMsgtime, long requestAnswerid, int resultCode);
	int ClientNotifyReAskData(int instance, int askid, String address, long requestFromid, long requestToid, long requestMsgtime, long requestAskid);
	
	/**
	 * Its detailId and requstCheckid parameters have the same names as the values
	 * JniModule.ModSendDataPullById sends.
	 */
	int ClientNotifyPullDataResult(
			int instance, 
			int askid, 
			String address, 
			long detailId, 
			long requstCheckid, 
			long packgeid, 
			long total, 
			int requstAppId, 
			int responseResult, 
			int waitBackNext, 
			int buffLen
			);
	
	int ClientNotifyCertifyRes( int instance,
			int askid, 
			String address,
			String uid,
			int moneyChange
			);
	
	int ClientNotifyKeepRes( int instance,
			int askid, 
			String address,
			long timecheckid,
			String sessionid,
			int recalinterval
			);
	
	int ClientNotifySessionClose( int instance,
			int askid, 
			String address,
			String suid,
			int fromptype,
			int closetype
			);
	
	/**
	 * The state-close, freeze and unfreeze notifications share this exact parameter list ending in
	 * askcheckid.
	 */
	int ClientNotifyAskStateClose( int instance,
			int askid, 
			String address,
			long fromid,
			long toid,
			long msgtime,
			long askcheckid
			);
	
	/**
	 * Differs from the plain state-close notification by ending in two int type codes instead of
	 * askcheckid.
	 */
	int ClientNotifyAskStateServiceClose( int instance,
			int askid, 
			String address,
			long fromid,
			long toid,
			long msgtime,
			int requestWorktype, 
			int communicationtype
			);
	
	int ClientNotifyAskStateFreeze( int instance,
			int askid, 
			String address,
			long fromid,
			long toid,
			long msgtime,
			long askcheckid
			);
	
	int ClientNotifyAskStateUnFreeze( int instance,
			int askid, 
			String address,
			long fromid,
			long toid,
			long msgtime,
			long askcheckid
			);
	
	int ClientNotifyAskCancelResult( int instance,
			int askid, 
			String address,
			long fromid,
			long toid,
			long msgtime,
			int production_code
			);
	
	int ClientNotifyLogoutReq( int instance,
			int askid, 
			String address,
			long fromid,
			long toid,
			String msg,
			String uid
			);
	
	/**
	 * The three new balance values arrive as doubles, unlike the integer moneyChange in
	 * ClientNotifyCertifyRes.
	 */
	int ClientNotifyUserMoneyChange( int instance,
			int askid, 
			String address,
			long apolloId,
			int production_code,
			double newuasererentalstate,
			double newuaseravgamoount,
			double newuasermoney
			);
	
	int ClientNotifyUserInfoUpdate( int instance,
			int askid, 
			String address,
			long apolloId
			);
	
	int ClientNotifySystemData( int instance,
			int askid, 
			String address,
			long fromid,
			long toid,
			long msgtime,
			int msgtype,
			int levelid
			);
	
	int ClientNotifyAskChangeTarget( int instance,
			int askid, 
			String address,
			long fromid,
			long toid,
			long msgtime
			);
	
	/**
	 * Carries a versionCode and minVercode pair, matching the two codes VersionUpdater compares
	 * when it decides whether an update is optional or forced.
	 */
	int ClientNotifyExistNewVersion( int instance,
			int askid, 
			String address,
			boolean isUpdate,
			int versionCode,
			int minVercode,
			int newUserMoneyi
			);
	
	int ClientNotifyReportResult( 
			int instance,
			int askid, 
			String address,
			int reporttype,
			int reportlastid,
			boolean iscomplete
			);
}
