/*
 * Calls the methods that the home page's web view exposes as AppHost, as the page's JavaScript
 * would, and checks what comes back. Every result reaches the page as a loaded javascript: URL, so
 * loadedUrl shows the callback name and its arguments. home() grants camera, storage and SMS
 * permissions and the camera feature first, so each call leads straight to the camera, picker or
 * SMS intent instead of a permission prompt. Activities started for a result are answered by hand
 * with receiveResult, the way the camera or a picker would answer.
 */
package cn.mellerex.pms.xmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The SI page's calls into the app through PXFragment's JavaScript interface (AppHost). */
public class PageBridgeTest extends AppTest {

    private static Activity home() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SEND_SMS);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        return signIn("13800000001", "Xmt@2024");
    }

    @Test
    public void takesACowPhotoAndUploadsIt() throws Exception {
        Activity home = home();
        // The first argument becomes the prefix of the uploaded file's name, and the second comes
        // back in the callback as cowImageType.
        callPage(home, "AppHost", "uploadCowImage", "1104811007261", "side", "user-1", "farm-1");
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the sheet is 拍照.
        shadowOf(sheet).clickOnItem(0); // 拍照

        // the camera writes its picture where the app asked, and answers OK
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // The app reads the photo back from the URI it put in EXTRA_OUTPUT, so the bytes must be
        // written there before the result arrives.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(photo().toPath()));
        }
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent());

        // The upload runs in the background; the callback marks its end.
        await(() -> loadedUrl(home).startsWith("javascript:uploadCowImageCallback("));
        assertEquals(1, server.uploads.size());
        String name = server.uploads.keySet().iterator().next();
        assertTrue(name.startsWith("1104811007261"));
        byte[] uploaded = server.uploads.get(name);
        // The upload must be a JPEG: more than 100 bytes and starting with 0xFF 0xD8; the & 0xff
        // turns the signed byte -1 into 255 for the comparison.
        assertTrue(uploaded.length > 100 && (uploaded[0] & 0xff) == 0xff && (uploaded[1] & 0xff) == 0xd8);
        // The callback carries the uploaded file's server path and the image type passed in.
        assertTrue(loadedUrl(home), loadedUrl(home).contains("/uploads/" + name) && loadedUrl(home).contains("\"cowImageType\":\"side\""));
    }

    @Test
    public void givesThePageAPickedPhotoAsBase64() throws Exception {
        Activity home = home();
        callPage(home, "AppHost", "callNativeToOpenGallery");
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // The picked photo comes back to the page as Base64 inside imageInBase64FormatCallback.
        assertTrue(loadedUrl(home).startsWith("javascript:imageInBase64FormatCallback('/9j/"));
    }

    @Test
    public void givesThePageAnExcelFileAsBase64AndRefusesOtherFiles() throws Exception {
        Activity home = home();
        File excel = File.createTempFile("cows", ".xlsx");
        // Four bytes in a .xlsx file; four bytes encode to eight Base64 characters ending in "==",
        // which the callback must contain whole.
        Files.write(excel.toPath(), new byte[]{'P', 'K', 3, 4});
        callPage(home, "AppHost", "callNativeToOpenFile");
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(excel)));
        assertTrue(loadedUrl(home), loadedUrl(home).contains("'UEsDBA=='"));

        // An empty .txt file is refused with a toast instead of a callback.
        File text = File.createTempFile("cows", ".txt");
        callPage(home, "AppHost", "callNativeToOpenFile");
        request = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("不支持的文件类型", latestToast());
    }

    @Test
    public void scansSavesImagesAndSendsSmsForThePage() throws Exception {
        Activity home = home();
        callPage(home, "AppHost", "callNativeToScanQRCode");
        // The same capture path the title-bar scan uses, driven by ScanTest.scan.
        ScanTest.scan(home, ScanTest.qrImage("COW-7"));
        assertEquals("javascript:AppHost.deviceCodeScannedCallback('COW-7')", loadedUrl(home));

        callPage(home, "AppHost", "callNativeToSaveImage", "data:image/png;base64,"
                + android.util.Base64.encodeToString(Files.readAllBytes(ScanTest.qrImage("x").toPath()), 0));
        assertEquals("javascript:imageSavedCallback()", loadedUrl(home));

        callPage(home, "AppHost", "callNativeToSendMobileMessage", "13900000000", "明天防疫");
        Intent sms = shadowOf(home).getNextStartedActivity();
        // The message goes out as an smsto: URI with the text in the sms_body extra, so the user's
        // SMS app sends it.
        assertEquals(Uri.parse("smsto:13900000000"), sms.getData());
        assertEquals("明天防疫", sms.getStringExtra("sms_body"));
    }

    @Test
    public void pageControlsTheTitleBarAndRefresh() throws Exception {
        Activity home = home();
        View titleBar = home.findViewById(R.id.titlebar);
        // Hiding the title bar is controlled by the page, both ways.
        callPage(home, "AppHost", "setNavBarToHide", true);
        assertEquals(View.GONE, titleBar.getVisibility());
        callPage(home, "AppHost", "setNavBarToHide", false);
        assertEquals(View.VISIBLE, titleBar.getVisibility());

        com.scwang.smartrefresh.layout.api.RefreshLayout refresh =
                (com.scwang.smartrefresh.layout.api.RefreshLayout) home.findViewById(R.id.refreshLayout);
        // With refresh enabled, a pull starts refreshing and asks the page to reload its state.
        callPage(home, "AppHost", "refreshAble", true);
        pull((View) refresh);
        assertTrue(refresh.isRefreshing());
        assertEquals("javascript:reloadCurrState()", loadedUrl(home));

        callPage(home, "AppHost", "refreshAble", false);
        // Three seconds lets the earlier refresh end, so the last check sees only the effect of
        // the second pull.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        pull((View) refresh);
        assertTrue(!refresh.isRefreshing());
    }

    /**
     * A downward drag from y=50 to y=400 in 10 ms steps, far enough to pass the layout's refresh
     * threshold when refresh is enabled.
     */
    private static void pull(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, 150, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 100, 400, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
