/*
 * Tests the core library against a freshly created app for each test. Push messages are routed to
 * registered actions on their chosen threads, and an SMS code fills an attached field only when it
 * comes from the expected sender. A completed download opens a viewer or shows a toast when none
 * exists. A server image is streamed byte for byte through the image proxy, and the string, file,
 * device and toast helpers return the expected values.
 */
package cn.evsario.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import cn.evsario.core.appbase.WePiEEApplication;
import cn.evsario.core.push.PushAction;
import cn.evsario.core.push.PushActionManagerImpl;
import cn.evsario.core.filesystem.FileDirs;
import cn.evsario.core.utils.AndroidDeviceUtils;
import cn.evsario.core.utils.ArrayUtils;
import cn.evsario.core.utils.SmsReceiverObserver;
import cn.evsario.core.utils.StringUtils;
import cn.evsario.core.utils.WepiToastUtil;
import cn.evsario.core.widget.WePiEditText;
import cn.evsario.integration.plugin.assets.ImageCacheProxy;
import cn.mellerex.pms.xmt.AppTest;
import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.config.NetConfig;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The core library's facilities through their public calls. */
public class CoreTest extends AppTest {

    /** What the push actions of this test saw: message content and thread, by type. */
    static final Map<String, String> SEEN = new ConcurrentHashMap<>();

    /**
     * Records "content@thread" in SEEN under the action type; the thread part is "main" on the
     * main looper and the thread's name elsewhere, which lets the test tell where the dispatch
     * ran.
     */
    public static class Record implements PushAction {
        @Override
        public boolean process(Context context, String actionType, String content) {
            // put replaces earlier entries, so each type keeps only its latest message.
            SEEN.put(actionType, content + "@" + (Looper.myLooper() == Looper.getMainLooper() ? "main" : Thread.currentThread().getName()));
            return true;
        }

        @Override
        public int getThreadMode() {
            // Asks for background delivery; RecordOnUi overrides only this, so both record in the
            // same way.
            return THREAD_MODE_BACKGROUND;
        }
    }

    public static class RecordOnUi extends Record {
        @Override
        public int getThreadMode() {
            return THREAD_MODE_UI;
        }
    }

    /**
     * Asks for the UI thread and throws instead of recording, so it never adds anything to SEEN.
     */
    public static class FailOnUi extends RecordOnUi {
        @Override
        public boolean process(Context context, String actionType, String content) {
            throw new IllegalStateException("unreadable " + content);
        }
    }

