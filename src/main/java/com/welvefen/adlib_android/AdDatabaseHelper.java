/*
 * Stores and reads ad-library data in a local SQLite database: cached ad records, tagged records,
 * download tasks with their byte ranges, key/value pairs, configuration items and URL-keyed binary
 * blobs. Every SQL statement, column name, table name, charset name and date pattern comes from
 * the string table S, which the static initializer fills once at class load by XOR-decoding each
 * entry. Callers normally reach a shared instance through getInstance; the constructor runs the
 * creation statements at once, so the tables are ready before any other method is called. Text
 * columns that are written through AdConfig.encode are read back through AdConfig.decode in the
 * matching load methods.
 */
package com.welvefen.adlib_android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welvefen.download.DownloadTask;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 广告数据存储
 */
public class AdDatabaseHelper extends BaseOpenHelper {
    /**
     * Map key under which loadAll stores each row's decoded name column.
     */
    public static final String KEY_NAME;
    /**
     * Map key under which loadAll stores each row's decoded URL column.
     */
    public static final String KEY_URL;
    /**
     * Database name that getInstance uses when the caller passes a null name.
     */
    public static final String DEFAULT_NAME;
    /**
     * Map key under which loadAll stores the row's long id, converted to a String.
     */
    public static final String KEY_ID;
    /**
     * Map key under which loadAll stores the row's long date column, converted to a String.
     */
    public static final String KEY_DATE;
    /**
     * Map key shared by loadAll, insertFromMap and getEntriesMap for the path value, so maps built
     * by one can be passed to another.
     */
    public static final String KEY_PATH;
    /**
     * Schema version handed to the open helper; onUpgrade runs only when this differs from the
     * version stored in the database file.
     */
    private static final int VERSION = 1;
    /**
     * Decoded string table with 117 entries; each method picks its SQL text or column name from it
     * by a fixed index, so the indexes used by a writer and its matching reader must stay in step.
     */
    private static final String[] S;
    /**
     * Cached helper for the null-name case; guarded by the synchronized getInstance.
     */
    private static AdDatabaseHelper defaultInstance;
    /**
     * Cached helper for the non-null-name case; only one is kept, whatever name later calls pass.
     */
    private static AdDatabaseHelper namedInstance;

    // 解码字符串表
    static {
        // The named constants are decoded before the table entries, and each entry is decoded on
        // its own, so the index order here fixes which string every S[n] lookup gets. S is
        // assigned only after all 117 entries are filled.
        String[] ss = new String[117];
        KEY_NAME = decode(toCharBuffer(""));
        KEY_URL = decode(toCharBuffer(""));
        DEFAULT_NAME = decode(toCharBuffer(""));
        KEY_ID = decode(toCharBuffer(""));
        KEY_DATE = decode(toCharBuffer(""));
        KEY_PATH = decode(toCharBuffer(""));
        ss[0] = decode(toCharBuffer(""));
        ss[1] = decode(toCharBuffer(""));
        ss[2] = decode(toCharBuffer(""));
        ss[3] = decode(toCharBuffer(""));
        ss[4] = decode(toCharBuffer(""));
        ss[5] = decode(toCharBuffer(""));
        ss[6] = decode(toCharBuffer(""));
        ss[7] = decode(toCharBuffer(""));
        ss[8] = decode(toCharBuffer(""));
        ss[9] = decode(toCharBuffer(""));
        ss[10] = decode(toCharBuffer(""));
        ss[11] = decode(toCharBuffer(""));
        ss[12] = decode(toCharBuffer(""));
        ss[13] = decode(toCharBuffer(""));
        ss[14] = decode(toCharBuffer(""));
        ss[15] = decode(toCharBuffer(""));
        ss[16] = decode(toCharBuffer(""));
        ss[17] = decode(toCharBuffer(""));
        ss[18] = decode(toCharBuffer(""));
        ss[19] = decode(toCharBuffer(""));
        ss[20] = decode(toCharBuffer(""));
        ss[21] = decode(toCharBuffer(""));
        ss[22] = decode(toCharBuffer(""));
        ss[23] = decode(toCharBuffer(""));
        ss[24] = decode(toCharBuffer(""));
        ss[25] = decode(toCharBuffer(""));
        ss[26] = decode(toCharBuffer(""));
        ss[27] = decode(toCharBuffer(""));
        ss[28] = decode(toCharBuffer(""));
        ss[29] = decode(toCharBuffer(""));
        ss[30] = decode(toCharBuffer(""));
        ss[31] = decode(toCharBuffer(""));
        ss[32] = decode(toCharBuffer(""));
        ss[33] = decode(toCharBuffer(""));
        ss[34] = decode(toCharBuffer(""));
        ss[35] = decode(toCharBuffer(""));
        ss[36] = decode(toCharBuffer(""));
        ss[37] = decode(toCharBuffer(""));
        ss[38] = decode(toCharBuffer(""));
        ss[39] = decode(toCharBuffer(""));
        ss[40] = decode(toCharBuffer(""));
        ss[41] = decode(toCharBuffer(""));
        ss[42] = decode(toCharBuffer(""));
        ss[43] = decode(toCharBuffer(""));
        ss[44] = decode(toCharBuffer(""));
        ss[45] = decode(toCharBuffer(""));
        ss[46] = decode(toCharBuffer(""));
        ss[47] = decode(toCharBuffer(""));
        ss[48] = decode(toCharBuffer(""));
        ss[49] = decode(toCharBuffer(""));
        ss[50] = decode(toCharBuffer(""));
        ss[51] = decode(toCharBuffer(""));
        ss[52] = decode(toCharBuffer(""));
        ss[53] = decode(toCharBuffer(""));
        ss[54] = decode(toCharBuffer(""));
        ss[55] = decode(toCharBuffer(""));
        ss[56] = decode(toCharBuffer(""));
        ss[57] = decode(toCharBuffer(""));
        ss[58] = decode(toCharBuffer(""));
        ss[59] = decode(toCharBuffer(""));
        ss[60] = decode(toCharBuffer(""));
        ss[61] = decode(toCharBuffer(""));
        ss[62] = decode(toCharBuffer(""));
        ss[63] = decode(toCharBuffer(""));
        ss[64] = decode(toCharBuffer(""));
        ss[65] = decode(toCharBuffer(""));
        ss[66] = decode(toCharBuffer(""));
        ss[67] = decode(toCharBuffer(""));
        ss[68] = decode(toCharBuffer(""));
        ss[69] = decode(toCharBuffer(""));
        ss[70] = decode(toCharBuffer(""));
        ss[71] = decode(toCharBuffer(""));
        ss[72] = decode(toCharBuffer(""));
        ss[73] = decode(toCharBuffer(""));
        ss[74] = decode(toCharBuffer(""));
        ss[75] = decode(toCharBuffer(""));
        ss[76] = decode(toCharBuffer(""));
        ss[77] = decode(toCharBuffer(""));
        ss[78] = decode(toCharBuffer(""));
        ss[79] = decode(toCharBuffer(""));
        ss[80] = decode(toCharBuffer(""));
        ss[81] = decode(toCharBuffer(""));
        ss[82] = decode(toCharBuffer(""));
        ss[83] = decode(toCharBuffer(""));
        ss[84] = decode(toCharBuffer(""));
        ss[85] = decode(toCharBuffer(""));
        ss[86] = decode(toCharBuffer(""));
        ss[87] = decode(toCharBuffer(""));
        ss[88] = decode(toCharBuffer(""));
        ss[89] = decode(toCharBuffer(""));
        ss[90] = decode(toCharBuffer(""));
        ss[91] = decode(toCharBuffer(""));
        ss[92] = decode(toCharBuffer(""));
        ss[93] = decode(toCharBuffer(""));
        ss[94] = decode(toCharBuffer(""));
        ss[95] = decode(toCharBuffer(""));
        ss[96] = decode(toCharBuffer(""));
        ss[97] = decode(toCharBuffer(""));
        ss[98] = decode(toCharBuffer(""));
        ss[99] = decode(toCharBuffer(""));
        ss[100] = decode(toCharBuffer(""));
        ss[101] = decode(toCharBuffer(""));
        ss[102] = decode(toCharBuffer(""));
        ss[103] = decode(toCharBuffer(""));
        ss[104] = decode(toCharBuffer(""));
        ss[105] = decode(toCharBuffer(""));
        ss[106] = decode(toCharBuffer(""));
        ss[107] = decode(toCharBuffer(""));
        ss[108] = decode(toCharBuffer(""));
        ss[109] = decode(toCharBuffer(""));
        ss[110] = decode(toCharBuffer(""));
        ss[111] = decode(toCharBuffer(""));
        ss[112] = decode(toCharBuffer(""));
        ss[113] = decode(toCharBuffer(""));
        ss[114] = decode(toCharBuffer(""));
        ss[115] = decode(toCharBuffer(""));
        ss[116] = decode(toCharBuffer(""));
        S = ss;
        // Both singletons start empty and are created lazily by getInstance.
        defaultInstance = null;
        namedInstance = null;
    }

