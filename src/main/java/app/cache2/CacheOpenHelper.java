/*
 * Creates the single tb_cache table, whose 25 columns are in the same order as the cursor
 * positions CacheStore reads. The schema version is fixed at 1, and any version upgrade drops and
 * recreates the table, so every cached row is lost.
 */
package app.cache2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库helper 方法
 * */
class CacheOpenHelper extends SQLiteOpenHelper {
	public CacheOpenHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// rs_id INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert that omits rs_id gets
		// the next id automatically.
		String sql = "create table tb_cache(rs_id INTEGER PRIMARY KEY,rs_type INTEGER,rs_createtime INTEGER,rs_uptime INTEGER,rs_title TEXT,rs_money double,rs_ratemoney double,rs_ratecmp double,rs_tbcount INTEGER,rs_flag INTEGER,rs_buycount INTEGER,rs_detailcount INTEGER,rs_outid INTEGER,rs_outtxtid TEXT,rs_url TEXT,rs_imageurl TEXT,rs_intvala INTEGER,rs_intvalb INTEGER,rs_intvalc INTEGER,rs_fltvala double,rs_fltvalb double,rs_fltvalc double,rs_txtvala TEXT,rs_txtvalb TEXT,rs_txtvalc TEXT);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS tb_cache");
		onCreate(db);
	}
}
