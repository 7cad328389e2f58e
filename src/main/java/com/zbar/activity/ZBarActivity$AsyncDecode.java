package com.zbar.activity;

import android.os.AsyncTask;
import android.os.Handler;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Decodes one cropped frame off the UI thread and reports the first good code back to the
 * activity.
 */
class ZBarActivity$AsyncDecode extends AsyncTask<Image, Integer, java.util.Vector<ZBarActivity$DeocdeResultItem>>
{
	private final ZBarActivity activity;
	private Handler   handle=null;
	/**
	 * True until doInBackground starts, and true again after onPostExecute. onPreviewFrame reads
	 * it to drop frames.
	 */
	private boolean   asyncStoped=true;
	private java.util.Vector<ZBarActivity$DeocdeResultItem> resultCode=new java.util.Vector<ZBarActivity$DeocdeResultItem>();

	ZBarActivity$AsyncDecode(ZBarActivity _activity){ super(); activity=_activity; }
	public void setHandle(Handler _handle){ this.handle=_handle; }
	@Override
	protected java.util.Vector<ZBarActivity$DeocdeResultItem> doInBackground(Image... barcode)
	{
		//通知正在分析中
		asyncStoped=false;
		//扫描代码
		Image img=barcode[0];
		resultCode=new java.util.Vector<ZBarActivity$DeocdeResultItem>();
		// A nonzero result means at least one symbol was found. Zero leaves the result empty.
		int result=this.activity.scanner.scanImage(img);
		if(result!=0)
		{
			SymbolSet syms=activity.scanner.getResults();
			for(Symbol sym : syms)
			{
				//字集对象的检测
				if(sym==null) continue;
				ZBarActivity$DeocdeResultItem item=new ZBarActivity$DeocdeResultItem();
				int symbolType=sym.getType();
				item.setResIsOk(false);
				String  strCode="";
				String  strCodeType="";
				switch(symbolType)
				{
					// Only these five types are marked ok. Other symbols are kept for the message
					// but never become the result.
					case Symbol.QRCODE:   
						strCode=sym.getData();
						strCodeType="QR码二维码"; 
						item.setResIsOk(true);
						break;
					case Symbol.CODE128: 
						strCode=sym.getData();
						strCodeType="128编码格式二维码"; 	
						item.setResIsOk(true);
						break;
					case Symbol.ISBN10:         //ISBN10图书分类码  
						strCode=sym.getData();
						strCodeType="ISBN10图书查询";	 
						item.setResIsOk(true);
						break;
					case Symbol.ISBN13:         //ISBN13图书分类码  
						strCode=sym.getData();
						strCodeType="ISBN13图书查询";	 
						item.setResIsOk(true);
						break;
					case 38:                    //条码
						strCode=sym.getData();
						strCodeType="条形码";	 
						item.setResIsOk(true);
						break;
					case Symbol.NONE:             //什么也不是
						strCode=sym.getData();
						strCodeType="末知码";
						break;
					default:
						strCode=sym.getData();
						strCodeType="其它";
						break;
				}
				// Null data or type text is stored as an empty string.
				if(strCode==null) strCode="";
				if(strCodeType==null)strCodeType="";
				item.setResSymbolType(symbolType);
				item.setStrCode(strCode);
				item.setStrCodeType(strCodeType);
				resultCode.add(item);
			}
		}
		return resultCode;
	}
	@Override
	protected void onPreExecute(){ }
	//处理成功或者失败的扫描结果
	@Override
	protected void onPostExecute(java.util.Vector<ZBarActivity$DeocdeResultItem> result)
	{
		super.onPostExecute(result);
		//停止分析
		asyncStoped=true;
		//处理条码
		String strCode="";
		boolean isOk=false;
		StringBuffer strMessage=new StringBuffer("分析完成：");
		// The first ok item supplies the code. If no item is ok, nothing is reported and scanning
		// goes on.
		for(ZBarActivity$DeocdeResultItem item : result)
		{
			if(!isOk&&item.isResIsOk())
			{
				isOk=true;
				strCode=item.getStrCode();
			}
			strMessage.append(item.toString());
		}
		//--通知消息
		if(isOk)this.activity.ActivityScanResult(strCode,result,strMessage.toString());
	}
	public boolean isStoped(){ return this.asyncStoped; }
}
