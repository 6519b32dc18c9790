package ctrip.business.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ctrip.base.component.CtripBaseApplication;

/**
 * Stand-in for the platform's database manager, over Android's SQLite. A database is built on
 * first use by the script assets/db/NAME.sql that the app ships, and runs the named statements of
 * assets/db/NAME.sql.properties, whose :name placeholders are bound to the values of that name.
 */
public class DbManage {
    public enum DBType {
        DB_Flight("ctrip_flight.db");

        public final String fileName;

        DBType(String fileName) {
            this.fileName = fileName;
        }
    }

    private static final Pattern PARAMETER = Pattern.compile(":(\\w+)");

    private final DBType type;

    private DbManage(DBType type) {
        this.type = type;
    }

    public static DbManage getInstance(DBType type) {
        return new DbManage(type);
    }

    public void excuteBySqlAndMapInTx(String sqlName, Map<String, Object> params) {
        List<Object> args = new ArrayList<>();
        String sql = bind(sqlName, params, args);
        SQLiteDatabase db = open();
        try {
            db.beginTransaction();
            try {
                db.execSQL(sql, args.toArray());
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            db.close();
        }
    }

    /**
     * The rows of a named query, each a map of column name to text.
     */
    public List<Map<String, String>> selectBySqlAndMap(String sqlName, Map<String, Object> params) {
        List<Object> args = new ArrayList<>();
        String sql = bind(sqlName, params, args);
        String[] textArgs = new String[args.size()];
        for (int i = 0; i < textArgs.length; i++) {
            textArgs[i] = String.valueOf(args.get(i));
        }
        List<Map<String, String>> rows = new ArrayList<>();
        SQLiteDatabase db = open();
        try (Cursor cursor = db.rawQuery(sql, textArgs)) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            db.close();
        }
        return rows;
    }

    private String bind(String sqlName, Map<String, Object> params, List<Object> args) {
        Properties statements = new Properties();
        try (InputStream in = CtripBaseApplication.getInstance().getAssets().open("db/" + type.fileName + ".sql.properties")) {
            statements.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("no named SQL for " + type.fileName, e);
        }
        String sql = statements.getProperty(sqlName);
        if (sql == null) {
            throw new IllegalArgumentException("no SQL named " + sqlName);
        }
        Matcher matcher = PARAMETER.matcher(sql);
        while (matcher.find()) {
            args.add(params.get(matcher.group(1)));
        }
        return matcher.replaceAll("?");
    }

    private SQLiteDatabase open() {
        SQLiteDatabase db = CtripBaseApplication.getInstance().openOrCreateDatabase(type.fileName, 0, null);
        if (db.getVersion() == 0) {
            db.beginTransaction();
            try (InputStream in = CtripBaseApplication.getInstance().getAssets().open("db/" + type.fileName + ".sql")) {
                for (String statement : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";\\s*\n")) {
                    if (!statement.trim().isEmpty()) {
                        db.execSQL(statement);
                    }
                }
                db.setVersion(1);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                throw new IllegalStateException("cannot build " + type.fileName, e);
            } finally {
                db.endTransaction();
            }
        }
        return db;
    }
}
