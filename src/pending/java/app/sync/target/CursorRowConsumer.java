/*
 * Handles one cursor row per accept call. It copies the row's columns 1, 2 and 3 into slot 0 of
 * three arrays supplied by the constructor's caller, then passes the listener, the cache and the
 * cursor to processRow on the holder. The arrays are shared by reference, so each row overwrites
 * the last one's values.
 */
package app.sync.target;

import android.database.Cursor;

import app.bridge.MultiTypeHolder;
import app.util.Consumer;
import app.util.RowListener;

import java.util.HashMap;
import java.util.Map;

public final class CursorRowConsumer implements Consumer {
    public final MultiTypeHolder database;
    public final int[] intColumns;
    public final String[] stringColumns;
    public final String[] blobColumns;
    public final RowListener listener;
    public final Map cache;

    public CursorRowConsumer(
            MultiTypeHolder database,
            int[] intColumns,
            String[] stringColumns,
            String[] blobColumns,
            RowListener listener,
            HashMap cache) {
        this.database = database;
        this.intColumns = intColumns;
        this.stringColumns = stringColumns;
        this.blobColumns = blobColumns;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    public void accept(Object object) {
        Cursor cursor = (Cursor) object;
        // Store the row's columns 1 to 3 into the first slot of the shared arrays.
        int target = cursor.getInt(1);
        intColumns[0] = target;
        String path = cursor.getString(2);
        stringColumns[0] = path;
        String readTime = cursor.getString(3);
        blobColumns[0] = readTime;

        // The arrays are filled before this call, so any code that reads them while it runs sees
        // the current row.
        this.database.processRow(this.listener, this.cache, cursor);
    }

}
