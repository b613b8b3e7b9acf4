/*
 * Creates and opens a SQLite database with one table, deviceAuthRecords, keyed by a uuid text
 * column and holding an authdata blob column. The open handle and the opened flag are static
 * fields, so every instance shares and replaces the same connection.
 */
package app.authstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TCompactProtocol;

import app.logging.Log2;

public final class AuthDataDatabaseHelper extends SQLiteOpenHelper {
    public static SQLiteDatabase db;
    public static boolean opened;

    // Compact-protocol Thrift serializer and deserializer are created but not kept.
    static {
        new TSerializer(new TCompactProtocol.Factory());
        new TDeserializer(new TCompactProtocol.Factory());
    }

    /**
     * Synchronized so two callers cannot reopen at once; any previous handle is closed and cleared
     * first. On failure the error is only logged, and opened is not set to true.
     */
    public final synchronized void open() {
        try {
            if (db != null) {
                close();
                db = null;
                opened = false;
            }
            (db = getWritableDatabase()).setMaximumSize(10485760L);
            opened = true;
        } catch (Exception e) {
            Log2.error("AuthDataStorageProviderImpl", "Error occured attempting to open databse", e);
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE deviceAuthRecords( uuid TEXT PRIMARY KEY,authdata BLOB )");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An upgrade discards every stored record instead of migrating it.
        database.execSQL("DROP TABLE IF EXISTS deviceAuthRecords");
        database.execSQL("CREATE TABLE deviceAuthRecords( uuid TEXT PRIMARY KEY,authdata BLOB )");
    }

    public AuthDataDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }
}