    /**
     * Builds the JSON that dispatchMessage parses: a type and a content field that holds the UTF-8
     * bytes as single-line Base64.
     */
    private static String message(String type, String content) {
        return "{\"type\":\"" + type + "\",\"content\":\""
                + Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}";
    }

    @Test
    public void pushMessagesReachTheirActionsOnTheirThreads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushActionManagerImpl manager = ((WePiEEApplication) app).getPushActionManager();
        // A second call returns the same manager, so registrations made here hold for every
        // dispatch.
        assertSame(manager, ((WePiEEApplication) app).getPushActionManager());
        // Actions are registered by class name, so these nested classes need to be public, static
        // and have no-argument constructors.
        manager.registerAction("cowAlert", Record.class.getName());
        manager.registerAction("notice", RecordOnUi.class.getName());
        manager.registerAction("broken", FailOnUi.class.getName());

        manager.dispatchMessage(app, message("cowAlert", "3号牛发情"));
        manager.dispatchMessage(app, message("notice", "防疫通知"));
        // No action has this type, so it adds nothing to SEEN.
        manager.dispatchMessage(app, message("unknown", "x"));
        // an action that fails on the main thread takes the app down with it
        manager.dispatchMessage(app, message("broken", "x"));
        // Waits for exactly the two actions that record; the unknown and failing messages must add
        // nothing.
        await(() -> SEEN.size() == 2);
        // The background action runs on a thread named PushActionBackground, not on the main
        // looper.
        assertEquals("3号牛发情@PushActionBackground", SEEN.get("cowAlert"));
        assertEquals("防疫通知@main", SEEN.get("notice"));

        manager.unregisterAction("cowAlert");
        SEEN.clear();
        manager.dispatchMessage(app, message("cowAlert", "again"));
        // Gives both a background thread and a posted UI task time to run; await(() -> true) then
        // idles the main looper once before checking that the unregistered type stayed silent.
        Thread.sleep(200);
        await(() -> true);
        assertTrue(SEEN.isEmpty());
    }

    /** The phone's SMS inbox. */
    public static class Inbox extends ContentProvider {
        /**
         * Static so the query sees what insert stored; each insert replaces the previous message.
         */
        static String address;
        static String body;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor uses the caller's projection, and addRow needs exactly as many values as
            // columns, so the query must ask for ten columns, with address third and body fourth.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, 1, address, body, 0, 0, 1, 0, 0, 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            address = values.getAsString("address");
            body = values.getAsString("body");
            // This notification is what wakes the SMS observer.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Stores the message in the fake inbox, then idles the main looper so the observer has handled
     * the change before the caller asserts.
     */
    private static void receiveSms(String address, String body) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        RuntimeEnvironment.getApplication().getContentResolver().insert(SmsReceiverObserver.CONTENT_URI, sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsCodeFromTheSenderFillsAnAttachedField() throws Exception {
        // Registers the fake inbox under the authority "sms", so the observer's queries reach it.
        Robolectric.setupContentProvider(Inbox.class, "sms");
        Application app = RuntimeEnvironment.getApplication();
        SmsReceiverObserver.init(app);
        // the code field of the login screen
        WePiEditText code = (WePiEditText) launch().findViewById(R.id.verification_code);
        SmsReceiverObserver.getInstance().attach(code);

        // A code from another sender is ignored, and the field stays empty.
        receiveSms("10690000", "您的验证码：1111，请勿泄露【小牧童】");
        assertEquals("", code.getText());
        // From the expected sender, the four digits after the colon fill the field.
        receiveSms("1065900000000", "您的验证码：4821，请勿泄露【小牧童】");
        assertEquals("4821", code.getText());

        // After detach, new codes leave the field as it was.
        SmsReceiverObserver.getInstance().detach(code);
        receiveSms("1065900000000", "您的验证码：7777，请勿泄露【小牧童】");
        assertEquals("4821", code.getText());
    }

    /** A download that the system's DownloadManager finished (ids start at 1, as on a phone). */
    private static long completedDownload(Application app) throws Exception {
        android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Enqueues a throwaway request; if it got id 0, it is removed so the download under test
        // gets an id of 1 or more.
        if (dm.enqueue(new android.app.DownloadManager.Request(Uri.parse("http://127.0.0.1/first"))) == 0) {
            dm.remove(0);
        }
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse("http://127.0.0.1/cows.xlsx"))
                .setDestinationUri(Uri.fromFile(java.io.File.createTempFile("cows", ".xlsx")));
        long id = dm.enqueue(request);
        // Marks the download as finished without any network traffic.
        shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        return id;
    }

    /**
     * Calls the receiver directly with the broadcast that the DownloadManager sends when a
     * download finishes.
     */
    private static void complete(Application app, long id) {
        new cn.evsario.integration.downloader.DownloaderReceiver().onReceive(app,
                new android.content.Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    @Test
    public void aCompletedDownloadOpensItsViewerOrTellsThereIsNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the check off, starting an activity succeeds even when no app can handle the
        // intent, so the intent is recorded for inspection.
        shadowOf(app).checkActivities(false);
        complete(app, completedDownload(app));
        android.content.Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, opened.getAction());
        assertEquals("file", opened.getData().getScheme());

        // nothing on the phone can open it
        shadowOf(app).checkActivities(true);
        complete(app, completedDownload(app));
        assertEquals("未安装此类型文件查看工具", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageOfTheServerIsStreamedThroughTheImagePipeline() throws Exception {
        // a picture of some KB, larger than the stream's buffer
        android.graphics.Bitmap noise = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same image on every run.
        java.util.Random random = new java.util.Random(7);
        for (int i = 0; i < 64 * 64; i++) {
            // OR with 0xFF000000 makes each pixel fully opaque; random colours keep the PNG large,
            // because they barely compress.
            noise.setPixel(i % 64, i / 64, random.nextInt() | 0xFF000000);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        noise.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // Served by the local test server under /uploads/herd.png.
        server().uploads.put("herd.png", png.toByteArray());
        // from the server, then from the pipeline's cache
        for (int i = 0; i < 2; i++) {
            // The load runs on a thread of its own, while await keeps idling the main looper on
            // the test thread.
            java.util.concurrent.Future<byte[]> read = java.util.concurrent.Executors.newSingleThreadExecutor().submit(() ->
                    ImageCacheProxy.getInstance().load(NetConfig.SERVER + "/uploads/herd.png").readAllBytes());
            await(read::isDone);
            // Both passes must return exactly the bytes of the original PNG.
            assertArrayEquals(png.toByteArray(), read.get());
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xhdpi")
    public void helpersGiveWhatTheyAreAskedFor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Rounds to the pattern: 3.14159 with "0.00" gives "3.14", and with "0.0" gives "3.1".
        assertEquals("3.14", StringUtils.doubleFormat(3.14159, "0.00"));
        assertEquals("3.1", StringUtils.doubleFormat(3.14159, "0.0"));
        // A URL ending in "?" with no parameters still yields arg0, holding the part before the
        // "?".
        assertEquals("h5://page", StringUtils.getParamaterFromProtocol("h5://page?").get("arg0"));
        assertFalse(StringUtils.isContainChineseCharacter("cow 42"));
        assertTrue(StringUtils.isContainChineseCharacter("牛 42"));
        // "100%" is not a valid escape, and it comes back unchanged instead of causing an error.
        assertEquals("100%", StringUtils.decodeURL("100%"));
        assertEquals("Cow", StringUtils.captureName("Cow"));
        assertEquals(java.util.Arrays.asList("1", "2", "3"), ArrayUtils.split("1.2.3", '.'));
        // The file name is the URL's last path segment, an underscore and the version: "app" and
        // "3" give "app_3".
        assertEquals("app_3", FileDirs.apk(Uri.parse("http://127.0.0.1/download/app"), "3").getName());
        // A URL that was never downloaded has no extract directory, so null is returned.
        assertEquals(null, FileDirs.extractDir("http://127.0.0.1/never-downloaded.zip"));

        // the screen in pixels, and the machine's memory
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, AndroidDeviceUtils.getMetrics(app).getMetricsX());
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        // 3L << 30 is 3 GiB, that is 3221225472 bytes, which is the value getMemoryTotalSize must
        // return.
        memory.totalMem = 3L << 30;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(3L << 30, AndroidDeviceUtils.getMemoryTotalSize(app));

        WepiToastUtil.showShort(app, "herd@example.com");
        assertTrue(org.robolectric.shadows.ShadowToast.getLatestToast() != null);
    }
}
