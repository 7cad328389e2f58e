/*
 * Wraps one SQLite cache file and maps tb_cache rows to CacheEntry objects. open() must succeed
 * first, because until then database is null and each query or write catches the resulting
 * exception, logs it and returns null, false, 0 or an empty vector. Reads go through queryPage or
 * queryAll, then readEntries, which calls readEntry for each row and trims its text fields. Writes
 * pad empty text fields to a single space before insert or update. Most methods are synchronized
 * on the instance, and failures are logged and turned into return values rather than thrown.
 */
package app.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.Vector;

/**
 *   >>缓存所用数据库  SQLite
 */
public class CacheStore {
	/**
	 * Lists all 25 columns in table order, and readEntry reads cursor positions 0 to 24 assuming
	 * exactly this order.
	 */
	String[] columns = {"rs_id", "rs_type", 
						"rs_createtime", "rs_uptime",
						"rs_title", "rs_money", "rs_ratemoney", "rs_ratecmp", 
						"rs_tbcount", "rs_flag", "rs_buycount", "rs_detailcount",  
						"rs_outid", "rs_outtxtid", "rs_url", "rs_imageurl",
						"rs_intvala", "rs_intvalb", "rs_intvalc",
						"rs_fltvala", "rs_fltvalb", "rs_fltvalc",
						"rs_txtvala", "rs_txtvalb", "rs_txtvalc"};
	String[] baseColumns = {"rs_id", "rs_type", 
					"rs_createtime", "rs_uptime",
					"rs_title", "rs_money", "rs_ratemoney", "rs_ratecmp", 
					"rs_tbcount", "rs_flag", "rs_buycount", "rs_detailcount",  
					"rs_outid", "rs_outtxtid", "rs_url", "rs_imageurl"};
	protected CacheOpenHelper helper = null;
	protected SQLiteDatabase database = null;
	protected String dbName = "defaultcache.db";
	protected Context context = null;
	protected String label = "";
	
	/**
	 * Only stores the context and file name; nothing is opened until open() is called.
	 */
	public CacheStore(Context c, String db) {
		context = c;
		dbName = db;
	}
	
	private void logError(Exception e) {
		e.printStackTrace();
	}
	
	/**
	 *   创建并打开数据库文件  dbName，失败时关闭并返回false
	 * */
	public boolean open(){
		// A store that is already open returns true without creating a second helper.
		boolean b = true;
		
		if (!isOpen()){
			try {
				helper = new CacheOpenHelper(context, dbName);
				database = helper.getWritableDatabase();
				
				// A null database or an exception leaves no half-open state: close() clears both
				// fields, so isOpen() reports false and a later open() retries.
				if (database == null){
					CacheStore.this.close();
					b = false;
				}
			} catch (SQLException e) {
				CacheStore.this.logError(e);
				CacheStore.this.close();
				b = false;
			} catch (Exception e) {
				CacheStore.this.logError(e);
				CacheStore.this.close();
				b = false;
			}
		}
		return b;
	}
	
	public synchronized void close(){
		if (helper != null){
			helper.close();
		}
		if (database != null){
			database.close();
		}
		// Clearing both fields is what makes isOpen() false and lets open() build a fresh helper.
		helper = null;
		database = null;
	}

	public boolean isOpen(){
		boolean b = false;
		if (helper != null && database != null){
			b = database.isOpen();
		}
		return b;
	}
	
	
	public synchronized Cursor queryPage(int index, int count, String condition, String comp) {
		Cursor r = null;
		try {
			// Pages are 1-based, and a zero or negative index counts as page 1. The offset is
			// (index-1)*count: index 3 with count 20 gives " limit 40,20", and index 1 gives "
			// limit 0,20".
			index = index<=0 ? 1 : index;
			String s = " limit ";
			String limitClause = s;
			if (index > 1){
				limitClause = s + ((index-1)*count);
				limitClause += ",";
			} else {
				limitClause = s + "0";
				limitClause += ",";
			}
			limitClause += count;
			
			String orderClause = "order by rs_id asc";
			// A non-empty comp replaces the whole ordering text, so it must carry its own "order
			// by". condition and comp go into the SQL verbatim.
			if (comp != null && comp.length() > 0){
				orderClause = comp;
			}
			String sql = "";
			if (condition != null && condition.length() > 0){
				sql = "SELECT * FROM tb_cache where " + condition + " " + orderClause + " " + limitClause + ";";
			} else {
				sql = "SELECT * FROM tb_cache " + orderClause + " " + limitClause  + ";";
			}
			// The caller owns the returned cursor, and readEntries closes it. Any error returns
			// null.
			r = database.rawQuery(sql, null);
		} catch (Exception e) {
			logError(e);
		}
		return r;
	}
	
