/*
 * Provides one shared SQLiteOpenHelper for the ad database "ad_data_alpha.db", which holds four
 * tables: position config, show records, cached reports and request records. getInstance() must
 * come after the SDK has set AdConfig2.context; it creates the helper on first use and returns the
 * same object afterwards. onCreate builds the schema, and onUpgrade drops all four tables and
 * rebuilds them, so stored rows are lost on a version change.
 */
package ad.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ad.manager.AdConfig2;

public class AdDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set only by getInstance(); it stays null until the first successful call.
     */
    public static AdDatabaseHelper instance;

    public AdDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static AdDatabaseHelper getInstance() {
        // This check runs on every call, so a cleared context throws even after the helper exists.
        if(AdConfig2.context == null) {
            throw new RuntimeException("SDK has not initialized yet!!! Please call method 'init()' first.");
        }
        if(instance == null) {
            // Second null check inside the class lock stops two threads that both passed the outer
            // check from each creating a helper.
            synchronized (AdDatabaseHelper.class) {
                if(instance == null) {
                    // Version 5: opening a database stored with a lower version runs onUpgrade,
                    // which wipes every table.
                    instance = new AdDatabaseHelper(AdConfig2.context, "ad_data_alpha.db", null, 5);
                }
            }
        }
        return instance;
    }

    /**
     * ad_request_record uses a composite key, so there is one row per (ad_pos_id, ad_type, extra,
     * scene) combination; ad_show_record keeps one row per ad_id.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 1. ad position configuration
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_pos_config(ad_pos_id INTEGER PRIMARY KEY,"
                + "ad_server_pos_id TEXT);");
        // 2. ad show record
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_show_record(ad_id TEXT PRIMARY KEY,"
                + "ad_pos_id INTEGER,ad_type INTEGER,extra TEXT,scene INTEGER,show_date TEXT,show_count INTEGER);");
        // 3. ad report cache record
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_report_record(report_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ad_id TEXT,ad_pos_id INTEGER,ad_type INTEGER,extra TEXT,scene INTEGER,monitor_url TEXT,report_fail_count INTEGER);");
        // 4. ad request record
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_request_record(ad_pos_id INTEGER,"
                + "ad_type INTEGER,extra TEXT,scene INTEGER,request_fail_count INTEGER,"
                + "PRIMARY KEY(ad_pos_id,ad_type,extra,scene));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done: every table is dropped before onCreate recreates them empty.
        db.execSQL(" DROP TABLE IF EXISTS ad_pos_config");
        db.execSQL(" DROP TABLE IF EXISTS ad_show_record");
        db.execSQL(" DROP TABLE IF EXISTS ad_report_record");
        db.execSQL(" DROP TABLE IF EXISTS ad_request_record");
        onCreate(db);
    }
}
