/*
 * Caches data for the app in five CacheStore tables and in the app's files and cache directories.
 * init builds the shared instance and opens the tables, and the static path helpers read that
 * instance, so init must run first. The save methods look up a CacheEntry by a where string over
 * rs_outid, rs_flag and rs_type, then insert or update it and report a SaveResult. The load
 * methods page rows newest outid first and parse the stored JSON in txtValA back into model
 * objects. The update methods set intValB to 1 and put extra text in txtValB, and the loaders pass
 * that text to parseItems.
 */
package app.cache;

import android.app.Activity;
import android.database.Cursor;

import app.cache2.CacheEntry;
import app.cache2.CacheStore;
import app.question.AdInfo;
import app.question.AnswerInfo;
import app.question.QuestionDetail;
import app.question.QuestionInfo;
import app.question.QuestionListener;
import app.question.UserSession;
import app.review.ReviewDialogHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

public class CacheManager {

	/**
	 * Page size that the load methods use when the caller passes a limit of zero or less.
	 */
	public static int defaultLimit=10;
	/**
	 * Stays null until init has finished opening the tables, so getInstance returns null before
	 * then.
	 */
	private static CacheManager instance=null;
	/**
	 * Shared counter for newFilePath. Both overloads are synchronized, so two calls never read the
	 * same value. It starts again at zero in each process.
	 */
	private static long fileSeq = 0;
	protected Activity activity=null;
	protected String filesPath="";
	protected String cachePath="";
	
	/**
	 * Image rows written by saveCache and read by findCache.
	 */
	protected CacheStore sysImageTable=null;
	protected CacheStore userResourceTable=null;
	
	/**
	 * Worklist rows hold question, answer and resource JSON. Several save and load methods share
	 * this store, with rs_type keeping their rows apart.
	 */
	protected CacheStore worklistTable=null;
	protected CacheStore detailTable=null;
	protected CacheStore dataAdTable=null;
	
	/**
	 * Private, so the only way to build an instance is through init. The two directory paths are
	 * read once here and kept for newFilePath.
	 */
	private CacheManager(Activity activity) {
		super();
		this.activity=activity;
		this.filesPath=this.activity.getFilesDir().getPath();
		this.cachePath=this.activity.getCacheDir().getPath();
	}
	
	public static CacheManager getInstance(){
		return instance;
	}
	
	/**
	 * openTables runs before the field is set, so other threads never see an instance whose tables
	 * are not open yet.
	 */
	public static void init(Activity activity){
		CacheManager cm=new CacheManager(activity);
		cm.openTables();
		instance=cm;
	}
	
	public static synchronized String newFilePath(boolean isFilePath){
		return newFilePath(isFilePath,null);
	}
	
	/**
	 * Builds a unique path in the files or cache directory as base/seq-millis.ext. For example,
	 * seq 0 at 1000 ms with no shortName gives base/0-1000.yrs, and with shortName "jpg" gives
	 * base/0-1000.jpg. Nothing is created on disk.
	 */
	public static synchronized String newFilePath(boolean isFilePath,String shortName){
		String path="";
		CacheManager cm=CacheManager.getInstance();
		StringBuilder info=new StringBuilder("");
		info.append(cm.getBasePath(isFilePath));
		info.append("/");
		info.append(fileSeq++);
		info.append("-");
		info.append(System.currentTimeMillis());
		if (shortName!=null&&shortName.length()>0){
			info.append(".");
			info.append(shortName);
		}else{
			info.append(".yrs");
		}
		path=info.toString();
		
		return path;
		
	}
	