	/**
	 * 读取Cursor中的缓存数据（最多1000项）
	 * */
	public Vector readEntries(Cursor c) {
		Vector ret = new Vector();
		if (c != null) {
			try {
				int count = 0;
				// count rises before the check, so the 1001st row stops the loop and at most 1000
				// entries come back.
				while (c.moveToNext()) {
					count++;
					if (count > 1000) {
						break;
					}
					// A row that fails to convert is skipped, and the remaining rows are still
					// read.
					try {
						CacheEntry i = this.readEntry(c);
						if (i != null) {
							ret.add(i);
						}
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
				// The cursor is closed after reading, so callers must not reuse it.
				CacheStore.this.closeCursor(c);
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 读取缓存数据，如果未找到或有错误则返回null
	 * 
	 * @param condition 查询条件，为空时不加条件
	 * */
	public CacheEntry queryFirst(String condition) {
		CacheEntry r = null;
		try {
			// Page 1 of size 1, with the default rs_id ascending order, yields the lowest-id
			// matching row.
			Vector s = this.readEntries(this.queryPage(1, 1, condition, null));
			r = s.size()>0 ? (CacheEntry)s.elementAt(0) : null;
			s.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	
	/**
	 * 执行sql
	 * */
	public synchronized boolean execute(String sql, String[] args){
		boolean b = false;
		try {
			// True means only that execSQL threw nothing; it says nothing about how many rows
			// changed.
			database.execSQL(sql, args);
			b = true;
		} catch (Exception e) {
			logError(e);
		}
		return b;
	}
	
	/**
	 * 获取整个表的游标
	 * */
	public synchronized Cursor queryAll() {
		Cursor r = null;
		try {
			// Projects the columns in table order so readEntry's positions hold. The cursor is
			// unpaged, but readEntries stops at 1000 rows.
			r = database.query("tb_cache", this.columns, null, null, null, null, null);
		} catch (Exception e) {
			logError(e);
		}
		return r;
	}
	
	public void closeCursor(Cursor cur) {
		if (cur != null) {
			try {
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	public synchronized CacheEntry readEntry(Cursor cur) {
		CacheEntry r = null;
		try {
			// If a getter throws, the inner catch still returns the entry, with the fields read so
			// far and defaults for the rest.
			r = new CacheEntry();
			try {
				r.id = cur.getLong(0);
				r.type = cur.getLong(1);
				r.createTime = cur.getLong(2);
				r.upTime = cur.getLong(3);
				r.title = cur.getString(4);
				r.money = cur.getDouble(5);
				r.rateMoney = cur.getDouble(6);
				r.rateCmp = cur.getDouble(7);
				r.tbCount = cur.getLong(8);
				r.flag = cur.getLong(9);
				r.buyCount = cur.getLong(10);
				r.detailCount = cur.getLong(11);
				r.outId = cur.getLong(12);
				r.outTxtId = cur.getString(13);
				r.url = cur.getString(14);
				r.imageUrl = cur.getString(15);
				r.intValA = cur.getLong(16);
				r.intValB = cur.getLong(17);
				r.intValC = cur.getLong(18);
				r.fltValA = cur.getDouble(19);
				r.fltValB = cur.getDouble(20);
				r.fltValC = cur.getDouble(21);
				r.txtValA = cur.getString(22);
				r.txtValB = cur.getString(23);
				r.txtValC = cur.getString(24);
				trimFields(r);
			} catch (Exception ee) {
				logError(ee);
			}
		} catch (Exception e) {
			logError(e);
		}
		return r;
	}
	
	
	protected void trimFields(CacheEntry t) {
		if (t != null) {
			// Null text becomes an empty string and other text is trimmed, so a value stored as a
			// single space by padEmptyFields reads back as "".
			if (t.title != null){t.title = t.title.trim();} else {t.title = "";}
			if (t.outTxtId != null){t.outTxtId = t.outTxtId.trim();} else {t.outTxtId = "";}
			if (t.url != null){t.url = t.url.trim();} else {t.url = "";}
			if (t.imageUrl != null){t.imageUrl = t.imageUrl.trim();} else {t.imageUrl = "";}
			if (t.txtValA != null){t.txtValA = t.txtValA.trim();} else {t.txtValA = "";}
			if (t.txtValB != null){t.txtValB = t.txtValB.trim();} else {t.txtValB = "";}
			if (t.txtValC != null){t.txtValC = t.txtValC.trim();} else {t.txtValC = "";}
		}
	}
	
	protected void padEmptyFields(CacheEntry t) {
		if (t != null) {
			// Replaces null or empty text with one space before writing, changing the passed entry
			// in place.
			if (t.title == null || t.title.length() <= 0){t.title = " ";}
			if (t.outTxtId == null || t.outTxtId.length() <= 0){t.outTxtId = " ";}
			if (t.url == null || t.url.length() <= 0){t.url = " ";}
			if (t.imageUrl == null || t.imageUrl.length() <= 0){t.imageUrl = " ";}
			if (t.txtValA == null || t.txtValA.length() <= 0){t.txtValA = " ";}
			if (t.txtValB == null || t.txtValB.length() <= 0){t.txtValB = " ";}
			if (t.txtValC == null || t.txtValC.length() <= 0){t.txtValC = " ";}
		}
	}
	
	/**
	 * 插入项 
	 * */
	public synchronized long insert(CacheEntry i) {
		long ret = 0;
		if (i!= null) {
			padEmptyFields(i);
			try {
				// rs_id is left out so SQLite assigns it. The 24 placeholders must match the 24
				// listed columns and the params array position by position.
				String sql = "insert into " + "tb_cache" + "(" +
						"rs_type" + "," + "rs_createtime" + "," 
						+ "rs_uptime" + "," 
						+ "rs_title" + "," + "rs_money" + "," 
						+ "rs_ratemoney" + "," 
						+ "rs_ratecmp" + "," + "rs_tbcount"+ "," 
						+ "rs_flag" + "," + "rs_buycount" + "," 
						+ "rs_detailcount" + "," 
						+ "rs_outid" + "," 
						+ "rs_outtxtid" + "," 
						+ "rs_url" + "," 
						+ "rs_imageurl" + "," 
						+ "rs_intvala" + "," 
						+ "rs_intvalb" + "," 
						+ "rs_intvalc" + ","
						+ "rs_fltvala" + "," 
						+ "rs_fltvalb" + "," 
						+ "rs_fltvalc" + "," 
						+ "rs_txtvala" + "," 
						+ "rs_txtvalb" + "," 
						+ "rs_txtvalc" 
						+ ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
				Object[] params = { i.type, i.createTime, i.upTime, i.title, 
						i.money, i.rateMoney, i.rateCmp, i.tbCount, i.flag, i.buyCount, i.detailCount, i.outId, 
						i.outTxtId, i.url, i.imageUrl, i.intValA, i.intValB, i.intValC, i.fltValA, i.fltValB, 
						i.fltValC, i.txtValA, i.txtValB, i.txtValC};
				database.execSQL(sql, params);
				// The generated id is written back into the entry and returned. A null entry or
				// any failure returns 0.
				i.id = lastInsertId();
				ret = i.id;
			} catch (Exception e) {
				logError(e);
			}
		}
		return ret;
	}
	
	/**
	 * 修改缓存项 
	 * */
	public synchronized boolean update(CacheEntry i) {
		boolean b = false;
		if (i != null) {
			padEmptyFields(i);
			try {
				// upTime is refreshed to now on every update, while createTime is written back
				// unchanged. The caller's entry object also gets the new upTime.
				i.upTime = i.currentTime();
				ContentValues args = new ContentValues();
				args.put("rs_type", i.type);
				args.put("rs_createtime", i.createTime);
				args.put("rs_uptime", i.upTime);
				args.put("rs_title", i.title);
				args.put("rs_money", i.money);
				args.put("rs_ratemoney", i.rateMoney);
				args.put("rs_ratecmp", i.rateCmp);
				args.put("rs_tbcount", i.tbCount);
				args.put("rs_flag", i.flag);
				args.put("rs_buycount", i.buyCount);
				args.put("rs_detailcount", i.detailCount);
				args.put("rs_outid", i.outId);
				args.put("rs_outtxtid", i.outTxtId);
				args.put("rs_url", i.url);
				args.put("rs_imageurl", i.imageUrl);
				args.put("rs_intvala", i.intValA);
				args.put("rs_intvalb", i.intValB);
				args.put("rs_intvalc", i.intValC);
				args.put("rs_fltvala", i.fltValA);
				args.put("rs_fltvalb", i.fltValB);
				args.put("rs_fltvalc", i.fltValC);
				args.put("rs_txtvala", i.txtValA);
				args.put("rs_txtvalb", i.txtValB);
				args.put("rs_txtvalc", i.txtValC);
				// Matches by i.id only, and returns true only if at least one row changed, so an
				// id not in the table gives false.
				long n = database.update("tb_cache", args, "" 
						+ "rs_id" + "=" + i.id, null);
				if (n > 0) {
					b = true;
				}
			} catch (Exception e) {
				logError(e);
			}
		}
		return b;
	}
	
	/**
	 * 删除指定项
	 * */
	public synchronized boolean deleteById(long id) {
		boolean r = false;
		try {
			// Returns false both when no row has that id and when the delete throws.
			long l = database.delete("tb_cache", "" + "rs_id" + "=" + id, null);
			if (l > 0) {
				r = true;
			}
		} catch (Exception e) {
			logError(e);
		}
		return r;
	}
	
	public long lastInsertId() {
		long lastid = 0;
		try {
			// last_insert_rowid() belongs to this connection. Selecting it from tb_cache repeats
			// it once per row, so it needs at least one row; only the first is read, and otherwise
			// 0 is returned.
			String sql = "select last_insert_rowid() as lastid from tb_cache;";
			Cursor c = database.rawQuery(sql, null);
			if (c != null) {
				if (c.moveToFirst()){
					lastid = c.getLong(0);
				}
				c.close();
			}
		} catch (Exception e) {
			logError(e);
		}
		return lastid;
	}
	
	/**
	 * 清除所有项 
	 * @return long
	 * */
	public synchronized long deleteAll() {
		long ret = 0;
		try {
			// The "1=1" where clause makes Android's delete return the count of removed rows,
			// which it does not report for a null where clause.
			ret = database.delete("tb_cache", "1=1", null);
		} catch (Exception e) {
			logError(e);
		}
		return ret;
	}
	
	/**
	 * 清除过期的缓存
	 * @param expiredTimeVal 保留时长（毫秒），创建时间早于当前时间减去该值的缓存项将被删除
	 * @param keepNumOfItems 大于0时，只删除rs_id小于按rs_id倒序偏移keepNumOfItems处那一项的缓存项
	 * */
	public long deleteExpired(long expiredTimeVal, int keepNumOfItems) {
		long r = 0;
		long t = (new Date()).getTime();
		// The cutoff is now minus expiredTimeVal, clamped to 0 when expiredTimeVal exceeds the
		// current time.
		t = t >= expiredTimeVal ? t-expiredTimeVal : 0;
		long maxId = Long.MAX_VALUE;
		if (keepNumOfItems > 0) {
			try {
				// Offset keepNumOfItems in descending id order picks the row just past the newest
				// ones. For example, ids 1 to 10 with keepNumOfItems 3 select id 7, and because
				// deletion needs rs_id < 7, ids 7 to 10 survive. If this query throws, maxId stays
				// Long.MAX_VALUE and only the time limit applies.
				String sql = "SELECT * FROM tb_cache order by rs_id desc limit " + keepNumOfItems + ",1;";
				Cursor c = database.rawQuery(sql, null);
				if (c != null) {
					if (c.moveToFirst()){
						maxId = c.getLong(0);
					} else {
						// No row at that offset: there are no more rows than the keep count, so none is deleted.
						maxId = 0;
					}
					c.close();
				}
			} catch (Exception e) {
				logError(e);
			}
		}
		try {
			// A row is deleted only when it is both created before the cutoff and below maxId, and
			// the return value is the number of rows removed.
			r = database.delete("tb_cache", "" 
					+ "rs_createtime" + "<" + t + " and " + "rs_id" + "<" + maxId, null);
		} catch (Exception e) {
			logError(e);
		}
		return r;
	}
	
}
