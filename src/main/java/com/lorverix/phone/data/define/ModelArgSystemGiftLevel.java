/*
 * Holds three fee amounts for one level, readable one at a time or as a three-element array in the
 * order one, two, three.
 */
package com.lorverix.phone.data.define;

import bb.BaseModel;

/**
 * 系统数据附加全局设置--费用等级
 */
public class ModelArgSystemGiftLevel extends BaseModel{
	private static final long serialVersionUID = 4463788256496157199L;

	private double moneyOne = 0.00d;
	private double moneyTwo = 0.00d;
	private double moneyThree = 0.00d;
	
	/**
	 * Ignores null or any array whose length is not exactly 3, leaving the amounts unchanged; for
	 * example {1.0, 2.0} changes nothing.
	 */
	public void setMoneys(double[] args){
		if(args!=null && args.length==3){
			this.moneyOne = args[0];
			this.moneyTwo = args[1];
			this.moneyThree = args[2];
		}
	}
	/**
	 * Builds a new array on each call, so writing into it does not change the stored amounts.
	 */
	public double[] getMoneys(){
		double[] result = {moneyOne,moneyTwo,moneyThree};
		return result;
	}
	
	public double getMoneyOne() {
		return moneyOne;
	}
	public void setMoneyOne(double moneyOne) {
		this.moneyOne = moneyOne;
	}
	public double getMoneyTwo() {
		return moneyTwo;
	}
	public void setMoneyTwo(double moneyTwo) {
		this.moneyTwo = moneyTwo;
	}
	public double getMoneyThree() {
		return moneyThree;
	}
	public void setMoneyThree(double moneyThree) {
		this.moneyThree = moneyThree;
	}
}
