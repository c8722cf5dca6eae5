/*
 * Static SQLite access to four tables reached through AdDatabaseHelper's shared instance:
 * ad_show_record, ad_report_record, ad_request_record and ad_pos_config. Every method that opens
 * the database first locks AdDatabase.class, so calls from different threads run one at a time.
 * saveReport calls deleteReportById while already holding that lock, which works because Java
 * monitors are reentrant. Queries turn cursor rows into Info, Meta, SparseArray or QuadKeyMap
 * values through readReport and readShowRecord, and the save methods write the same getters back
 * to the same columns. Queries return null when the cursor is null, and an empty collection when
 * no row matches.
 */
package ad.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.manager.AdConfig2;
import app.model.Info;
import app.model.Meta;
import app.model.QuadKeyMap;
import app.sdk.util.FileUtils2;

public class AdDatabase {
    /**
     * Removes one report row by its report_id; saveReport uses it to trim old rows while it
     * already holds the class lock.
     */
    public static void deleteReportById(int reportId) {
        synchronized (AdDatabase.class) {
            AdDatabaseHelper.getInstance().getWritableDatabase().delete("ad_report_record", "report_id=" + reportId, null);
        }
    }

    /**
     * A null id returns before locking and deletes nothing; otherwise every report row for that ad
     * is removed, across all positions and scenes.
     */
    public static void deleteReportsByAdId(String adId) {
        if (adId == null) return;
        synchronized (AdDatabase.class) {
            AdDatabaseHelper.getInstance().getWritableDatabase().delete("ad_report_record", "ad_id=?", new String[]{adId});
        }
    }

    /**
     * Same null rule as deleteReportsByAdId; removes the show row that saveShowRecord keeps for
     * that ad id.
     */
    public static void deleteShowsByAdId(String adId) {
        if (adId == null) return;
        synchronized (AdDatabase.class) {
            AdDatabaseHelper.getInstance().getWritableDatabase().delete("ad_show_record", "ad_id=?", new String[]{adId});
        }
    }

    /**
     * 删除指定广告位在本地保存的广告信息，包括展示记录、上报记录、请求记录
     * @param posId 广告位id
     */
    public static void clearPosRecords(int posId) {
        // The cache path is deleted inside the lock too, so it finishes before any other database
        // call on this class can start.
        synchronized (AdDatabase.class) {
            String where = "ad_pos_id=" + posId;
            SQLiteDatabase db = AdDatabaseHelper.getInstance().getWritableDatabase();
            // 清除数据库中广告展示记录
            db.delete("ad_show_record", where, null);
            // 清除数据库中上报记录
            db.delete("ad_report_record", where, null);
            // 清除数据库中请求记录
            db.delete("ad_request_record", where, null);
            // 清除该广告位下广告图片缓存文件
            FileUtils2.deleteFileByPath(AdConfig2.cachePath + "/" + posId);
        }
    }

    public static List<Info> queryReports(int posId, int adWidth, String channelId, int targetPage) {
        synchronized (AdDatabase.class) {
            SQLiteDatabase db = AdDatabaseHelper.getInstance().getReadableDatabase();
            // posId, adWidth and targetPage are written into the selection as integers; only
            // channelId is bound as an argument.
            String selection = "ad_pos_id=" + posId + " and ad_type=" + adWidth + " and ";
            String[] selectionArgs = null;
            // A null channel must use IS NULL because in SQL extra=NULL is never true, so a null
            // channel matches only rows stored with no extra value.
            if (channelId == null) {
                selection += "extra is NULL";
            } else {
                selection += "extra=?";
                selectionArgs = new String[]{channelId};
            }
            selection += " and scene=" + targetPage;

            // A null column list returns all columns, which the four getColumnIndex calls below
            // rely on.
            Cursor cursor = db.query("ad_report_record", null, selection, selectionArgs, null, null, null);
            if (cursor == null) return null;
            List<Info> reports = new ArrayList<>();
            int reportIdIndex = cursor.getColumnIndex("report_id");
            int adIdIndex = cursor.getColumnIndex("ad_id");
            int urlIndex = cursor.getColumnIndex("monitor_url");
            int failCountIndex = cursor.getColumnIndex("report_fail_count");
            while (cursor.moveToNext()) {
                Info info = readReport(cursor, reportIdIndex, adIdIndex, urlIndex, failCountIndex);
                // 使用查询条件填充缺失的数据项
                info.setWidth(posId);
                info.setHeight(adWidth);
                info.setLabel(channelId);
                info.setRank(targetPage);
                reports.add(info);
            }
            cursor.close();
            return reports;
        }
    }

