/*
 * Callback that receives an edit item to remove and returns a boolean.
 */
package com.lorverix.phone.data.define;

/**
 * 输入/编辑基本列表协议接口类
 */
public  interface ModelEditListRemoveNotify{
	boolean OnRemoveInputItem(ModelEditBase m);
}