	/**
	 * Copies source to target and returns true only if at least one byte was copied. A missing
	 * source, an empty source or any I/O error returns false, and the exception is printed rather
	 * than thrown.
	 */
	public static boolean copyFile(String source,String target){
		int bytesum = 0;  
        int byteread = 0;  
        try {  
        	File v=new File(source);
        	if (v.exists()){
                try (InputStream inStream = new FileInputStream(source);  
                        FileOutputStream fs = new FileOutputStream(target)) {  
                    // Small fixed buffer. The loop writes only the byteread bytes that each read
                    // returns.
                    byte[] buffer = new byte[32]; 
                    while ((byteread = inStream.read(buffer)) != -1) {  
                        bytesum += byteread; 
                        fs.write(buffer, 0, byteread);  
                    }  
                }
        	}
  
        }  catch (Exception e) {  
           e.printStackTrace();  
        }  
		return bytesum>0;
	}
	
	protected String getFilesPath(){
		return this.filesPath;
	}
	
	protected String getCachePath(){
		return this.cachePath;
	}
	
	/**
	 * True selects the files directory and false selects the cache directory.
	 */
	public String getBasePath(boolean isFilePath){
		return (isFilePath)?(getFilesPath()):(getCachePath());
	}
	
	/**
	 * Closes any open stores first, then recreates, opens and prunes all five. One try covers all
	 * of it, so the first failure skips every open or prune after it.
	 */
	public void openTables(){
		closeTables();
		
		sysImageTable=new CacheStore(activity,"sysimage");
		userResourceTable=new CacheStore(activity,"userresource");
		
		worklistTable=new CacheStore(activity,"worklist");
		detailTable=new CacheStore(activity,"detail");
		dataAdTable=new CacheStore(activity,"dataAd");
		try {
			sysImageTable.open();
			userResourceTable.open();
			
			worklistTable.open();
			detailTable.open();
			dataAdTable.open();
			
			// Each store is pruned with the same two arguments, which are passed straight to
			// deleteExpired.
			sysImageTable.deleteExpired(889032704L, 100);
			userResourceTable.deleteExpired(889032704L, 100);
			
			worklistTable.deleteExpired(889032704L, 100);
			detailTable.deleteExpired(889032704L, 100);
			dataAdTable.deleteExpired(889032704L, 100);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each store closes in its own try. On the first openTables call the fields are still null,
	 * and one failure must not stop the other stores from closing.
	 */
	public void closeTables(){
		try {
			sysImageTable.close(); sysImageTable=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			userResourceTable.close(); userResourceTable=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try {
			worklistTable.close(); worklistTable=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			detailTable.close(); detailTable=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			dataAdTable.close(); dataAdTable=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the plain files at the top level of the files and cache directories. The count
	 * includes every listed entry, directories too, whether or not it was deleted. If listFiles
	 * returns null, that directory is skipped through the catch.
	 */
	public int clearFiles(){
		int bytesum = 0;
		
		try {
			File cache=this.activity.getFilesDir();
			File lst[]=cache.listFiles();
            for (File file:lst){
            	if (file.isFile()){
            		file.delete();
            	}
            	
            	bytesum++;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			File cache=this.activity.getCacheDir();
			File lst[]=cache.listFiles();
            for (File file:lst){
            	if (file.isFile()){
            		file.delete();
            	}
            	
            	bytesum++;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bytesum;
	}
	
	/**
	 * Adds up the values returned by deleteAll on each store. An exception stops the adding and
	 * the sum so far is returned.
	 */
	public long getTotalSize(){
		long totalSize=0;
		try {
			totalSize+=sysImageTable.deleteAll();
			totalSize+=userResourceTable.deleteAll();
			
			totalSize+=worklistTable.deleteAll();
			totalSize+=detailTable.deleteAll();
			totalSize+=dataAdTable.deleteAll();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return totalSize;
	}
	
	/**
	 * Errors are printed and swallowed, so callers can pass paths that may not exist.
	 */
	public static void deleteFile(String fullPath){
		try {
			File file=new File(fullPath);
			file.delete();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finds the image row by type, outId and intVal, then checks its file on disk. With both, the
	 * files in txtValC and txtValA must both exist. With logo, only txtValC must exist. Otherwise
	 * only txtValA must exist. Any missing file gives null, but the row is left in place.
	 */
	public CacheEntry findCache(int type,long outId,int intVal,String imageUrl,boolean both,boolean logo){
		String where="rs_type="+type+" and rs_outid="+outId+" and rs_intvala="+intVal;
		CacheEntry ce=sysImageTable.queryFirst(where);
		try {
			if (ce!=null){
				if (both){
					File file=new File(ce.txtValC);
					File file2=new File(ce.txtValA);
					if (file.exists()&&file2.exists()){
						;
					}else{
						ce=null;
					}
				}else{
					if (logo){
						File file=new File(ce.txtValC);
						if (file.exists()){
							;
						}else{
							ce=null;
						}
					}else{
						File file=new File(ce.txtValA);
						if (file.exists()){
							;
						}else{
							ce=null;
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			ce=null;
		}
		
		return ce;
	}
	
	/**
	 * Upserts one image row. Logo images use txtValB and txtValC, and other images use imageUrl
	 * and txtValA, so one row can hold both kinds.
	 */
	public boolean saveCache(int type,long outId,int intVal,String imageUrl,String fullPath,String title,boolean logo){
		boolean done=false;
		try {
			// Checks only the slot being written, so a row whose other file is missing can still
			// be updated.
			CacheEntry ce=findCache(type,outId,intVal,imageUrl,false,logo);
			boolean isNew=(ce==null);
			if (isNew){
				ce=new CacheEntry();
			}else{
				// The old file for this slot is deleted before its path is overwritten, so no file
				// is left without a row.
				if (logo){
					deleteFile(ce.txtValC);
				}else{
					deleteFile(ce.txtValA);
				}
			}
			ce.outId=outId;
			ce.type=type;
			ce.title=title;
			if (logo){
				ce.txtValB=imageUrl;
				ce.txtValC=fullPath;
			}else{
				ce.imageUrl=imageUrl;
				ce.txtValA=fullPath;
			}
			ce.intValA=intVal;
			
			if (isNew){
				done=(sysImageTable.insert(ce)>0);
			}else{
				done=sysImageTable.update(ce);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return done;
	}
	
	/**
	 * Returns the resource row only when its file exists and its stored imageUrl equals the given
	 * one, ignoring case.
	 */
	public CacheEntry findResource(int type,long outId,long intVal,int flag,String imageUrl) {
		String where = "rs_type=" + type + " and rs_outid=" + outId + " and rs_intvala=" + intVal + " and rs_flag="
				+ flag;
		CacheEntry ce = userResourceTable.queryFirst(where);
		// A missing file, a different URL or an exception in the check (for example a null stored
		// URL) all fall through to deleting the row and returning null.
		if (ce != null) {
			try {
				File file = new File(ce.txtValA);
				if (file.exists() && ce.imageUrl.equalsIgnoreCase(imageUrl)) {
					return ce;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// stale or mismatched entry
			userResourceTable.deleteById(ce.id);
		}
		return null;
	}
	
	/**
	 * Because findResource returns only rows whose file exists and whose URL matches, the update
	 * path always replaces a file that exists. Otherwise the stale row has already been removed
	 * and a new one is inserted.
	 */
	public boolean saveResource(int type,long outId,long intVal,int flag,String imageUrl,String fullPath,String title){
		boolean done=false;
		try {
			CacheEntry ce=findResource(type,outId,intVal,flag,imageUrl);
			boolean isNew=(ce==null);
			if (isNew){
				ce=new CacheEntry();
			}else{
				deleteFile(ce.txtValA);
			}
			
			ce.outId=outId;
			ce.type=type;
			ce.title=title;

			ce.imageUrl=imageUrl;
			ce.txtValA=fullPath;
			
			ce.intValA=intVal;
			ce.flag=flag;
			
			if (isNew){
				done=(userResourceTable.insert(ce)>0);
			}else{
				done=userResourceTable.update(ce);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return done;
	}
	
	/**
	 * Attaches extra text to an existing worklist row. Setting intValB to 1 makes the loaders and
	 * save methods pass txtValB to parseItems. Returns true once a row is found. Returns false
	 * when outId is zero or less or no row matches.
	 */
	public boolean updateWorklist(long outId,long flag,String extra,int status){
		boolean done=false;
		try {
			if (outId>0){
				String where="rs_outid="+outId+" and rs_flag="+flag+" and rs_type="+status;
				CacheEntry ce=worklistTable.queryFirst(where);
				if (ce!=null){
					ce.intValB=1;
					ce.txtValB=extra;
					
					worklistTable.update(ce);
					done=true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return done;
	}

	/**
	 * Loads one page of the current account's worklist rows of the given status as QuestionDetail
	 * objects. Rows whose JSON does not parse are dropped, so a page can hold fewer than the
	 * limit. An exception returns null rather than an empty Vector.
	 */
	public Vector loadUserResources(int start, int limit,int status,long maxId,QuestionListener listener){
		Vector questions=null;
		try {
			int recordLimit=(limit<=0)?(defaultLimit):(limit);
			String where="rs_flag="+UserSession.getInstance().getAccountId()+" and rs_type="+status;
			// A positive maxId asks for rows older than the last one shown. Together with the
			// descending order this gives keyset paging.
			if (maxId>0){
				where+=" and rs_outid<"+maxId;
			}
			
			Cursor dbCursor=worklistTable.queryPage(start, recordLimit, where, "order by rs_outid desc");
			Vector cs=worklistTable.readEntries(dbCursor);

			questions=new Vector();
			for (Object co:cs){
				CacheEntry ce=(CacheEntry) co;
				
				QuestionDetail wi=new QuestionDetail();
				if (wi.parse(ce.txtValA)){
					// loadTime carries the row id, which the save methods later reuse to update or
					// delete that row.
					wi.loadTime=ce.id;
					if (ce.intValB>0){
						wi.parseItems(ce.txtValB, ce.flag, wi.getQuestionId(), (int)ce.type);
					}

					questions.add(wi);
				}
			}
			cs.clear();
			
		} catch (Exception e) {
			e.printStackTrace();
			questions=null;
		}
		
		return questions;
	}

	/**
	 * Upserts a worklist row keyed by question id, outId (stored as rs_flag) and status (stored as
	 * rs_type). An existing row gives UPDATE_OK, or UPDATE_CHANGE_OK if the stored detailCount
	 * differs from item.status or audio-to-text is now on but was not stored. For example, a
	 * stored detailCount of 2 and an item.status of 3 gives UPDATE_CHANGE_OK.
	 */
	public SaveResult saveUserResource(QuestionDetail item,long outId,int status){
		SaveResult savedResult=SaveResult.RESULT_WOUR_UNKNOWN;
		boolean done=false;
		try {
			if (item!=null&&item.getQuestionId()>0){
				String where="rs_outid="+item.getQuestionId()+" and rs_flag="+outId+" and rs_type="+status;

				savedResult=SaveResult.RESULT_WOUR_UPDATE_OK;
				CacheEntry ce=worklistTable.queryFirst(where);
				boolean isNew=(ce==null);
				if (isNew){
					ce=new CacheEntry();
					ce.intValB=0;
					ce.txtValB="";
				}else{
					// Stored extra text is merged into the item before the row is overwritten, so
					// it is not lost.
					if (ce.intValB>0){
						item.parseItems(ce.txtValB, outId, item.getQuestionId(),status);
					}

					if (ce.detailCount!=item.status){
						savedResult=SaveResult.RESULT_WOUR_UPDATE_CHANGE_OK;
					}
					
					if (item.audioIsToText&&ce.intValC<=0){
						savedResult=SaveResult.RESULT_WOUR_UPDATE_CHANGE_OK;
					}

					item.loadTime=ce.id;
					
					item.loadTime=ce.id;
					item.audioJsonText=ce.txtValB;
				}
				
				ce.outId=item.getQuestionId();
				ce.flag=outId;
				ce.txtValA=item.jsonText;
				ce.type=status;
				ce.detailCount=item.status;
				ce.intValA=item.getAnswererId();
				// 0 when isStatusAllowed passes for this status with 3, otherwise 1.
				ce.buyCount=ReviewDialogHandler.isStatusAllowed(item.status,3)?(0):(1);
				
				ce.intValC=(item.audioIsToText)?(1):(0);
				
				if (isNew){
					done=(worklistTable.insert(ce)>0);
					savedResult=done?(SaveResult.RESULT_WOUR_INSERT_OK):(SaveResult.RESULT_WOUR_INSERT_FAIL);
				}else{
					done=worklistTable.update(ce);
					if (!done){
						savedResult=SaveResult.RESULT_WOUR_UPDATE_FAIL;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			savedResult=SaveResult.RESULT_WOUR_UNKNOWN;
		}
		
		return savedResult;
	}
	
	public void clearTypedRows(){
		try {
			String args[]={};
			// Removes every row of this type through the worklist store. deleteWorklistEntry
			// targets the same type.
			String sql="delete from tb_cache where rs_type=803";
			worklistTable.execute(sql, args);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same filter, paging and parsing as loadUserResources, but each row becomes a QuestionInfo.
	 * It reads the worklist store that saveItem(QuestionInfo) writes.
	 */
	public Vector loadDetails(int start, int limit,int status,long maxId,QuestionListener listener){
		Vector questions=null;
		try {
			int recordLimit=(limit<=0)?(defaultLimit):(limit);
			String where="rs_flag="+UserSession.getInstance().getAccountId()+" and rs_type="+status;
			if (maxId>0){
				where+=" and rs_outid<"+maxId;
			}
			
			Cursor dbCursor=worklistTable.queryPage(start, recordLimit, where, "order by rs_outid desc");
			Vector cs=worklistTable.readEntries(dbCursor);

			questions=new Vector();
			for (Object co:cs){
				CacheEntry ce=(CacheEntry) co;
				
				QuestionInfo wi=new QuestionInfo();
				if (wi.parse(ce.txtValA)){
					wi.loadTime=ce.id;
					if (ce.intValB>0){
						wi.parseItems(ce.txtValB, ce.flag, wi.getQuestionId(), (int)ce.type);
					}

					questions.add(wi);
				}
			}
			cs.clear();
			
		} catch (Exception e) {
			e.printStackTrace();
			questions=null;
		}
		
		return questions;
	}
	
	/**
	 * Same upsert and SaveResult rules as saveUserResource, but in the detail store, with buyCount
	 * always 0 and no audio-to-text check.
	 */
	public SaveResult saveItem(QuestionDetail item,long outId,int status){
		SaveResult savedResult=SaveResult.RESULT_WOUR_UNKNOWN;
		boolean done=false;
		try {
			if (item!=null&&item.getQuestionId()>0){
				String where="rs_outid="+item.getQuestionId()+" and rs_flag="+outId+" and rs_type="+status;

				savedResult=SaveResult.RESULT_WOUR_UPDATE_OK;
				CacheEntry ce=detailTable.queryFirst(where);
				boolean isNew=(ce==null);
				if (isNew){
					ce=new CacheEntry();
					ce.intValB=0;
					ce.txtValB="";
				}else{
					if (ce.intValB>0){
						item.parseItems(ce.txtValB, outId, item.getQuestionId(),status);
					}

					if (ce.detailCount!=item.status){
						savedResult=SaveResult.RESULT_WOUR_UPDATE_CHANGE_OK;
					}

					item.loadTime=ce.id;
					item.audioJsonText=ce.txtValB;
				}
				
				ce.outId=item.getQuestionId();
				ce.flag=outId;
				ce.txtValA=item.jsonText;
				ce.type=status;
				ce.detailCount=item.status;
				ce.intValA=item.getAnswererId();
				ce.buyCount=0;
				
				if (isNew){
					done=(detailTable.insert(ce)>0);
					savedResult=done?(SaveResult.RESULT_WOUR_INSERT_OK):(SaveResult.RESULT_WOUR_INSERT_FAIL);
				}else{
					done=detailTable.update(ce);
					if (!done){
						savedResult=SaveResult.RESULT_WOUR_UPDATE_FAIL;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			savedResult=SaveResult.RESULT_WOUR_UNKNOWN;
		}
		
		return savedResult;
	}

	/**
	 * Same as updateWorklist but for the detail store.
	 */
	public boolean updateDetail(long outId,long flag,String extra,int status){
		boolean done=false;
		try {
			if (outId>0){
				String where="rs_outid="+outId+" and rs_flag="+flag+" and rs_type="+status;
				CacheEntry ce=detailTable.queryFirst(where);
				if (ce!=null){
					ce.intValB=1;
					ce.txtValB=extra;
					
					detailTable.update(ce);
					done=true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return done;
	}
	
	/**
	 * Keeps a worklist row only when the item has answerer id 0 and isStatusAllowed fails for its
	 * status with 1. Otherwise any stored row is deleted and UPDATE_CHANGE_OK is returned, or
	 * UPDATE_OK if there was none.
	 */
	public SaveResult saveItem(QuestionInfo item,long outId,int status){
		SaveResult savedResult=SaveResult.RESULT_WOUR_UNKNOWN;
		boolean done=false;
		try {
			if (item!=null&&item.getQuestionId()>0){
				String where="rs_outid="+item.getQuestionId()+" and rs_flag="+outId+" and rs_type="+status;

				savedResult=SaveResult.RESULT_WOUR_UPDATE_OK;
				CacheEntry ce=worklistTable.queryFirst(where);
				boolean isNew=(ce==null);
				if (isNew){
					ce=new CacheEntry();
					ce.intValB=0;
					ce.txtValB="";
				}else{
					if (ce.intValB>0){
						item.parseItems(ce.txtValB, outId, item.getQuestionId(),status);
					}

					if (ce.detailCount!=item.status){
						savedResult=SaveResult.RESULT_WOUR_UPDATE_CHANGE_OK;
					}
					
					if (item.audioIsToText&&ce.intValC<=0){
						savedResult=SaveResult.RESULT_WOUR_UPDATE_CHANGE_OK;
					}

					item.loadTime=ce.id;
					item.audioJsonText=ce.txtValB;
				}
				
				ce.outId=item.getQuestionId();
				ce.flag=outId;
				ce.txtValA=item.jsonText;
				ce.type=status;
				ce.detailCount=item.status;
				ce.intValA=item.getAnswererId();
				ce.buyCount=ReviewDialogHandler.isStatusAllowed(item.status,1)?(0):(1);
				
				ce.intValC=(item.audioIsToText)?(1):(0);
				
				if (ce.intValA==0&&!ReviewDialogHandler.isStatusAllowed(item.status,1)){
					if (isNew){
						done=(worklistTable.insert(ce)>0);
						savedResult=done?(SaveResult.RESULT_WOUR_INSERT_OK):(SaveResult.RESULT_WOUR_INSERT_FAIL);
					}else{
						done=worklistTable.update(ce);
						if (!done){
							savedResult=SaveResult.RESULT_WOUR_UPDATE_FAIL;
						}
					}
				}else{
					// loadTime is set above only for an existing row. For a new item it keeps
					// whatever value the caller already gave it.
					if (item.loadTime>0){
						worklistTable.deleteById(item.loadTime);
						savedResult=SaveResult.RESULT_WOUR_UPDATE_CHANGE_OK;
					}else{
						savedResult=SaveResult.RESULT_WOUR_UPDATE_OK;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			savedResult=SaveResult.RESULT_WOUR_UNKNOWN;
		}
		
		return savedResult;
	}
	
	/**
	 * Same filter and paging as loadUserResources, but each row becomes an AnswerInfo.
	 */
	public Vector loadWorklistAnswers(int start, int limit,int status,long maxId,QuestionListener listener){
		Vector questions=null;
		try {
			int recordLimit=(limit<=0)?(defaultLimit):(limit);
			String where="rs_flag="+UserSession.getInstance().getAccountId()+" and rs_type="+status;
			if (maxId>0){
				where+=" and rs_outid<"+maxId;
			}
			
			Cursor dbCursor=worklistTable.queryPage(start, recordLimit, where, "order by rs_outid desc");
			Vector cs=worklistTable.readEntries(dbCursor);

			questions=new Vector();
			for (Object co:cs){
				CacheEntry ce=(CacheEntry) co;
				
				AnswerInfo wi=new AnswerInfo();
				if (wi.parse(ce.txtValA)){
					wi.loadTime=ce.id;
					if (ce.intValB>0){
						wi.parseItems(ce.txtValB, ce.flag, wi.getQuestionId(), (int)ce.type);
					}

					questions.add(wi);
				}
			}
			cs.clear();
			
		} catch (Exception e) {
			e.printStackTrace();
			questions=null;
		}
		
		return questions;
	}
	
	/**
	 * Removes at most one row: the first match of this type for the question and account. Returns
	 * 1 or 0.
	 */
	protected int deleteWorklistEntry(AnswerInfo item,long outId){
		int  affectedCount=0;
		try {
			String where="rs_outid="+item.getQuestionId()+" and rs_flag="+outId+" and rs_type=803";
			
			SaveResult savedResult=SaveResult.RESULT_WOUR_UPDATE_OK;
			CacheEntry ce=worklistTable.queryFirst(where);
			if (ce!=null){
				worklistTable.deleteById(ce.id);
				affectedCount++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return affectedCount;
	}
	
	/**
	 * Clears the row of the fixed type first, then upserts under the given status. When status
	 * equals that type, the row was just removed, so this always inserts. The change check uses
	 * answerStatus, and buyCount depends on isStatusAllowed with 2.
	 */
	public SaveResult saveWorklistItem(AnswerInfo item,long outId,int status){
		SaveResult savedResult=SaveResult.RESULT_WOUR_UNKNOWN;
		boolean done=false;
		try {
			if (item!=null&&item.getQuestionId()>0){
				
				deleteWorklistEntry(item,outId);

				String where="rs_outid="+item.getQuestionId()+" and rs_flag="+outId+" and rs_type="+status;

				savedResult=SaveResult.RESULT_WOUR_UPDATE_OK;
				CacheEntry ce=worklistTable.queryFirst(where);
				boolean isNew=(ce==null);
				if (isNew){
					ce=new CacheEntry();
					ce.intValB=0;
					ce.txtValB="";
				}else{
					if (ce.intValB>0){
						item.parseItems(ce.txtValB, outId, item.getQuestionId(),status);
					}

					if (ce.detailCount!=item.answerStatus){
						savedResult=SaveResult.RESULT_WOUR_UPDATE_CHANGE_OK;
					}
					
					if (item.audioIsToText&&ce.intValC<=0){
						savedResult=SaveResult.RESULT_WOUR_UPDATE_CHANGE_OK;
					}

					item.loadTime=ce.id;
					item.audioJsonText=ce.txtValB;
				}
				
				ce.outId=item.getQuestionId();
				ce.flag=outId;
				ce.txtValA=item.jsonText;
				ce.type=status;
				ce.detailCount=item.answerStatus;
				ce.intValA=item.getAnswererId();
				ce.buyCount=ReviewDialogHandler.isStatusAllowed(item.answerStatus,2)?(0):(1);
				
				ce.intValC=(item.audioIsToText)?(1):(0);
				
				if (isNew){
					done=(worklistTable.insert(ce)>0);
					savedResult=done?(SaveResult.RESULT_WOUR_INSERT_OK):(SaveResult.RESULT_WOUR_INSERT_FAIL);
				}else{
					done=worklistTable.update(ce);
					if (!done){
						savedResult=SaveResult.RESULT_WOUR_UPDATE_FAIL;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			savedResult=SaveResult.RESULT_WOUR_UNKNOWN;
		}
		
		return savedResult;
	}

	/**
	 * Marks every ad row. saveDataAd resets the mark on each ad it stores, so after a refresh the
	 * rows still marked are the ones not saved again.
	 */
	public void markDataAdsSeen(){
		try {
			String args[]={};
			dataAdTable.execute("update tb_cache set rs_intvalc=1", args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When count is positive, deletes each row still marked and its file in txtValB. The marks are
	 * then always reset to 0, so with count 0 this only clears them.
	 */
	public void cleanupDataAds(int count){
		if (count>0){
			try {
				Cursor dbCursor=dataAdTable.queryAll();
				Vector cs=dataAdTable.readEntries(dbCursor);

				for (Object co:cs){
					CacheEntry ce=(CacheEntry) co;
					if (ce.intValC==1){
						dataAdTable.deleteById(ce.id);
						CacheManager.deleteFile(ce.txtValB);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			String args[]={};
			dataAdTable.execute("update tb_cache set rs_intvalc=0", args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * newer selects ads without extra text (intValB below 1), and otherwise ads with extra text.
	 * Rows are ordered by tbCount ascending, so ads shown fewer times come first, then by outid
	 * descending.
	 */
	public Vector loadDataAds(int start, int limit,int flag,boolean newer){
		Vector ads=null;
		try {
			int recordLimit=(limit<=0)?(defaultLimit):(limit);
			String where="rs_outid>0 and rs_type="+flag;
			if (newer){
				where+=" and rs_intvalb<1";
			}else{
				where+=" and rs_intvalb>0";
			}
			
			Cursor dbCursor=dataAdTable.queryPage(start, recordLimit, where, "order by rs_tbcount asc,rs_outid desc");
			Vector cs=dataAdTable.readEntries(dbCursor);

			ads=new Vector();
			for (Object co:cs){
				CacheEntry ce=(CacheEntry) co;
				
				AdInfo ai=new AdInfo();
				if (ai.parseJson(ce.txtValA)){
					ai.updateTime=ce.id;
					// extra is copied only when intValB marks it as set.
					if (ce.intValB>0){
						ai.extra=ce.txtValB;
					}

					ads.add(ai);
				}
			}
			cs.clear();
			
		} catch (Exception e) {
			e.printStackTrace();
			ads=null;
		}
		
		return ads;
	}
	
	/**
	 * Upserts an ad keyed by adId and adType. For a new row, extra text is not stored and intValB
	 * stays 0. For an existing row, non-empty extra is stored and added raises tbCount by one. A
	 * null extra throws and gives UNKNOWN.
	 */
	public SaveResult saveDataAd(AdInfo ai,boolean added){
		SaveResult savedResult=SaveResult.RESULT_WOUR_UNKNOWN;
		
		try {
			if (ai!=null&&ai.adId>0){
				String where="rs_outid="+ai.adId+" and rs_type="+ai.adType;

				savedResult=SaveResult.RESULT_WOUR_UPDATE_OK;
				CacheEntry ce=dataAdTable.queryFirst(where);
				boolean isNew=(ce==null);
				if (isNew){
					ce=new CacheEntry();
					ce.intValB=0;
					ce.txtValB="";
				}else{
					if (ai.extra.length()>0){
						ce.intValB=1;
						ce.txtValB=ai.extra;
					}
					
					if (added){
						ce.tbCount++;
					}
				}
				
				ce.outId=ai.adId;
				ce.flag=ai.accountId;
				ce.type=ai.adType;
				ce.txtValA=ai.jsonText;
				// Clears the mark from markDataAdsSeen so cleanupDataAds keeps this ad.
				ce.intValC=0;
				
				boolean done=false;
				if (isNew){
					done=(dataAdTable.insert(ce)>0);
					savedResult=done?(SaveResult.RESULT_WOUR_INSERT_OK):(SaveResult.RESULT_WOUR_INSERT_FAIL);
				}else{
					done=dataAdTable.update(ce);
					if (!done){
						savedResult=SaveResult.RESULT_WOUR_UPDATE_FAIL;
					}
				}
				
				ai.updateTime=ce.id;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			savedResult=SaveResult.RESULT_WOUR_UNKNOWN;
		}
		
		return savedResult;
	}
		
}