    public static List<String> queryReportAdIds(int posId, int adWidth, String channelId, int targetPage) {
        synchronized (AdDatabase.class) {
            SQLiteDatabase db = AdDatabaseHelper.getInstance().getReadableDatabase();
            String selection = "ad_pos_id=" + posId + " and ad_type=" + adWidth + " and ";
            String[] selectionArgs = null;
            if (channelId == null) {
                selection += "extra is NULL";
            } else {
                selection += "extra=?";
                selectionArgs = new String[]{channelId};
            }
            selection += " and scene=" + targetPage;

            // Distinct plus GROUP BY ad_id gives each ad id once; five reports for one ad and two
            // for another yield a list of two ids.
            Cursor cursor = db.query(true, "ad_report_record", new String[]{"ad_id"},
                    selection, selectionArgs, "ad_id", null, null, null);
            if (cursor == null) return null;
            List<String> reportAdIds = new ArrayList<>();
            int adIdIndex = cursor.getColumnIndex("ad_id");
            while (cursor.moveToNext()) {
                String adId = cursor.getString(adIdIndex);
                reportAdIds.add(adId);
            }
            cursor.close();
            return reportAdIds;
        }
    }

    public static SparseArray<String> queryPosConfigs() {
        synchronized (AdDatabase.class) {
            SQLiteDatabase db = AdDatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.query("ad_pos_config", null, null, null, null, null, null);
            if (cursor == null) return null;
            SparseArray<String> posIds = new SparseArray<>();
            int posIdIndex = cursor.getColumnIndex("ad_pos_id");
            int serverPosIdIndex = cursor.getColumnIndex("ad_server_pos_id");
            while (cursor.moveToNext()) {
                int posId = cursor.getInt(posIdIndex);
                String serverPosId = cursor.getString(serverPosIdIndex);
                // Keyed by local position id; if two rows share an ad_pos_id, the one read later
                // in cursor order replaces the earlier one.
                posIds.put(posId, serverPosId);
            }
            cursor.close();
            return posIds;
        }
    }

    public static HashMap<String, Meta> queryShowRecords() {
        synchronized (AdDatabase.class) {
            SQLiteDatabase db = AdDatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.query("ad_show_record", null, null, null, null, null, null);
            if (cursor == null) return null;
            HashMap<String, Meta> records = new HashMap<>();
            int adIdIndex = cursor.getColumnIndex("ad_id");
            int posIdIndex = cursor.getColumnIndex("ad_pos_id");
            int adTypeIndex = cursor.getColumnIndex("ad_type");
            int extraIndex = cursor.getColumnIndex("extra");
            int sceneIndex = cursor.getColumnIndex("scene");
            int showDateIndex = cursor.getColumnIndex("show_date");
            int showCountIndex = cursor.getColumnIndex("show_count");
            while (cursor.moveToNext()) {
                Meta metaData = readShowRecord(cursor, adIdIndex, posIdIndex, adTypeIndex,
                        extraIndex, sceneIndex, showDateIndex, showCountIndex);
                // Keyed by ad id, the same value saveShowRecord uses to replace rows, so each ad
                // maps to its stored show record; a repeated id would keep the last row read.
                records.put(metaData.getAuthor(), metaData);
            }
            cursor.close();
            return records;
        }
    }

