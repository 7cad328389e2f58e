/*
 * Holds one field of an upload. It is either a key and a string value with its UploadType, or a
 * file's key, raw bytes and extension; for a file, the extension is kept as the value and the type
 * is HttpUploadFile.
 */
package app.http;

public class UploadRequest 
{
	private String key="";
	private String value="";
	private byte[] fileData=null;
	private UploadType type=UploadType.HttpUploadString;
	
	
	public UploadRequest(String k, String v, UploadType t)
	{
		key=k;
		value=v;
		type=t;
	}
	public UploadRequest(String k, byte[] data, String ext)
	{
		key=k;
		value=ext;
		fileData=data;
		type=UploadType.HttpUploadFile;
	}

	public String getKey(){
		return key;
	}
	public String getValue(){
		return value;
	}
	public byte[] getFileData(){
		return fileData;
	}
	public UploadType getType(){
		return type;
	}
}
