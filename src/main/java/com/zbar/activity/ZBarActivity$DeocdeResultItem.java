package com.zbar.activity;

/**
 * Holds one decoded or typed code. For example, a typed 123 prints as 0-手工输入的代码-123.
 */
public class ZBarActivity$DeocdeResultItem
{
	private String strCode="";
	private String strCodeType="";
	private int    resSymbolType=0;
	private boolean resIsOk=false;

	@Override
	public String toString()
	{
		return String.format("%d-%s-%s",this.getResSymbolType(),this.getStrCodeType(),this.getStrCode());
	}
	public String getStrCode() {
		return strCode;
	}
	public void setStrCode(String strCode) {
		this.strCode = strCode;
	}
	public String getStrCodeType() {
		return strCodeType;
	}
	public void setStrCodeType(String strCodeType) {
		this.strCodeType = strCodeType;
	}
	public int getResSymbolType() {
		return resSymbolType;
	}
	public void setResSymbolType(int resSymbolType) {
		this.resSymbolType = resSymbolType;
	}
	public boolean isResIsOk() {
		return resIsOk;
	}
	public void setResIsOk(boolean resIsOk) {
		this.resIsOk = resIsOk;
	}
}
