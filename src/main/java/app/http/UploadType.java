/*
 * Kinds of field an UploadRequest can carry; file entries use HttpUploadFile.
 */
package app.http;

public enum UploadType 
{
	HttpUploadString,
	HttpUploadJson,
	HttpUploadFile,
	HttpUploadButton
}
