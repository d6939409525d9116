package cn.evsario.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Uses a ContentObserver on the SMS inbox to monitor changes of the Sms
 * database and notifies the attached listeners with the newest message.
 */
public class SmsReceiverObserver {

    private final Context mContext;

    private final ArrayList<OnSmsReceiverListener> mObservers;

    static public interface OnSmsReceiverListener {
        void onReceive(String address, String content);
    }

    /**
     * Non-null only while onReceive is walking the listener list; detach uses it to tell whether a
     * notification is in progress.
     */
    private Iterator<OnSmsReceiverListener> mIterator;

    private static SmsReceiverObserver sInstance;
    private ContentObserver mContentObserver;

    /**
     * Each call replaces the instance returned by getInstance and registers another observer on
     * the inbox.
     */
    public static void init(Context context) {
        sInstance = new SmsReceiverObserver(context);
    }

    /**
     * Returns null until init has been called.
     */
    public static SmsReceiverObserver getInstance() {
        return sInstance;
    }

    @SuppressLint("NewApi")
    private SmsReceiverObserver(Context context) {
        mContext = context;
        mObservers = new ArrayList<OnSmsReceiverListener>();
        // With a null Handler, onChange runs on the thread that delivers the notification, so
        // listeners can be called off the main thread.
        mContentObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Any change under the inbox URI re-queries the newest message, so a listener may
                // be handed the same message more than once, for example when it is only marked as
                // read.
                dumpSmsTable(mContext);
            }
        };

        // true also reports changes to descendant URIs such as single message rows.
        mContext.getContentResolver().registerContentObserver(CONTENT_URI, true, mContentObserver);
    }

    /**
     * Must not be called from inside onReceive: adding while the iterator is live makes its next
     * call throw ConcurrentModificationException.
     */
    public synchronized void attach(OnSmsReceiverListener observer) {
        mObservers.add(observer);
    }

    /**
     * While listeners are being notified, the listener currently being notified is removed through the iterator.
     * Attach, detach and notification hold this object's lock, so a call from another thread waits
     * until the notification has ended.
     */
    public synchronized void detach(OnSmsReceiverListener observer) {
        // During notification this removes the listener just notified, whatever argument is
        // passed; removing from the list directly here would make the running iterator throw
        // ConcurrentModificationException.
        if (this.mIterator != null) {
            this.mIterator.remove();
        } else {
            this.mObservers.remove(observer);
        }

    }

    public synchronized void onReceive(String address, String content) {
        mIterator = mObservers.iterator();

        try {
            while (mIterator.hasNext()) {
                mIterator.next().onReceive(address, content);
            }
        } finally {
            // Cleared even if a listener throws, so later detach calls go back to removing by
            // value.
            mIterator = null;

        }
    }

    public static final Uri CONTENT_URI = Uri.parse("content://sms/inbox");

    public static final String READ = "read";
    public static final String TYPE = "type";
    public static final String STATUS = "status";
    public static final String SMS_DATE = "date";
    public static final String LOCKED = "locked";
    public static final String ERROR_CODE = "error_code";
    public static final String ADDRESS = "address";
    public static final String BODY = "body";
    public static final String THREAD_ID = "thread_id";

    public static final String DATE_SENT = "date_sent";
    public static final int MESSAGE_TYPE_INBOX = 1;


    /**
     * Indexes into SMS_PROJECTION; they must move with any change to that array's order.
     */
    static final int COLUMN_THREAD_ID = 1;
    static final int COLUMN_SMS_ADDRESS = 2;
    static final int COLUMN_SMS_BODY = 3;
    static final int COLUMN_SMS_DATE = 4;
    static final int COLUMN_ID = 0;
    static final int DATE = 1;
    static final int COLUMN_SMS_READ = 5;
    static final int COLUMN_SMS_TYPE = 6;
    static final int COLUMN_SMS_STATUS = 7;
    static final int COLUMN_SMS_LOCKED = 8;
    static final int COLUMN_SMS_ERROR_CODE = 9;


    @SuppressLint("InlinedApi")
    static final String[] SMS_PROJECTION = new String[]{"_id", // 0
            "thread_id", // 1
            "address", // 2
            "body", // 3
            "date", // 4
            "read", // 5
            "type", // 6
            "status", // 7
            "locked", // 8
            "error_code", // 9
    };

    @SuppressLint("NewApi")
    public void dumpSmsTable(Context context) {
        // Sorting by _id descending with LIMIT 1 returns only the newest inbox row, so the loop
        // below runs at most once.
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, SMS_PROJECTION,
                TYPE + "=?", // SELECT
                new String[]{String.valueOf(MESSAGE_TYPE_INBOX)}, "_id DESC LIMIT 1");

        try {

            if (cursor != null) {
                if (cursor.moveToFirst()) { // must check the result to prevent
                    // exception
                    do {
                        String address = cursor.getString(COLUMN_SMS_ADDRESS);
                        String body = cursor.getString(COLUMN_SMS_BODY);

                        this.onReceive(address, body);
                    } while (cursor.moveToNext());
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

}