    public static QuadKeyMap<Integer, Integer, String, Integer, Integer> queryRequestRecords() {
        synchronized (AdDatabase.class) {
            SQLiteDatabase db = AdDatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.query("ad_request_record", null, null, null, null, null, null);
            if (cursor == null) return null;
            QuadKeyMap<Integer, Integer, String, Integer, Integer> records = new QuadKeyMap<>(4);
            int posIdIndex = cursor.getColumnIndex("ad_pos_id");
            int adTypeIndex = cursor.getColumnIndex("ad_type");
            int extraIndex = cursor.getColumnIndex("extra");
            int sceneIndex = cursor.getColumnIndex("scene");
            int requestCountIndex = cursor.getColumnIndex("request_fail_count");
            while (cursor.moveToNext()) {
                int posId = cursor.getInt(posIdIndex);
                int adWidth = cursor.getInt(adTypeIndex);
                String channelId = cursor.getString(extraIndex);
                int targetPage = cursor.getInt(sceneIndex);
                int requestCount = cursor.getInt(requestCountIndex);
                // The arguments follow saveRequestRecord's order: posId, adWidth, channelId and
                // targetPage, then the stored request_fail_count.
                records.put(posId, adWidth, channelId, targetPage, requestCount);
            }
            cursor.close();
            return records;
        }
    }

    /**
     * Maps one report row onto Info: report_id to size, ad_id to name, monitor_url to code and
     * report_fail_count to priority. The caller passes the column indexes so they are looked up
     * once per query rather than once per row; the method neither moves the cursor nor takes the
     * lock.
     */
    public static Info readReport(Cursor cursor, int reportIdIndex, int adIdIndex, int urlIndex, int failCountIndex) {
        Info info = new Info();
        info.setSize(cursor.getInt(reportIdIndex));
        info.setName(cursor.getString(adIdIndex));
        info.setCode(cursor.getString(urlIndex));
        info.setPriority(cursor.getInt(failCountIndex));
        return info;
    }

    /**
     * Reverses saveShowRecord's mapping: ad_id to author, ad_pos_id to year, ad_type to count,
     * extra to source, scene to rating, show_date to url and show_count to priority. Like
     * readReport, it neither moves the cursor nor takes the lock.
     */
    public static Meta readShowRecord(Cursor cursor, int adIdIndex, int posIdIndex, int adTypeIndex, int extraIndex,
                                         int sceneIndex, int showDateIndex, int showCountIndex) {
        Meta metaData = new Meta();
        metaData.setAuthor(cursor.getString(adIdIndex));
        metaData.setYear(cursor.getInt(posIdIndex));
        metaData.setCount(cursor.getInt(adTypeIndex));
        metaData.setSource(cursor.getString(extraIndex));
        metaData.setRating(cursor.getInt(sceneIndex));
        metaData.setUrl(cursor.getString(showDateIndex));
        metaData.setPriority(cursor.getInt(showCountIndex));
        return metaData;
    }

    public static void savePosConfig(int posId, String serverPosId) {
        // A null server id is dropped before any write. The insert leaves any earlier row for
        // posId in place, so repeated calls can store several rows for one position.
        if (serverPosId == null) return;
        synchronized (AdDatabase.class) {
            SQLiteDatabase db = AdDatabaseHelper.getInstance().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ad_pos_id", posId);
            values.put("ad_server_pos_id", serverPosId);
            // 保存广告位配置信息
            db.insert("ad_pos_config", null, values);
        }
    }

