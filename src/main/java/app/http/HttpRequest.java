/*
 * Wraps one HttpURLConnection exchange: callers set request fields and parameters, call send, then
 * read the status, body, cookies and any exception from the same object. send builds a query
 * string for GET or a urlencoded or multipart body for POST from the UploadRequest list, and adds
 * cookies from the cookies field, the WebView CookieManager and the headers map. The response is
 * read either into memory or into the file at savePath. reset clears only request settings and
 * clearResponse clears only results, so one instance can be reused across calls. The static
 * readFile and writeFile helpers move whole byte arrays to and from disk.
 */
package app.http;

import android.app.Activity;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * HttpNetwork 네트워크 클래스
 */
public class HttpRequest
{
	// 기본 설정값
	private String url = "";		// 요청 URL
	/**
	 * Sent as the Referer header only when non-empty.
	 */
	private String referer = "";		// 이동 URL
	private boolean post = false;		// POST 여부
	private boolean useCaches = false;	// 캐시 아용여부
	private boolean doInput = true;		// 입력여부
	/**
	 * Passed to URLEncoder and String.getBytes when building the query string and the POST body;
	 * it does not affect how getResponseText decodes.
	 */
	private String encoding = "utf8";	// 인코딩
	/**
	 * Holds UploadRequest entries in insertion order, and send emits them in that order; send
	 * casts each element, so anything else added here fails with a ClassCastException.
	 */
	private Vector params = new Vector();		// 파라메터
	/**
	 * Keys and values are cast to String in send, and a pair is sent only when both are non-empty.
	 */
	private HashMap headers = new HashMap();	// 헤더
	private String cookies = "";		// Cookie 설정 항목
	/**
	 * When non-empty and an activity is set, send appends the CookieManager cookies stored for
	 * this domain to the request cookies.
	 */
	private String cookieDomain = "";	// Cookie 설정을 가져올 도메인
	private Activity activity = null;	// 쿠키 조작을 위한 액티비티
	/**
	 * When true, send writes the combined outgoing cookie string into CookieManager under the
	 * final request URL.
	 */
	private boolean syncCookies = false;	// Cookie 설정 실시간 동기화
	/**
	 * When true, send writes the Set-Cookie values of the response into CookieManager under the
	 * request URL.
	 */
	private boolean saveCookies = false;	// Cookie 응답 실시간 저장
	/**
	 * Zero or negative means send uses 3000 ms.
	 */
	private int connectTimeout = 0;		// 네트워크 연결대기시간
	/**
	 * Zero or negative means send uses 8000 ms.
	 */
	private int readTimeout = 0;		// 데이터 응답대기시간
	/**
	 * Passed to setChunkedStreamingMode for every POST; 0 lets HttpURLConnection pick its default
	 * chunk size.
	 */
	private int chunkSize = 0;		// 파일 업로드용 청크 사이즈

	// 통신 후 응답
	private String errorMessage = "";			// 에러 메시지
	private boolean success = false;			// 출력성공 여부
	/**
	 * True from just before openConnection until just before connect(); if an exception is thrown
	 * in that span it stays true until the next send or clearResponse.
	 */
	private boolean connecting = false;			// 연결 진행 여부
	private int responseCode = 0;				// 서버에서 응답 코드
	private String responseCookies = "";			// 응답받은 쿠키값
	/**
	 * Total bytes read from the response stream, counted in both file and memory mode.
	 */
	private int bytesRead = 0;				// 읽은 바이트
	private byte[] responseBody = null;			// 응답받은 바이트 배열
	/**
	 * Consumed by the next send; clearResponse empties it, so set it after clearing.
	 */
	private String savePath = "";				// 응답받은 데이터 저장 경로
	private Map responseHeaders = null;			// 응답받은 헤더값
	/**
	 * Cleared at the start of each send, not by clearResponse.
	 */
	private Exception lastException = null;			// 마지막 예외