    /**
     * Public constructor that opens with VERSION and a null cursor factory, then runs onCreate on
     * the helper's database right away. The creation statements therefore run on every
     * construction, not only when the file is first made, and onCreate's catch keeps a failing
     * statement from aborting construction.
     */
    public AdDatabaseHelper(Context context, String name) {
        this(context, name, null, VERSION);
        onCreate(getDb());
    }

    /**
     * Private constructor that passes everything straight to BaseOpenHelper; it is used only by
     * the public constructor so the version stays fixed at VERSION.
     */
    private AdDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 获取单例
     *
     * @param context
     * @param name
     * @return
     */
    public static synchronized AdDatabaseHelper getInstance(Context context, String name) {
        // Two instances are cached, one for any non-null name and one for DEFAULT_NAME. Because
        // namedInstance is created only once, a second call with a different non-null name still
        // gets the helper opened under the first name. The method is synchronized, so two threads
        // cannot both see null and build two helpers; an SQLException from construction is
        // rethrown unchanged and leaves the cache field null.
        try {
            if (name != null) {
                if (namedInstance == null) {
                    namedInstance = new AdDatabaseHelper(context, name);
                }
                return namedInstance;
            } else {
                if (defaultInstance == null) {
                    defaultInstance = new AdDatabaseHelper(context, DEFAULT_NAME);
                }
                return defaultInstance;
            }
        } catch (SQLException se) {
            throw se;
        }
    }

    /**
     * Formats the current time with the pattern in S[98]. A new SimpleDateFormat is built on each
     * call, so no formatter instance is shared between threads. saveBlob stores the result with
     * each blob.
     */
    protected static String currentTimestamp() {
        SimpleDateFormat timestampFormat = new SimpleDateFormat(S[98]);
        return timestampFormat.format(new Date());
    }

    // 按位异或解码字符串
    private static String decode(char[] chars) {
        // XORs each char in place with a key picked by its position modulo 5, so the key sequence
        // repeats every five chars; for example position 7 gives 7 % 5 = 2 and uses the third key.
        // The caller's array is changed. The result is interned, so equal decoded strings share
        // one String instance.
        final int length = chars.length;
        for (int i = 0; length > i; i++)
            chars[i] ^= switch (i % 5) {
                case 0 -> 42;
                case 1 -> 16;
                case 2 -> 70;
                case 3 -> 83;
                default -> 46;
            };
        // Interning lets decoded SQL text and column names that are equal be the same object
        // everywhere they are used.
        return new String(chars).intern();
    }

