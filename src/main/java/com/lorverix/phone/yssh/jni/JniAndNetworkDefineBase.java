/*
 * Holds process-wide configuration as static fields: the app name, UDP and web server addresses,
 * and a group number. Each Init method overwrites these fields with one preset. StaticInit applies
 * the InitForInternetTechnology preset and then lets a system property replace the web roots.
 * AppFromTagString builds a tag from the group number on first use and caches it.
 */
package com.lorverix.phone.yssh.jni;

import android.content.Context;

public class JniAndNetworkDefineBase {
	public static String AppName = "有事说话";
	public final static String AppInc = "示例公司";
	public final static String AppTel = "400-555-0100";
	public static String SmartCloudUdpServerIp = "servicesudp.talkapp.example";
	public static String WebApiRoot = "https://api.talkapp.example/api/";
	public static String WebUrlRoot = "https://api.talkapp.example/";
	
	/**
	 * Starts at 2, but every preset overwrites it, so the value in effect depends on which Init
	 * method ran last.
	 */
	private static int AppGroupTagGroup = 2;
	private static String AppFromTagString = null;
	public static final String NetworkPermissionCheckHost = "www.talkapp.example";
	
	public static void StaticInit(Context context){
		InitForInternetTechnology();
		// 系统属性 yssh.server(如 http://127.0.0.1:8080/)指定服务器时替换默认地址
		String server = System.getProperty("yssh.server");
		// Only the two web roots are overridden; SmartCloudUdpServerIp keeps the preset value.
		if(server != null && server.length() > 0){
			// A missing trailing slash is added, so WebApiRoot always becomes the root followed by
			// api/.
			WebUrlRoot = server.endsWith("/") ? server : server + "/";
			WebApiRoot = WebUrlRoot + "api/";
		}
	}
	
	/**
	 * With group 3 the result is 1-101-3-00-00000 followed by a fixed suffix, the parts joined by
	 * dashes.
	 */
	private static String CreateTagString(){
		StringBuilder sb = new StringBuilder();
		sb.append("1");
		sb.append("-");
		sb.append( String.format("%d", 101 ) );
		sb.append("-");
		/*
		 * 分组号
		 */
		sb.append( String.format("%d", AppGroupTagGroup ) );
		sb.append("-");
		sb.append( String.format("00" ) );
		sb.append("-");
		sb.append( String.format("00000" ) );
		sb.append("-");
		sb.append("360st");
		return sb.toString();
	}
	
	public static void InitForNormal(){
		AppName = "有事说话";
		AppGroupTagGroup = 1;
		SmartCloudUdpServerIp = "servicesudp.talkapp.example";
		WebApiRoot = "https://api.talkapp.example/api/";
		WebUrlRoot = "https://api.talkapp.example/";
	}
	
	public static void InitForInternetOffice(){
		AppName = "有事说话";
		AppGroupTagGroup = 2;
		SmartCloudUdpServerIp = "servicesudp.talkapp.example";
		WebApiRoot = "https://api.talkapp.example/api/";
		WebUrlRoot = "https://api.talkapp.example/";
	}
	
	public static void InitForInternetTechnology(){
		AppName = "猿人部落";
		AppGroupTagGroup = 3;
		SmartCloudUdpServerIp = "servicesudpit.talkapp.example";
		WebApiRoot = "https://api.talkapp.example/api/";
		WebUrlRoot = "https://api.talkapp.example/";
	}
	
	public static void InitForOfficeForInternetTest(){
		AppName = "猿人部落(测试)";
		AppGroupTagGroup = 2;
		AppGroupTagGroup = 3;
		SmartCloudUdpServerIp = "test.servicesudp.talkapp.example";
		WebApiRoot = "https://test.api.talkapp.example/api/";
		WebUrlRoot = "https://test.api.talkapp.example/";
	}
	
	public static void InitForOfficeForLocalhostTest(){
		AppName = "有事说话(局测)";
		AppGroupTagGroup = 2;
		SmartCloudUdpServerIp = "test.servicesudp.talkapp.example";
		WebApiRoot = "http://192.168.2.88/api/";
		WebUrlRoot = "http://192.168.2.88/";
	}
	
	public static void InitForOfficeForLocalTest(){
		AppName = "有事说话(本地)";
		AppGroupTagGroup = 2;
		SmartCloudUdpServerIp = "192.168.2.118";
		WebApiRoot = "https://test.api.talkapp.example/api/";
		WebUrlRoot = "https://test.api.talkapp.example/";
	}
	
	public static String AppFromTagString(){
		// The tag is cached on the first call, so a preset applied afterwards does not change the
		// group number in it.
		if(AppFromTagString != null){
			return AppFromTagString;
		}else{
			AppFromTagString = CreateTagString();
			return AppFromTagString;
		}
	}
}