	/**
	 * Returns the whole file as bytes, an empty array for an empty file, and null when the file
	 * does not exist or any exception occurs while reading.
	 */
	public static byte[] readFile(String path){
		byte[] contentData = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try{
			File file = new File(path);
			if(file.exists()){
				is = new FileInputStream(file);
				baos = new ByteArrayOutputStream(512);
				byte[] buffer = new byte[512];
				int length = 0;
				for(;;){
					length = is.read(buffer);
					// read returns -1 at end of stream; the check also stops on a zero-length
					// read.
					if (length <= 0) break;
					baos.write(buffer, 0, length);
				}
				is.close();
				is = null;

				baos.close();
				contentData = baos.toByteArray();
			}
		}catch(FileNotFoundException e){
		}catch(IOException e){
		}catch(Exception e){
		}
		return contentData;
	}

	/**
	 * Returns false for null or empty data or a directory path; otherwise replaces any existing
	 * file and returns true once the bytes are written.
	 */
	public static boolean writeFile(String path, byte[] data){
		boolean result = false;
		if(data != null){
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			try{
				if(data.length > 0){
					File file = new File(path);
					if(!file.isDirectory()){
						if(file.exists()) file.delete();

						fos = new FileOutputStream(file);
						bos = new BufferedOutputStream(fos);

						bos.write(data);
						result = true;
					}
				}
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(bos != null) try{ bos.close(); }catch(Exception e){}
				if(fos != null) try{ fos.close(); }catch(Exception e){}
			}
		}
		return result;
	}

	// 요청 URL
	public String getUrl() { return this.url; }					// 요청한 URL
	public void setUrl(String url) { this.url = url; }

	// 기본 설정값
	public String getReferer() { return this.referer; }
	public void setReferer(String referer) { this.referer = referer; }

	public boolean isPost() { return this.post; }
	public void setPost(boolean post) { this.post = post; }

	public boolean isUseCaches() { return this.useCaches; }
	public void setUseCaches(boolean useCaches) { this.useCaches = useCaches; }

	public boolean isDoInput() { return this.doInput; }

	public String getEncoding() { return this.encoding; }
	public void setEncoding(String encoding) { this.encoding = encoding; }

	public Vector getParams() { return this.params; }
	/**
	 * Ignores null but still returns the current parameter count; recreates the list if it was
	 * null.
	 */
	public int addParam(UploadRequest param)
	{
		if (this.params == null) this.params = new Vector();
		if (param != null) this.params.add(param);
		return this.params.size();
	}

	/**
	 * Returns the map itself, so entries the caller puts into it are sent by send.
	 */
	public HashMap getHeaders() { return this.headers; }
	public String getCookies() { return this.cookies; }
	public String getCookieDomain() { return this.cookieDomain; }

	public Activity getActivity() { return this.activity ; }
	public void setActivity(Activity activity)
	{
		this.activity = activity ;
	}

	public boolean isSyncCookies() { return this.syncCookies; }
	public void setSyncCookies(boolean syncCookies) { this.syncCookies = syncCookies; }

	public boolean isSaveCookies() { return this.saveCookies; }
	public void setSaveCookies(boolean saveCookies) { this.saveCookies = saveCookies; }

	public int getConnectTimeout() { return this.connectTimeout; }
	public void setConnectTimeout(int timeout) { this.connectTimeout = timeout; }

	public int getReadTimeout() { return this.readTimeout; }
	public void setReadTimeout(int timeout) { this.readTimeout = timeout; }

	public int getChunkSize() { return this.chunkSize; }
	public void setChunkSize(int size) { this.chunkSize = size; }

	// 통신 후 응답값
	public boolean isSuccess() { return this.success; }
	public boolean isConnecting() { return this.connecting; }

	public int getResponseCode() { return this.responseCode; }
	public byte[] getResponseBody() { return this.responseBody; }
	public int getBytesRead() { return this.bytesRead; }			// 읽은 바이트

	public void setSavePath(String path) { this.savePath = path; }

