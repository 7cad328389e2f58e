/*
 * Holds values shared across the whole process in one lazily created instance: the cloud signing
 * key, the service group, the discovery data, the default account setup and the URL callback
 * config. Each static getter and setter goes through getInstance, so callers never keep the
 * instance themselves. setInstance swaps the whole set at once. Passing null to it makes the next
 * access build a fresh instance with default values.
 */
package com.lorverix.phone.data.define;

import com.lorverix.phone.data.model.config_account_setup;
import com.lorverix.phone.data.model.config_sys_url_callback;
import com.lorverix.phone.data.model.init_cloud_sign_res;
import com.lorverix.phone.data.model.modelex.init_discovery_res_ex;
import com.lorverix.phone.data.model.modelex.init_service_sale_res_ex;

public class DefineGlobalData {
	/**
	 * Stays null until the first getInstance or setInstance call.
	 */
	private static DefineGlobalData staticInstance = null;
	public static DefineGlobalData getInstance(){
		if(staticInstance==null){
			staticInstance = new DefineGlobalData();
		}
		return staticInstance;
	}
	/**
	 * Replaces every global value at once. After a null argument, the next getInstance creates a
	 * new instance whose fields start from their defaults again.
	 */
	public static void setInstance(DefineGlobalData i){
		staticInstance = i;
	}
	
	public init_cloud_sign_res globalOssCloubKey = new init_cloud_sign_res();
	public init_service_sale_res_ex globalServiceGroup = new init_service_sale_res_ex();
	public init_discovery_res_ex globalDiscovery = new init_discovery_res_ex();
	/**
	 * Unlike the other fields, this one starts null, so getGlobalConfigAccountDefault returns null
	 * until a value has been set.
	 */
	public config_account_setup globalConfigAccountDefault = null;
	public config_sys_url_callback globalConfigCallback = new config_sys_url_callback();

	public static init_cloud_sign_res getGlobalOssCloubKey() {
		DefineGlobalData i = getInstance();
		return (i!=null ? i.globalOssCloubKey : null);
	}
	/**
	 * Setters store the reference as given, null included, so a later getter can return null even
	 * for fields that start with a default object.
	 */
	public static void setGlobalOssCloubKey(init_cloud_sign_res globalOssCloubKey) {
		DefineGlobalData i = getInstance();
		if(i!=null ){
			i.globalOssCloubKey = globalOssCloubKey;
		}
	}
	
	public static init_service_sale_res_ex getGlobalServiceGroup() {
		DefineGlobalData i = getInstance();
		return (i!=null ? i.globalServiceGroup : null);
	}
	public static void setGlobalServiceGroup(
			init_service_sale_res_ex globalServiceGroup) {
		DefineGlobalData i = getInstance();
		if(i!=null ){
			i.globalServiceGroup = globalServiceGroup;
		}
	}
	public static init_discovery_res_ex getGlobalDiscovery() {
		DefineGlobalData i = getInstance();
		return (i!=null ? i.globalDiscovery : null);
	}
	public static void setGlobalDiscovery(init_discovery_res_ex globalDiscovery) {
		DefineGlobalData i = getInstance();
		if(i!=null ){
			i.globalDiscovery = globalDiscovery;
		}
	}
	public static config_account_setup getGlobalConfigAccountDefault() {
		DefineGlobalData i = getInstance();
		return (i!=null && i.globalConfigAccountDefault!=null ? i.globalConfigAccountDefault : null);
	}
	public static void setGlobalConfigAccountDefault(
			config_account_setup globalConfigAccountDefault) {
		DefineGlobalData i = getInstance();
		if(i!=null ){
			i.globalConfigAccountDefault = globalConfigAccountDefault;
		}
	}
	public static config_sys_url_callback getGlobalConfigCallback() {
		DefineGlobalData i = getInstance();
		return (i!=null ? i.globalConfigCallback : null);
	}
	public static void setGlobalConfigCallback(
			config_sys_url_callback globalConfigCallback) {
		DefineGlobalData i = getInstance();
		if(i!=null ){
			i.globalConfigCallback = globalConfigCallback;
		}
	}
}