    public static int removeFirstPosConfig() {
        synchronized (AdDatabase.class) {
            SQLiteDatabase db = AdDatabaseHelper.getInstance().getWritableDatabase();
            int posId = 0;
            // LIMIT 1 with no ORDER BY, so which row counts as first depends on SQLite's scan
            // order.
            Cursor cursor = db.query("ad_pos_config", new String[]{"ad_pos_id"},
                    null, null, null, null, null, "1");
            if (cursor != null) {
                // On an empty table posId stays 0, so the delete below targets ad_pos_id=0 and 0
                // is returned.
                if (cursor.moveToFirst()) {
                    posId = cursor.getInt(0);
                }
                cursor.close();
            }
            // 删除首条广告位配置信息
            db.delete("ad_pos_config", "ad_pos_id=" + posId, null);
            return posId;
        }
    }

    public static void saveRequestRecord(int posId, int adWidth, String channelId, int targetPage, int requestCount) {
        synchronized (AdDatabase.class) {
            SQLiteDatabase db = AdDatabaseHelper.getInstance().getWritableDatabase();
            String where = "ad_pos_id=" + posId;
            // 删除该广告位的旧请求记录
            db.delete("ad_request_record", where, null);
            // 保存该广告位的请求记录
            ContentValues values = new ContentValues();
            values.put("ad_pos_id", posId);
            values.put("ad_type", adWidth);
            values.put("extra", channelId);
            values.put("scene", targetPage);
            values.put("request_fail_count", requestCount);
            db.insert("ad_request_record", null, values);
        }
    }

    public static void saveShowRecord(Meta metaData) {
        if (metaData == null) return;
        synchronized (AdDatabase.class) {
            SQLiteDatabase db = AdDatabaseHelper.getInstance().getWritableDatabase();
            // Delete-then-insert keeps one show row per ad id, so each save replaces the earlier
            // date and count.
            db.delete("ad_show_record", "ad_id=?", new String[]{String.valueOf(metaData.getAuthor())});

            ContentValues values = new ContentValues();
            values.put("ad_id", metaData.getAuthor());
            values.put("ad_pos_id", metaData.getYear());
            values.put("ad_type", metaData.getCount());
            values.put("extra", metaData.getSource());
            values.put("scene", metaData.getRating());
            values.put("show_date", metaData.getUrl());
            values.put("show_count", metaData.getPriority());
            db.insert("ad_show_record", null, values);
        }
    }

    public static void saveReport(Info info) {
        if (info == null) return;
        synchronized (AdDatabase.class) {
            SQLiteDatabase db = AdDatabaseHelper.getInstance().getWritableDatabase();

            // Existing rows for this ad are read newest first by report_id, so position order
            // matches age.
            Cursor cursor = db.query("ad_report_record", new String[]{"report_id", "ad_id"},
                    "ad_id=?", new String[]{String.valueOf(info.getName())}, null, null, "report_id DESC");
            if (cursor != null) {
                // 每个广告仅保留最新的9条旧上报记录，超出部分删除
                if (cursor.moveToPosition(9)) {
                    int reportIdIndex = cursor.getColumnIndex("report_id");
                    do {
                        deleteReportById(cursor.getInt(reportIdIndex));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            ContentValues values = new ContentValues();
            // The mapping matches readReport and queryReports: name, width, height, label, rank,
            // code and priority go to ad_id, ad_pos_id, ad_type, extra, scene, monitor_url and
            // report_fail_count.
            values.put("ad_id", info.getName());
            values.put("ad_pos_id", info.getWidth());
            values.put("ad_type", info.getHeight());
            values.put("extra", info.getLabel());
            values.put("scene", info.getRank());
            values.put("monitor_url", info.getCode());
            values.put("report_fail_count", info.getPriority());
            db.insert("ad_report_record", null, values);
        }
    }

    /**
     * Only the fail counter changes; a reportId with no matching row updates nothing.
     */
    public static void updateReportFailCount(int reportId, int failCount) {
        synchronized (AdDatabase.class) {
            SQLiteDatabase db = AdDatabaseHelper.getInstance().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("report_fail_count", failCount);
            db.update("ad_report_record", values, "report_id=" + reportId, null);
        }
    }
}
