// Stand-in for the Android support library's CursorLoader: queries the ContentResolver and hands over the cursor.
package android.support.v4.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class CursorLoader extends Loader<Cursor> {

    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Cursor cursor;

    public CursorLoader(Context context, Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /** Hands over the last cursor at once, and queries when there is none yet. */
    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        } else {
            forceLoad();
        }
    }

    /** The query runs on the main thread after the current message; a loader stopped by then keeps the cursor for its next start. */
    @Override
    protected void onForceLoad() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Cursor old = cursor;
                // Unlike the support library, no content observer is registered, so data changes
                // bring no new cursor.
                cursor = getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
                if (old != null && old != cursor) {
                    old.close();
                }
                if (isStarted()) {
                    deliverResult(cursor);
                }
            }
        });
    }
}