    /**
     * Turns the source string into a char array for decode. Arrays shorter than two chars get one
     * extra XOR of their first char with '.' before decode applies its positional keys.
     */
    private static char[] toCharBuffer(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '.';
        }
        return chars;
    }

    /**
     * Runs the delete statement S[26] with the id bound as a Long argument.
     */
    public void deleteById(long id) {
        getDb().execSQL(S[26], new Object[]{Long.valueOf(id)});
    }

    /**
     * Inserts a record with statement S[7] only when the count query finds no row for enc_url. The
     * URL and name are encoded before binding and stored with a flag of 1 when defaultUrl is true
     * and 0 otherwise. An insert failure is printed and swallowed, so the caller cannot tell
     * whether a row was written.
     */
    public void insertRecordIfAbsent(long id, String enc_url, String assetsUrl, boolean defaultUrl, String name, String path) {
        Logger.noop(new StringBuilder(S[8]).append(path).toString());
        SQLiteDatabase db = getDb();
        int i = 0;
        // The URL is appended to the query text instead of being bound, and the first column of
        // the first row is read as the match count.
        Cursor cursor = db.rawQuery(new StringBuilder(S[9]).append(enc_url).append("").toString(), null);
        if (cursor.moveToNext()) {
            i = cursor.getInt(0);
        }
        cursor.close();
        // A count of zero, or no row at all, means no matching record yet; any other count skips
        // the insert.
        if (i == 0) {
            String sql = S[7];
            try {
                // The two branches differ only in the flag bound in fourth position: 1 or 0.
                if (defaultUrl)
                    db.execSQL(sql, new Object[]{Long.valueOf(id),
                            AdConfig.encode(enc_url), assetsUrl,
                            Integer.valueOf(1), AdConfig.encode(name),
                            path});
                else
                    db.execSQL(sql, new Object[]{Long.valueOf(id),
                            AdConfig.encode(enc_url), assetsUrl,
                            Integer.valueOf(0), AdConfig.encode(name),
                            path});
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }
    }

    /**
     * Runs the nine creation statements in a fixed order inside one try. If one throws, the rest
     * are skipped and the exception is only printed, so a partly created schema is possible and
     * shows up later when other methods run.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.noop(S[44]);
        try {
            db.execSQL(S[37]);
            db.execSQL(S[40]);
            db.execSQL(S[39]);
            db.execSQL(S[41]);
            db.execSQL(S[35]);
            db.execSQL(S[38]);
            db.execSQL(S[36]);
            db.execSQL(S[43]);
            db.execSQL(S[42]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs nine statements from S[72] to S[80], then onCreate, so the schema is rebuilt at the
     * current version. Unlike onCreate, nothing here catches exceptions, so a failing statement
     * aborts the upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(S[74]);
        db.execSQL(S[72]);
        db.execSQL(S[76]);
        db.execSQL(S[75]);
        db.execSQL(S[79]);
        db.execSQL(S[73]);
        db.execSQL(S[78]);
        db.execSQL(S[77]);
        db.execSQL(S[80]);
        onCreate(db);
    }

    /**
     * Writes a cached ad record in three steps: S[112] runs with record.key bound, the table is
     * capped, and the new row is inserted with S[111]. The URL, text, image and link are encoded
     * before binding and are decoded again by loadRecord.
     */
    public void insertRecord(CacheEntry record) {
        SQLiteDatabase db = getDb();
        db.execSQL(S[112], new Object[]{record.key});
        Cursor secondListCursor = db.rawQuery(S[110], null);
        if (secondListCursor != null) {
            try {
                // Cap of 20 rows: when 20 or more exist, the row whose first column comes first in
                // S[110]'s result is deleted before the insert. For example, with 20 rows one is
                // removed and one added, leaving 20; only one row goes per call, so 23 rows become
                // 23 again, not 20.
                if (secondListCursor.getCount() >= 20) {
                    secondListCursor.moveToFirst();
                    // The first column value is appended to S[113] as SQL text, not bound.
                    db.execSQL(new StringBuilder(S[113]).append(secondListCursor.getString(0)).toString());
                }
            } catch (SQLException sqle) {
                throw sqle;
            }
        }
        secondListCursor.close();
        // The bound values must stay in the order S[111]'s placeholders expect: id, name, encoded
        // URL, type, width, height, encoded text, encoded image, encoded link.
        db.execSQL(
                S[111],
                new Object[]{record.id, record.getName(), AdConfig.encode(record.getUrl()), record.getType(), Integer.valueOf(record.getWidth()), Integer.valueOf(record.getHeight()),
                        AdConfig.encode(record.getText()), AdConfig.encode(record.getImage()), AdConfig.encode(record.getLink())});
    }

    /**
     * 插入记录
     *
     * @param loadPages
     * @param site_id
     */
    public void insertRecordWithTag(CacheEntry loadPages, String site_id) {
        // Same 20-row cap as insertRecord, applied to S[49]'s result, then inserts the entry with
        // the given site id through S[48]. Index and width are bound as Strings, not Integers, so
        // they reach the database as text values.
        SQLiteDatabase db = getDb();
        Cursor cursor = db.rawQuery(S[49], null);
        if (cursor != null) {
            try {
                if (cursor.getCount() >= 20) {
                    cursor.moveToFirst();
                    String id = cursor.getString(0);
                    // Deletes by the first column of the first row in the query result, appended
                    // to S[47] as text.
                    db.execSQL(new StringBuilder(S[47]).append(id).toString());
                }
            } catch (SQLException se) {
                throw se;
            }
        }
        cursor.close();
        db.execSQL(S[48],
                new Object[]{loadPages.id, Integer.valueOf(loadPages.getIndex()).toString(), site_id, Integer.valueOf(loadPages.getWidth()).toString()});
    }

    /**
     * Inserts one download range: URL, task id, start and end positions and completed size, in the
     * order S[116] expects. queryDownloads reads these same fields back.
     */
    public void insertDownload(DownloadTask task) {
        getDb().execSQL(S[116], new Object[]{task.url, Integer.valueOf(task.id),
                Integer.valueOf(task.startPos), Integer.valueOf(task.endPos), Integer.valueOf(task.completeSize)});
    }

    /**
     * Runs S[96] with the key bound; the Long is bound as it is, so a null key is bound as a SQL
     * NULL argument.
     */
    public void deleteByKey(Long key) {
        getDb().execSQL(S[96], new Object[]{key});
    }

    /**
     * Writes one entry built from a map: the values under S[32], S[30] and KEY_PATH are cast to
     * String and encoded, and a constant 0 is bound in fourth position. getEntriesMap builds maps
     * with those same three keys, so its output can be fed back here. A value that is not a String
     * throws ClassCastException.
     */
    public void insertFromMap(Long key, HashMap m) {
        getDb().execSQL(S[105],
                new Object[]{
                        key,
                        AdConfig.encode((String) m
                                .get(S[32])),
                        AdConfig.encode((String) m
                                .get(S[30])), Integer.valueOf(0),
                        AdConfig.encode((String) m
                                .get(KEY_PATH))});
    }

    /**
     * Binding order is status, then download id, then progress, and it must match the placeholders
     * in S[11]; swapping them would write progress into the status slot.
     */
    public void updateStatus(String dlId, int progress, int status) {
        getDb().execSQL(S[11], new Object[]{Integer.valueOf(status),
                dlId, Integer.valueOf(progress)});
    }

    /**
     * Rebuilds the value by encoding it with the platform default charset and decoding those bytes
     * with the charset named by S[13], then runs S[107] with the value before the key. A null
     * value throws NullPointerException from getBytes; an unsupported charset or SQL failure is
     * printed and nothing is written.
     */
    public void updateValue(String key, String value) {
        String sql = S[107];
        SQLiteDatabase db = getDb();
        try {
            db.execSQL(sql, new Object[]{new String(value.getBytes(), S[13]), key});
        } catch (SQLException se) {
            se.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a row through S[52] only when the count query S[53] finds no match for enc_url. The
     * description is rebuilt through the S[13] charset as in updateValue, width, height and day
     * count are encoded, and the URL and image are bound as they are. Failures are printed and
     * swallowed.
     */
    public void insertIfNotExists(String enc_url, String description, String image, String width, String height, String dayCount) {
        SQLiteDatabase db = getDb();
        Cursor cursor = db.rawQuery(new StringBuilder(S[53]).append(enc_url).append("").toString(), null);
        int i = 0;
        if (cursor.moveToNext()) {
            i = cursor.getInt(0);
        }
        cursor.close();
        // Insert only when the first-column count is zero or the query returned no row.
        if (i == 0) {
            String sql = S[52];
            try {
                db.execSQL(sql, new Object[]{enc_url, new String(
                        description.getBytes(), S[13]), image,
                        AdConfig.encode(width),
                        AdConfig.encode(height),
                        AdConfig.encode(dayCount)});
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存二进制数据到数据库
     *
     * @param url
     * @param blob
     */
    public void saveBlob(String url, byte[] blob) {
        // Stores a blob under its URL with the current timestamp in table S[4], using S[3] as the
        // null-column hack for insert. Any exception is swallowed without a trace, so a failed
        // insert is silent. trimRecords then runs after every call, success or not, to keep the
        // table near 20 rows.
        try {
            SQLiteDatabase db = getDb();
            ContentValues cv = new ContentValues();
            cv.put(S[2], url);
            cv.put(S[1], AdDatabaseHelper
                    .currentTimestamp());
            // The blob goes into column S[0], the same column getBlob later selects from table
            // S[4].
            cv.put(S[0], blob);
            db.insert(S[4], S[3], cv);
        } catch (Exception e) {

        }
        trimRecords();
    }

    /**
     * Inserts each DownloadTask through insertDownload in list order. Each element is cast to
     * DownloadTask, so any other element type throws ClassCastException. No transaction wraps the
     * loop here, so rows written before a failing element stay in the database.
     */
    public void insertDownloads(List downloads) {
        Iterator iter = downloads.iterator();
        while (true) {
            try {
                if (iter.hasNext()) {
                    DownloadTask task = (DownloadTask) iter.next();
                    insertDownload(task);
                } else {
                    break;
                }
            } catch (SQLException se) {
                throw se;
            }
        }
    }

    /**
     * Same check-then-insert flow as insertIfNotExists, but uses S[102], binds width without
     * encoding, adds an encoded seventh value, and tells the caller what happened. Returns true
     * when a matching row already existed and nothing was written; returns false when the insert
     * ran, including when it failed and the error was only printed.
     */
    public boolean insertIfMissing(String enc_url, String description, String image, String width, String height, String dayCount, String ano) {
        SQLiteDatabase db = getDb();
        Cursor cursor = db.rawQuery(new StringBuilder(S[53]).append(enc_url).append("").toString(), null);
        int i = 0;
        boolean exists;
        if (cursor.moveToNext()) {
            i = cursor.getInt(0);
        }
        cursor.close();
        if (i == 0) {
            exists = false;
            String sql = S[102];
            try {
                db.execSQL(sql,
                        new Object[]{
                                enc_url,
                                new String(
                                        description.getBytes(),
                                        S[13]),
                                image, width,
                                AdConfig.encode(height),
                                AdConfig.encode(dayCount),
                                AdConfig.encode(ano)});
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            exists = true;
        }
        return exists;
    }

    /**
     * Runs S[50] with the key bound.
     */
    public void deleteTask(Long key) {
        this.getDb().execSQL(S[50], new Object[]{key});
    }

    /**
     * Runs S[54] with the name bound.
     */
    public void deleteByName(String name) {
        this.getDb().execSQL(S[54], new Object[]{name});
    }

    /**
     * Binding order is the new description first, then the URL that selects the row, matching
     * S[100].
     */
    public void updateName(String enc_url, String description) {
        this.getDb()
                .execSQL(S[100], new Object[]{description, enc_url});
    }

    /**
     * Runs S[104] with the download id bound.
     */
    public void deleteEntry(Long dlId) {
        getDb().execSQL(S[104], new Object[]{dlId});
    }

    /**
     * Runs S[89] with the URL bound as it is, not encoded.
     */
    public void deleteByUrl(String enc_url) {
        getDb().execSQL(S[89], new Object[]{enc_url});
    }

    /**
     * Binds the image value before the URL, matching S[82]'s placeholder order.
     */
    public void updateUrl(String enc_url, String img) {
        this.getDb()
                .execSQL(S[82], new Object[]{img, enc_url});
    }

    /**
     * Reads every row of S[90] into a map of maps, keyed by the String in column S[95]. Each inner
     * map holds the id and date as String forms of longs, the name and URL decoded through
     * AdConfig, and the path as stored. Rows with the same S[95] value overwrite each other, so
     * the last row read wins.
     */
    public HashMap loadAll() {
        HashMap entryMap = new HashMap();
        SQLiteDatabase db = getDb();
        Cursor cursor = db.rawQuery(S[90], null);
        try {
            while (cursor.moveToNext()) {
                HashMap entryHash = new HashMap();
                entryHash.put(
                        KEY_ID,
                        Long.valueOf(
                                cursor.getLong(cursor
                                        .getColumnIndex(S[93])))
                                .toString());
                entryHash.put(
                        KEY_DATE,
                        Long.valueOf(
                                cursor.getLong(cursor
                                        .getColumnIndex(S[92])))
                                .toString());
                entryHash.put(
                        KEY_NAME,
                        AdConfig.decode(cursor
                                .getString(cursor
                                        .getColumnIndex(S[94]))));
                entryHash.put(
                        KEY_URL,
                        AdConfig.decode(cursor
                                .getString(cursor
                                        .getColumnIndex(S[91]))));
                entryHash.put(
                        KEY_PATH,
                        cursor.getString(cursor.getColumnIndex(S[14])));
                String statusKey = cursor.getString(cursor
                        .getColumnIndex(S[95]));
                // HashMap.put replaces any earlier entry under the same key here.
                entryMap.put(statusKey, entryHash);
            }
        } catch (SQLException se) {
            throw se;
        }
        // The cursor is closed only after the loop; an exception inside the loop leaves it open.
        cursor.close();
        return entryMap;
    }

    /**
     * Runs S[97] with the path bound.
     */
    public void deleteByPath(String path) {
        getDb().execSQL(S[97], new Object[]{path});
    }

    /**
     * Two statements run in sequence with the same encoded assets value: S[23] first, then S[24]
     * with the encoded URL added. No transaction is opened here, so a failure in the second leaves
     * the first one's effect in place.
     */
    public void replaceRecord(String assets, String url) {
        SQLiteDatabase db = getDb();
        db.execSQL(S[23], new Object[]{AdConfig.encode(assets)});
        db.execSQL(S[24],
                new Object[]{AdConfig.encode(assets), AdConfig.encode(url)});
    }

    /**
     * Runs S[25] with the site id bound.
     */
    public void deleteByTag(String site_id) {
        getDb().execSQL(S[25], new Object[]{site_id});
    }

    /**
     * Reads the first column of S[101]'s first row as a count and returns true when it is zero or
     * there is no row at all.
     */
    public boolean isEmpty() {
        boolean isEmpty;
        SQLiteDatabase db = getDb();
        int i = 0;
        Cursor cursor = db.rawQuery(S[101], null);
        if (cursor.moveToNext())
            i = cursor.getInt(0);
        try {
            cursor.close();
            isEmpty = i == 0;
            return isEmpty;
        } catch (SQLException se) {
            throw se;
        }
    }

    /**
     * Builds DownloadTask objects from S[15], one per row, with the title rebuilt through the
     * S[13] charset and the other fields copied as strings. AdConfig.flowFlag is read once at
     * entry. When it is false, the method closes the cursor and returns the list as soon as the
     * rows run out.
     */
    public List getAllDownloads() {
        DownloadTask dlInfo = null;
        boolean flowFlag = AdConfig.flowFlag;
        List downloadsList = new ArrayList();
        SQLiteDatabase db = getDb();
        Cursor cursor = db.rawQuery(S[15], null);
        while (true) {
            if (cursor.moveToNext()) {
                dlInfo = new DownloadTask();
                dlInfo.url = cursor
                        .getString(cursor
                                .getColumnIndex(S[12]));
                // If the S[13] charset is unsupported, the exception is printed and title stays at
                // the DownloadTask default.
                try {
                    dlInfo.title = new String(
                            cursor.getString(
                                    cursor.getColumnIndex(S[16]))
                                    .getBytes(), S[13]);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                dlInfo.icon = cursor
                        .getString(cursor
                                .getColumnIndex(S[21]));
                dlInfo.path = cursor
                        .getString(cursor
                                .getColumnIndex(S[5]));
                dlInfo.type = cursor
                        .getString(cursor
                                .getColumnIndex(S[19]));
                dlInfo.info = cursor
                        .getString(cursor
                                .getColumnIndex(S[17]));
                dlInfo.tag = cursor
                        .getString(cursor
                                .getColumnIndex(S[22]));
                dlInfo.note = cursor
                        .getString(cursor
                                .getColumnIndex(S[18]));
                dlInfo.savePath = cursor
                        .getString(cursor
                                .getColumnIndex(S[14]));
            } else {
                // Reached once the cursor has no more rows; the cursor is closed before the return
                // check.
                cursor.close();
                if (!flowFlag)
                    return downloadsList;
            }
            // Each row's task is appended right after its fields are filled.
            downloadsList.add(dlInfo);
            Logger.noop(new StringBuilder(S[20])
                    .append(dlInfo.url).toString());
        }
    }

    /**
     * Logs the source through Logger.noop, then runs S[108] with it bound.
     */
    public void removeDownload(String src) {
        Logger.noop(new StringBuilder(S[109]).append(src)
                .toString());
        SQLiteDatabase db = getDb();
        db.execSQL(S[108], new Object[]{src});
    }

    /**
     * Returns the S[5] column of the first row matched by S[6] with enc_url appended to the query
     * text, or null when no row matches.
     */
    public String findPath(String enc_url) {
        String path = null;
        SQLiteDatabase db = getDb();
        Cursor cursor = db.rawQuery(new StringBuilder(S[6]).append(enc_url).append("").toString(), null);
        try {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                path = cursor.getString(cursor
                        .getColumnIndex(S[5]));
                cursor.close();
            }
        } catch (SQLException se) {
            throw se;
        }
        return path;
    }

    /**
     * Builds a map from download id to DownloadTask from S[99]'s rows; tasks with the same id
     * overwrite each other, so the last row wins. Unlike getAllDownloads, the title is copied as
     * stored, with no charset rebuild. flowFlag is read once at entry, and when false the cursor
     * is closed and the map returned once the rows run out.
     */
    public HashMap getDownloadsMap() {
        boolean flowFlag = AdConfig.flowFlag;
        HashMap downloadsMap = new HashMap();
        SQLiteDatabase db = getDb();
        Cursor cursor = db.rawQuery(S[99], null);
        while (true) {
            try {
                // This inner loop runs only when no next row exists; a row that is found falls
                // through to the task-building code below.
                while (!cursor.moveToNext()) {
                    cursor.close();
                    if (!flowFlag)
                        return downloadsMap;
                }
            } catch (SQLException se) {
                throw se;
            }
            DownloadTask dlInfo = new DownloadTask();
            dlInfo.id = cursor
                    .getInt(cursor
                            .getColumnIndex(S[45]));
            dlInfo.url = cursor
                    .getString(cursor
                            .getColumnIndex(S[12]));
            dlInfo.title = cursor
                    .getString(cursor
                            .getColumnIndex(S[16]));
            dlInfo.icon = cursor
                    .getString(cursor
                            .getColumnIndex(S[21]));
            dlInfo.path = cursor
                    .getString(cursor
                            .getColumnIndex(S[5]));
            dlInfo.type = cursor
                    .getString(cursor
                            .getColumnIndex(S[19]));
            dlInfo.info = cursor
                    .getString(cursor
                            .getColumnIndex(S[17]));
            dlInfo.tag = cursor
                    .getString(cursor
                            .getColumnIndex(S[22]));
            dlInfo.note = cursor
                    .getString(cursor
                            .getColumnIndex(S[18]));
            dlInfo.savePath = cursor
                    .getString(cursor
                            .getColumnIndex(S[14]));
            downloadsMap.put(Integer.valueOf(dlInfo.id), dlInfo);
        }
    }

    /**
     * Looks up one download by URL through S[46], with the URL bound as a selection argument. A
     * task is returned only when exactly one row matches; zero or several matches give null. The
     * title is rebuilt through the S[13] charset as in getAllDownloads.
     */
    public DownloadTask findDownload(String enc_url) {
        SQLiteDatabase db = getDb();
        Cursor cursor = db.rawQuery(S[46], new String[]{enc_url});
        if (cursor != null) {
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                DownloadTask dlInfo = new DownloadTask();
                dlInfo.id = cursor
                        .getInt(cursor
                                .getColumnIndex(S[45]));
                dlInfo.url = cursor
                        .getString(cursor
                                .getColumnIndex(S[12]));
                try {
                    dlInfo.title = new String(
                            cursor.getString(cursor
                                    .getColumnIndex(S[16]))
                                    .getBytes(), S[13]);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                dlInfo.icon = cursor
                        .getString(cursor
                                .getColumnIndex(S[21]));
                dlInfo.path = cursor
                        .getString(cursor
                                .getColumnIndex(S[5]));
                dlInfo.type = cursor
                        .getString(cursor
                                .getColumnIndex(S[19]));
                dlInfo.info = cursor
                        .getString(cursor
                                .getColumnIndex(S[17]));
                dlInfo.tag = cursor
                        .getString(cursor
                                .getColumnIndex(S[22]));
                dlInfo.note = cursor
                        .getString(cursor
                                .getColumnIndex(S[18]));
                dlInfo.savePath = cursor
                        .getString(cursor
                                .getColumnIndex(S[14]));
                cursor.close();
                return dlInfo;
            }
        }
        return null;
    }

    /**
     * Same row-to-DownloadTask mapping as getDownloadsMap, reading from S[51] instead, keyed by id
     * with later rows replacing earlier ones. flowFlag is read once at entry and, when false, ends
     * the method once the cursor is exhausted.
     */
    public HashMap getAllDownloadsMap() {
        boolean flowFlag = AdConfig.flowFlag;
        HashMap objectMap = new HashMap();
        SQLiteDatabase db = getDb();
        Cursor cursor = db.rawQuery(S[51], null);
        while (true) {
            try {
                while (!cursor.moveToNext()) {
                    cursor.close();
                    if (!flowFlag)
                        return objectMap;
                }
            } catch (SQLException se) {
                throw se;
            }
            DownloadTask obj = new DownloadTask();
            obj.id = cursor
                    .getInt(cursor
                            .getColumnIndex(S[45]));
            obj.url = cursor
                    .getString(cursor
                            .getColumnIndex(S[12]));
            obj.title = cursor
                    .getString(cursor
                            .getColumnIndex(S[16]));
            obj.icon = cursor
                    .getString(cursor
                            .getColumnIndex(S[21]));
            obj.path = cursor
                    .getString(cursor
                            .getColumnIndex(S[5]));
            obj.type = cursor
                    .getString(cursor
                            .getColumnIndex(S[19]));
            obj.info = cursor
                    .getString(cursor
                            .getColumnIndex(S[17]));
            obj.tag = cursor
                    .getString(cursor
                            .getColumnIndex(S[22]));
            obj.note = cursor
                    .getString(cursor
                            .getColumnIndex(S[18]));
            obj.savePath = cursor
                    .getString(cursor
                            .getColumnIndex(S[14]));
            objectMap.put(Integer.valueOf(obj.id), obj);
        }
    }

    /**
     * 获取记录
     *
     * @param str
     * @return
     */
    public String getValue(String str) {
        // Loads every key/value pair through getAllPairs on each call, then looks up one key, so
        // each lookup costs a full table read. Returns null when the key is absent and also when
        // the stored value is null.
        HashMap m = getAllPairs();
        try {
            return m.containsKey(str) ? (String) m.get(str) : null;
        } catch (SQLException se) {
            throw se;
        }
    }

    /**
     * Reads S[33]'s rows through getReadableDb, not getDb, into a map from the long in column
     * S[28] to a map of three decoded values under the keys S[32], S[30] and KEY_PATH.
     * insertFromMap accepts maps with that same shape. Rows with the same id overwrite each other.
     */
    public HashMap getEntriesMap() {
        HashMap cacheMap = new HashMap();
        SQLiteDatabase database = getReadableDb();
        Cursor cursor = database.rawQuery(S[33], null);
        try {
            while (cursor.moveToNext()) {
                HashMap m = new HashMap();
                m.put(S[32],
                        AdConfig.decode(cursor
                                .getString(cursor
                                        .getColumnIndex(S[29]))));
                m.put(S[30],
                        AdConfig.decode(cursor
                                .getString(cursor
                                        .getColumnIndex(S[12]))));
                m.put(KEY_PATH,
                        AdConfig.decode(cursor
                                .getString(cursor
                                        .getColumnIndex(S[31]))));
                cacheMap.put(Long.valueOf(cursor.getLong(cursor.getColumnIndex(S[28]))), m);
                // The log line carries the id and the raw S[12] column, not the decoded value.
                Logger.noop(new StringBuilder(S[27])
                        .append(Long.valueOf(cursor.getLong(cursor.getColumnIndex(S[28]))).toString())
                        .append(cursor.getString(cursor.getColumnIndex(S[12])))
                        .toString());
            }
        } catch (SQLException se) {
            throw se;
        }
        cursor.close();
        return cacheMap;
    }

    /**
     * Returns every row of S[65] as a map from the decoded S[56] column to the decoded S[64]
     * column; a repeated key keeps the value from the last row read.
     */
    public HashMap getAllPairs() {
        HashMap allData = new HashMap();
        SQLiteDatabase database = getDb();
        Cursor cursor = database.rawQuery(S[65], null);
        try {
            while (cursor.moveToNext()) {
                allData.put(
                        AdConfig.decode(cursor
                                .getString(cursor
                                        .getColumnIndex(S[56]))),
                        AdConfig.decode(cursor
                                .getString(cursor
                                        .getColumnIndex(S[64]))));
            }
        } catch (SQLException se) {
            throw se;
        }
        cursor.close();
        return allData;
    }

    /**
     * Counts rows through S[103] with the URL appended to the query text and returns true when the
     * count is zero or the query returns no row; it is the inverse of a presence test.
     */
    public boolean isAbsent(String url) {
        boolean isAbsent;
        SQLiteDatabase db = getDb();
        int i = 0;
        Cursor cursor = db.rawQuery(
                new StringBuilder(S[103]).append(url).append("").toString(), null);
        if (cursor.moveToNext())
            i = cursor.getInt(0);
        try {
            cursor.close();
            isAbsent = i == 0;
            return isAbsent;
        } catch (SQLException se) {
            throw se;
        }
    }

    /**
     * @param id
     */
    public void deleteByIdentifier(String id) {
        // Runs S[10] with the id bound as a String.
        getDb().execSQL(S[10], new Object[]{id});
    }

    /**
     * Appends the caller's text to S[70] and maps each returned row to a DownloadTask carrying
     * only URL, id, start and end positions and completed size, the fields insertDownload writes.
     * The text becomes part of the SQL itself, so it must already be valid SQL for that spot. An
     * empty result gives an empty list.
     */
    public List queryDownloads(String query) {
        List downloadsList = new ArrayList();
        SQLiteDatabase db = getDb();
        Cursor cursor = db.rawQuery(new StringBuilder(S[70]).append(query).append("").toString(), null);
        try {
            while (cursor.moveToNext()) {
                DownloadTask dlInfo = new DownloadTask();
                dlInfo.url = cursor.getString(
                        cursor.getColumnIndex(S[12]));
                dlInfo.id = cursor.getInt(
                        cursor.getColumnIndex(S[71]));
                dlInfo.startPos = cursor.getInt(cursor
                        .getColumnIndex(S[68]));
                dlInfo.endPos = cursor.getInt(cursor
                        .getColumnIndex(S[66]));
                dlInfo.completeSize = cursor.getInt(cursor
                        .getColumnIndex(S[69]));
                downloadsList.add(dlInfo);
                Logger.noop(new StringBuilder(S[67])
                        .append(dlInfo.completeSize).toString());
            }
        } catch (SQLException se) {
            throw se;
        }
        cursor.close();
        return downloadsList;
    }

    /**
     * Keeps table S[4], which saveBlob writes, near 20 rows: when more than 20 exist, the row
     * whose first column comes first in an unordered query is deleted. For example, 21 rows become
     * 20; 25 rows become 24, because only one row is removed per call. Any failure is printed and
     * swallowed.
     */
    public void trimRecords() {
        try {
            SQLiteDatabase db = getDb();
            Cursor cursor = db.query(S[4], null, null,
                    null, null, null, null);
            if (cursor.getCount() > 20) {
                cursor.moveToFirst();
                String oldestId = cursor.getString(0);
                // The first column's value is appended to S[81] as SQL text, not bound.
                db.execSQL(new StringBuilder(S[81])
                        .append(oldestId).toString());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first row of S[59] as a CacheEntry, or null when there is none. URL, text, image
     * and link are decoded through AdConfig, mirroring the encoding insertRecord applies; id, name
     * and type are read as stored, and width and height as ints.
     */
    public CacheEntry loadRecord() {
        CacheEntry record = null;
        SQLiteDatabase db = getDb();
        Cursor cursor = db.rawQuery(S[59], null);
        if (cursor != null) {
            try {
                if (cursor.getCount() >= 1) {
                    cursor.moveToFirst();
                    record = new CacheEntry();
                    record.setId(cursor
                            .getString(cursor
                                    .getColumnIndex(S[57])));
                    record.setName(cursor
                            .getString(cursor
                                    .getColumnIndex(S[56])));
                    record.setUrl(AdConfig
                            .decode(cursor
                                    .getString(cursor
                                            .getColumnIndex(S[12]))));
                    record.setType(cursor
                            .getString(cursor
                                    .getColumnIndex(S[62])));
                    record.setWidth(cursor
                            .getInt(cursor
                                    .getColumnIndex(S[55])));
                    record.setHeight(cursor
                            .getInt(cursor
                                    .getColumnIndex(S[61])));
                    record.setText(AdConfig
                            .decode(cursor
                                    .getString(cursor
                                            .getColumnIndex(S[60]))));
                    record.setImage(AdConfig
                            .decode(cursor
                                    .getString(cursor
                                            .getColumnIndex(S[63]))));
                    record.setLink(AdConfig
                            .decode(cursor
                                    .getString(cursor
                                            .getColumnIndex(S[58]))));
                    cursor.close();
                }
            } catch (SQLException e) {
                throw e;
            }
        }
        return record;
    }

    /**
     * Appends the caller's clause to S[34] and runs the result, so the clause is SQL text that
     * must fit after S[34].
     */
    public void deleteWhere(String whereClause) {
        getDb().execSQL(new StringBuilder(S[34])
                .append(whereClause).append("").toString());
    }

    /**
     * Builds a ConfigList from every row of S[88], putting three column values into each
     * ConfigItem under the keys S[84], S[86] and S[83]. The result of add is assigned back to
     * newItems, so the list returned by add is the one kept. Any exception is swallowed and the
     * items collected so far are returned, down to an empty list.
     */
    public ConfigList loadItems() {
        ConfigList newItems = new ConfigList();
        try {
            SQLiteDatabase db = getDb();
            Cursor cursor = db.rawQuery(S[88],
                    null);
            while (cursor.moveToNext()) {
                ConfigItem item = new ConfigItem();
                item.put(
                        S[84],
                        cursor.getString(cursor
                                .getColumnIndex(S[85])));
                item.put(
                        S[86],
                        cursor.getString(cursor
                                .getColumnIndex(S[87])));
                item.put(
                        S[83],
                        cursor.getString(cursor
                                .getColumnIndex(S[55])));
                newItems = newItems.add(item);
            }
            cursor.close();
        } catch (Exception ex) {

        }
        return newItems;
    }

    /**
     * 判断记录是否存在
     *
     * @param url
     * @return
     */
    public boolean exists(String url) {
        // Tests table S[4], the one saveBlob writes, for a row matching selection S[106] with the
        // URL bound, then logs one of two verbose messages for found and not found. A query
        // failure is printed and reported as false, the same as no match.
        boolean exists = false;
        try {
            SQLiteDatabase db = getDb();
            Cursor cursor = db.query(S[4], null,
                    S[106], new String[]{url}, null,
                    null, null);
            int length = 0;
            try {
                if (cursor != null) {
                    length = cursor.getCount();
                    if (length > 0)
                        exists = true;
                }
            } catch (Exception e) {
                throw e;
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (exists)
                Logger.verbose(S[115]);
            else
                Logger.verbose(S[114]);
        } catch (Exception e) {
            throw e;
        }
        return exists;
    }

    /**
     * 获取二进制数据记录
     *
     * @param url
     * @return
     */
    public byte[] getBlob(String url) {
        // Reads the blob column S[0] from table S[4] for the row matching selection S[106] with
        // the URL bound, the column and table saveBlob writes. Returns null when no row matches;
        // when several match, the first row's blob is returned. A query failure is printed and
        // returns null.
        byte[] blob = null;
        Cursor c = null;
        try {
            c = getDb().query(S[4],
                    new String[]{S[0]}, S[106],
                    new String[]{url}, null, null, null);
            if (c != null && c.getCount() != 0) {
                if (c.moveToFirst()) {
                    blob = c.getBlob(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return blob;
        }
        // On the normal path the cursor is closed here, and an error while closing is only
        // printed, so the blob read already is still returned.
        if (c != null)
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return blob;
    }
}