	/**
	 * Decodes with the platform default charset, not the encoding field; returns "" for a null or
	 * empty body, including after a file-mode download.
	 */
	public String getResponseText()
	{
		byte[] data = this.getResponseBody();
		return (data != null && data.length > 0 ? new String(data) : "");
	}

	// 요청 설정값 초기화
	public void reset()
	{
		this.url = "";
		this.referer = "";
		this.post = false;
		this.useCaches = false;
		this.doInput = true;
		this.encoding = "utf8";
		this.params = new Vector();
		this.headers = new HashMap();

		this.cookies = "";
		this.cookieDomain = "";

		this.activity = null;
		this.syncCookies = false;
		this.saveCookies = false;

		this.connectTimeout = 0;
		this.readTimeout = 0;
		this.chunkSize = 0;
	}

	// 응답 변수 초기화
	public void clearResponse()
	{
		this.errorMessage = "";
		this.success = false;
		this.connecting = false;

		this.responseCode = 0;
		this.responseCookies = "";
		this.bytesRead = 0;
		this.responseBody = null;
		this.savePath = "";
		this.responseHeaders = null;
	}

	/**
	 * HTTP 네트워크 전송
	 *
	 * @param multipart 멀티파트 전송 여부
	 * @return 부울값 - 성공 여부
	 */
	public boolean send(boolean multipart){
		// Results of the previous call are not cleared here except these flags, so callers wanting
		// a clean state call clearResponse first.
		this.lastException = null;

		HttpURLConnection con = null;
		ByteArrayOutputStream body = null;

		this.success = false;
		this.connecting = false;

		try{
			Activity act = this.getActivity();		// 쿠키 동기화 액티비티

			int connectTimeout = this.getConnectTimeout();	// 네트워크 연결 대기 시간
			int readTimeout = this.getReadTimeout();		// 데이터 응답 대기 시간
			String sUrl = this.getUrl();			// 쿼리 스트링
			URL url = new URL(sUrl);			// 요청URL

			// 파라메터 지정 요청시 추가해야 할 쿼리 스트링
			Vector params = this.getParams();
			// For GET, each parameter becomes key=encodedValue& with the key left unencoded; for
			// example a parameter a with value "x y" gives "a=x+y&".
			if(!this.isPost() && params.size() > 0){
				String encoding = this.getEncoding();
				Iterator it = params.iterator();

				StringBuilder arg = new StringBuilder("");
				while(it.hasNext()){
					UploadRequest val = (UploadRequest)it.next();
					arg.append(val.getKey());
					arg.append("=");
					arg.append(URLEncoder.encode(val.getValue(), encoding));
					arg.append("&");
				}

				if(sUrl.indexOf("?") <= 0){
					sUrl += "?";
					sUrl += arg.toString();
				}else{
					if(!sUrl.endsWith("?") && !sUrl.endsWith("&")) sUrl += "&";
					sUrl += arg.toString();
				}

				url = new URL(sUrl);
			}
			// Logs the final URL including the query string.
			Log.w("HttpNetwork", sUrl);

			// 헤더 쿠키값을 적용
			this.connecting = true;
			con = (HttpURLConnection)url.openConnection();
			if(connectTimeout <= 0) connectTimeout = 3000;
			if(readTimeout <= 0) readTimeout = 8 * 1000;
			con.setConnectTimeout(connectTimeout);	// 기본 3초
			con.setReadTimeout(readTimeout);	// 기본 8초

			// GET전송시에 사용되는 기본설정 HTTP 메소드
			if(this.isPost()) con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(this.isUseCaches());

			String ref = this.getReferer();

			if(ref.length() > 0) con.setRequestProperty("Referer", ref);	// 이동 URL

			String cookies = "";
			String cookie = "";
			// Each cookie source ends with ";"; a cookies value "a=1" plus a domain cookie "b=2"
			// gives "a=1;b=2;".
			cookie = this.getCookies();	// Cookie:param=values 형식
			if(cookie.length() > 0) cookies += cookie + ";";

			// 특정 도메인에서 불러올 쿠키값이 있는지 확인한다.
			String cookieDomain = this.getCookieDomain();
			if(cookieDomain.length() > 0 && act != null){
				// The sync manager is created and synced before reading so CookieManager reflects
				// the latest stored cookies.
				CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(act);
				cookieSyncMngr.sync();

				CookieManager cookieManager = CookieManager.getInstance();
				String tempCookie = cookieManager.getCookie(cookieDomain);
				if(tempCookie != null && tempCookie.length() > 0) cookies += tempCookie + ";";
			}

			// 쿠키값이 있다면 저장해 놓는다.
			if(this.isSyncCookies() && act != null && cookies.length() > 0){
				CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(act);
				cookieSyncMngr.sync();
				// Writes happen between startSync and stopSync.
				cookieSyncMngr.startSync();

				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setCookie(sUrl, cookies);
				cookieSyncMngr.stopSync();
			}
			if(cookies.length() > 0) con.setRequestProperty("Cookie", cookies);

			// 헤더값을 추가한다.
			HashMap headers = this.getHeaders();

			if(headers.size() > 0){
				Set set = headers.entrySet();

				Iterator i = set.iterator();
				while(i.hasNext()){
					Map.Entry me = (Map.Entry)i.next();

					String key = (String)me.getKey();
					String value = (String)me.getValue();

					if(key.length() > 0 && value.length() > 0)
					{
						con.setRequestProperty(key, value);
					}
				}
			}

			// POST/GET 설정에 따라 추가 변수 전송
			int length = 0;

			String encoding = this.getEncoding();
			if(!this.isPost()){
				// GET 모드
				con.setRequestMethod("GET");
			}else{
				// POST 모드
				con.setRequestMethod("POST");
				String boundary = "";
				if(multipart){
					// The boundary is a fixed prefix plus the current time in milliseconds modulo
					// 999999999999, zero-padded to 12 digits; a remainder of 12345 gives the
					// suffix "000000012345".
					boundary = "---------------------------7d";
					boundary += String.format("%012d", System.currentTimeMillis() % 999999999999L);

					con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
				}else con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Called for every POST whatever the body size, so the body goes out in chunks.
				con.setChunkedStreamingMode(this.getChunkSize());

				// 변수값을 만든다.
				body = new ByteArrayOutputStream();

				if(params.size() > 0){
					Iterator it = params.iterator();
					UploadRequest val = null;
					byte[] dataParam = null;
					while(it.hasNext()){
						val = (UploadRequest)it.next();

						// Entries with an empty key are skipped entirely, including their trailing
						// CRLF.
						if(val.getKey().length() > 0){
							// Each multipart part is "--boundary", a Content-Disposition line, an
							// optional Content-Type line, a blank line, then the value and CRLF;
							// the button type omits Content-Type.
							if(multipart){
								// Key 항목 추가
								if(val.getType() == UploadType.HttpUploadJson && val.getKey().length() > 0){
									// JSON 데이터 형식의 업로드
									dataParam = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + val.getKey() + "\"" + "\r\n" + "Content-Type: application/json" + "\r\n\r\n" + val.getValue() + "\r\n").getBytes(encoding);
								}else if(val.getType() == UploadType.HttpUploadString && val.getKey().length() > 0){
									// String 데이터 형식의 업로드
									dataParam = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + val.getKey() + "\"" + "\r\n" + "Content-Type: text/plain" + "\r\n\r\n" + val.getValue() + "\r\n").getBytes(encoding);
								}else if(val.getType() == UploadType.HttpUploadButton && val.getKey().length() > 0){
									// Button 항목은 Content-Type 없이 전송한다.
									dataParam = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + val.getKey() + "\"" + "\r\n\r\n" + val.getValue() + "\r\n").getBytes(encoding);
								}else if(val.getType() == UploadType.HttpUploadFile && val.getFileData() != null && val.getFileData().length > 0){
									// 파일 데이터 형식의 업로드
									dataParam = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + val.getKey() + "\"; filename=\"" + val.getValue() + "\"" + "\r\n" + "Content-Type: application/octet-stream" + "\r\n\r\n").getBytes(encoding);
									// For files the header is written here and the raw file bytes
									// follow through the shared write below, so header and data
									// stay adjacent.
									length += dataParam.length;
									body.write(dataParam);

									dataParam = val.getFileData();
								}
							}else{
								// Key 항목 추가
								if(val.getType() == UploadType.HttpUploadJson && val.getKey().length() > 0){
									// JSON values are appended as-is without URL encoding, unlike
									// the string and button types.
									dataParam = (val.getKey() + "=" + val.getValue() + "&").getBytes(encoding);
								}else if(val.getType() == UploadType.HttpUploadString && val.getKey().length() > 0){
									dataParam = (val.getKey() + "=" + URLEncoder.encode(val.getValue(), encoding) + "&").getBytes(encoding);
								}else if(val.getType() == UploadType.HttpUploadButton && val.getKey().length() > 0){
									dataParam = (val.getKey() + "=" + URLEncoder.encode(val.getValue(), encoding) + "&").getBytes(encoding);
								}
							}

							// 전송 항목을 추가한다.
							if(dataParam != null && dataParam.length > 0){
								// length tracks every byte put into body and later becomes
								// Content-Length.
								length += dataParam.length;
								body.write(dataParam);
							}

							// 파일 데이터 뒤에 줄바꿈을 붙인다.
							if(val.getType() == UploadType.HttpUploadFile){
								// Runs for every file-type entry in either mode, ending the part
								// after its data.
								dataParam = ("" + "\r\n").getBytes(encoding);
								length += dataParam.length;
								body.write(dataParam);
							}

							dataParam = null;
						}
					}

