/*
 * Settings model holding a list of fee levels. The list starts empty, and setGiftLevelList
 * replaces the reference itself, so passing null makes the getter return null.
 */
package com.lorverix.phone.data.define;

import bb.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统数据附加全局设置
 */
public class ModelArgSystem extends BaseModel{
	private static final long serialVersionUID = -551976737638548253L;
	
	private List<ModelArgSystemGiftLevel> giftLevelList =  new ArrayList<ModelArgSystemGiftLevel>();

	public List<ModelArgSystemGiftLevel> getGiftLevelList() {
		return giftLevelList;
	}

	public void setGiftLevelList(List<ModelArgSystemGiftLevel> giftLevelList) {
		this.giftLevelList = giftLevelList;
	}
	

}