					// The closing "--boundary--" marker is added only when at least one part was
					// written.
					if(length > 0)
					{
						if(multipart)
						{
							// 마지막에 경계선 및 줄바꿈 붙임
							dataParam = ("--" + boundary + "--" + "\r\n\r\n").getBytes(encoding);
							length += dataParam.length;
							body.write(dataParam);
						}
					}
				}

			}

			// HTTP 서버로 전달하려는 본체(Body) 데이터가 있는지 확인
			if(length > 0){
				// When no bytes were built, as for GET or a POST with no usable parameters, no
				// body and no Content-Length are sent.
				con.setRequestProperty("Content-Length", String.valueOf(length));

				DataOutputStream dos = new DataOutputStream(con.getOutputStream());
				dos.write(body.toByteArray());
				dos.flush();

				body.close();
				body = null;
			}

			this.isDoInput();
			this.connecting = false;
			con.connect();	// 연결시도

			this.responseCode = con.getResponseCode();
			// A 400 status skips reading entirely, so send returns false with errorMessage left
			// empty; other error statuses reach getInputStream, which throws for them, typically
			// FileNotFoundException for 404, landing in the catch blocks below.
			if(this.responseCode != HttpURLConnection.HTTP_BAD_REQUEST){
				this.bytesRead = 0;

				// 응답 데이터 읽어들이면서 파일로 저장할 것인가 검사
				boolean saveFile = false;
				String savePath = this.savePath;
				// Any non-empty savePath switches to file mode.
				if(savePath != null && savePath.length() > 0) saveFile = true;

				// 바이트 응답 데이터 읽기
				InputStream iStream = con.getInputStream();
				// In file mode the body is streamed to savePath and responseBody is left
				// unchanged. A read or write failure is rethrown, so send reports it.
				if(saveFile){
					// 파일로 저장
					FileOutputStream fos = null;
					// FileOutputStream truncates or creates the file at savePath, so a failed
					// download can leave a partial file.
					try{
						File file = new File(savePath);
						fos = new FileOutputStream(file);

						byte[] buffer = new byte[512];
						int count;

						while((count = iStream.read(buffer)) != -1){
							fos.write(buffer, 0, count);
							this.bytesRead += count;
						}
						fos.close();
					}catch(Exception e){
						e.printStackTrace();
						throw e;
					}finally{
						if(fos != null) try{ fos.close(); }catch(Exception e){}
					}
				}else{
					// 메모리로 저장
					try{
						// Buffers the whole body in memory; responseBody is replaced only when the
						// full read succeeds.
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						byte[] buffer = new byte[512];
						int count;

						while((count = iStream.read(buffer)) != -1){
							output.write(buffer, 0, count);
							this.bytesRead += count;
						}
						this.responseBody = output.toByteArray();
						output.close();
					}catch(Exception e){
						e.printStackTrace();
						throw e;
					}
				}

				iStream.close();
				iStream = null;

				// 응답 쿠키값을 파싱
				StringBuilder rCookies = new StringBuilder("");

				// Header fields are kept for the caller even when no cookies are present.
				this.responseHeaders = con.getHeaderFields();

				Object headerValue = null;
				if(this.responseHeaders != null){
					// The lookup uses the exact key "Set-Cookie"; each non-empty value is joined
					// with ";", so "a=1" and "b=2" become "a=1;b=2;".
					headerValue = this.responseHeaders.get("Set-Cookie");

					if(headerValue != null){
						List headerList = (List)headerValue;

						if(headerList != null && headerList.size() > 0){
							for(Object val : headerList){
								String cValue = (String)val;

								if(cValue.length() > 0){
									rCookies.append(cValue);
									rCookies.append(";");
								}
							}
						}
					}
				}

				this.responseCookies = rCookies.toString();

				// 응답으로 받은 쿠키값을 저장해 놓는다.
				if(this.isSaveCookies() && act != null && this.responseCookies.length() > 0){
					// Saves the joined response cookies under the request URL, including any query
					// string added for GET.
					CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(act);
					cookieSyncMngr.sync();
					cookieSyncMngr.startSync();

					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setCookie(sUrl, this.responseCookies);
					cookieSyncMngr.stopSync();
				}

				// Reached only when the status is not 400 and the body was fully read and, if
				// needed, saved.
				this.success = true;
			}
		}catch(FileNotFoundException fnf){
			// Each handler records the exception and its toString text, leaves success false and
			// falls through to the cleanup below.
			this.lastException = fnf;
			fnf.printStackTrace();

			this.errorMessage = fnf.toString();
		}catch(UnsupportedEncodingException uee){
			this.lastException = uee;
			uee.printStackTrace();

			this.errorMessage = uee.toString();
		}catch(IllegalStateException ise){
			this.lastException = ise;
			ise.printStackTrace();

			this.errorMessage = ise.toString();
		}catch(SecurityException se){
			this.lastException = se;
			se.printStackTrace();

			this.errorMessage = se.toString();
		}catch(IOException ioe){
			this.lastException = ioe;
			ioe.printStackTrace();

			this.errorMessage = ioe.toString();
		}catch(Exception e){
			this.lastException = e;
			e.printStackTrace();
			this.errorMessage = e.toString();
		}finally{
			// Cleanup runs on every path; the connection is always disconnected, so the response
			// stream cannot be read after send returns.
			if(body != null) try{ body.close(); }catch(Exception e){}
			if(con != null) try{ con.disconnect(); }catch(Exception e){}
		}

		// The same value stays available through isSuccess.
		return this.success;
	}

	public Exception getLastException()
	{
		return this.lastException;
	}

	/**
	 * True after a send whose last failure was a FileNotFoundException, which covers both a
	 * missing server resource from getInputStream and a savePath that could not be opened.
	 */
	public boolean isFileNotFound()
	{
		return (this.lastException != null && this.lastException instanceof FileNotFoundException);
	}
}
