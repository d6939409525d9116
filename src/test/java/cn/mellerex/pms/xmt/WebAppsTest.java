/*
 * Covers a web app in the Cordova container and the Epi plug-in's native actions. Each test opens
 * the page with `openMine`, calls an action with `epi` and a JSON argument string, and reads the
 * result with `answer(page, id)`. That result holds a success flag, a Cordova status (1 for OK, 9
 * for error) and the message array. Pages, images and `cordova.js` are fetched through the web
 * view client's `shouldInterceptRequest`. Device state such as packages, dialogs and location is
 * faked through Robolectric shadows and system properties.
 */
package cn.mellerex.pms.xmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import cn.evsario.api.store.AppStoreService;
import cn.evsario.core.utils.preference.BaseSharedPreferences;
import cn.evsario.core.widget.dialog.LoadingDialog;
import cn.mellerex.pms.xmt.config.NetConfig;
import cn.mellerex.pms.xmt.home.component.WebAppActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A web app in the Cordova container and the page's native actions (the Epi plug-in). */
public class WebAppsTest extends AppTest {

    @Test
    public void aTelPromptLinkDialsItsNumber() throws Exception {
        Activity mine = openMine();
        for (String link : new String[]{"telprompt://10086", "telprompt:10086"}) {
            epi(mine, "openWebApp", "{\"$$WEBVIEW_LAUNCH_URL\":\"" + link + "\"}");
            // The dial is started by the web app activity that `openWebApp` opened, not by the
            // calling page.
            Intent dial = shadowOf(next(mine)).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:10086", dial.getDataString());
        }
    }

    @Test
    public void opensAWebAppByOpenWebApp() throws Exception {
        Activity mine = openMine();
        // `$$IS_SHOW_TITLE` 1 together with `$$SHOWN_TITLE` asks for a native title bar above the
        // web app.
        epi(mine, "openWebApp", "{\"$$WEBVIEW_LAUNCH_URL\":\"" + NetConfig.MINE_PAGE + "\",\"$$IS_SHOW_TITLE\":1,\"$$SHOWN_TITLE\":\"我的\"}");
        Activity opened = next(mine);
        assertTrue(opened instanceof WebAppActivity);
        await(() -> NetConfig.MINE_PAGE.equals(loadedUrl(opened)));
        // The page is served through the client's interception from the installed wode package, at
        // version 1.
        assertTrue(read(shadowOf(webView(opened)).getWebViewClient().shouldInterceptRequest(webView(opened), NetConfig.MINE_PAGE)).contains("版本 1"));
        // cordova.js comes from the app's assets
        assertTrue(read(shadowOf(webView(opened)).getWebViewClient().shouldInterceptRequest(webView(opened),
                NetConfig.SERVER + "/app/wode/cordova.js")).contains("callbackFromNative"));
    }

    @Test
    public void titleHistoryBackAndClose() throws Exception {
        Activity page = openMine();
        epi(page, "setNativeTitle", "{\"title\":\"牛只详情\"}");
        assertEquals("牛只详情", ((cn.mellerex.pms.xmt.titlebar.CommonTitleBar) page.findViewById(R.id.titlebar)).getCenterTextView().getText().toString());

        // Two history entries make `canGoBack` true, so the assertion below shows that
        // `cleanHistory` cleared them.
        shadowOf(webView(page)).pushEntryToHistory("a");
        shadowOf(webView(page)).pushEntryToHistory("b");
        epi(page, "cleanHistory", "{}");
        assertFalse(webView(page).canGoBack());

        epi(page, "notifyBack", "{\"eventName\":\"leaveForm\",\"prevent\":true}");
        // The back press reads `notifyBackModel`, so the test waits until the registration has set
        // it.
        await(() -> ((WebAppActivity) page).notifyBackModel != null);
        page.onBackPressed();
        // With `prevent` set, back fires the named document event instead of leaving the page.
        assertEquals("cordova.fireDocumentEvent('notifyBack:leaveForm');", evaluated(page));
        assertFalse(page.isFinishing());

        epi(page, "closeWebApp", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void loadingLayerAndToasts() throws Exception {
        Activity page = openMine();
        // Timeout 0 keeps the layer up: five idle seconds later it is still showing.
        epi(page, "showLoading", "{\"title\":\"保存中\",\"timeout\":0}");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(LoadingDialog.getInstance(page).isShowing());
        // A non-zero timeout lets the same layer close on its own.
        epi(page, "showLoading", "{\"title\":\"保存中\",\"timeout\":1}");
        await(() -> !LoadingDialog.getInstance(page).isShowing());

        epi(page, "showToast", "{\"type\":2,\"msg\":\"已保存\"}");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // Toast type 2 gives `LENGTH_LONG`; type 1 gives `LENGTH_SHORT`.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        epi(page, "showToast", "{\"type\":1,\"msg\":\"已提交\"}");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void picksDateTimeAndDateTime() throws Exception {
        Activity page = openMine();
        // `GregorianCalendar` months count from 0, so this is 5 March 2024, 08:30, the pickers'
        // starting value.
        long ts = new java.util.GregorianCalendar(2024, 2, 5, 8, 30).getTimeInMillis();
        // A date-only pattern opens just the `DatePickerDialog`.
        String id = epi(page, "showTimePicker", "{\"id\":\"birth\",\"ts\":" + ts + ",\"pattern\":\"yyyy-MM-dd\",\"timerName\":\"出生日期\"}");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May, so `dateStr` comes back as 2024-05-20 under yyyy-MM-dd.
        date.updateDate(2024, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(answer(page, id), answer(page, id).contains("\\\"dateStr\\\":\\\"2024-05-20\\\""));

        // A time-only pattern opens a `TimePickerDialog`, and 17:45 comes back formatted by HH:mm.
        id = epi(page, "showTimePicker", "{\"id\":\"feed\",\"ts\":" + ts + ",\"pattern\":\"HH:mm\",\"timerName\":\"喂料\"}");
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(17, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(answer(page, id).contains("\\\"dateStr\\\":\\\"17:45\\\""));

        id = epi(page, "showTimePicker", "{\"id\":\"check\",\"ts\":" + ts + ",\"pattern\":\"yyyy-MM-dd HH:mm\",\"timerName\":\"检查\"}");
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December.
        day.updateDate(2024, 11, 31);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With both date and time in the pattern, the time dialog appears only after the date is
        // confirmed, so the main looper is run until it shows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog hour = (TimePickerDialog) ShadowDialog.getLatestDialog();
        hour.updateTime(6, 5);
        // The two picks are joined: 6 and 5 become 06:05 under HH:mm, giving 2024-12-31 06:05.
        hour.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(answer(page, id).contains("\\\"dateStr\\\":\\\"2024-12-31 06:05\\\""));
    }

    @Test
    public void tokenNetworkUnreadAndInstalledApps() throws Exception {
        Activity page = openMine();
        String id = epi(page, "getToken", "{}");
        // `getToken` answers with the `TOKEN` preference as its single element; the default x
        // matters only if none is stored.
        assertTrue(answer(page, id).contains("[\"" + BaseSharedPreferences.getInstance(page).getString("TOKEN", "x") + "\"]"));

        id = epi(page, "checkNetwork", "{}");
        // The network answer succeeds with one digit in its array and ends with a false flag.
        assertTrue(answer(page, id), answer(page, id).matches(".*,true,1,\\[[0-9]\\],false\\);"));

        id = epi(page, "updateUnread", "{\"appId\":\"wode\",\"count\":3}");
        answer(page, id);
        // A count of 3 for wode marks the app as having unread items in the store.
        assertTrue(AppStoreService.getInstance().existedUnread("wode"));

        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "com.example.herd";
        // Registers com.example.herd as installed, with a launcher activity below;
        // com.example.none gets neither.
        shadowOf(page.getPackageManager()).installPackage(other);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.herd");
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.herd";
        info.activityInfo.name = "com.example.herd.Main";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(launcher, info);

        id = epi(page, "checkInstall", "{\"packageName\":\"com.example.herd\"}");
        // The installed package gives OK (status 1), the missing one gives an error (status 9),
        // and both echo the package name.
        assertTrue(answer(page, id).contains(",true,1,[\"com.example.herd\"]"));
        id = epi(page, "checkInstall", "{\"packageName\":\"com.example.none\"}");
        assertTrue(answer(page, id).contains(",false,9,[\"com.example.none\"]"));

        epi(page, "launchApp", "{\"packageName\":\"com.example.herd\",\"user\":\"u1\",\"password\":\"p1\"}");
        // The start is recorded on the application, and the user from the arguments is passed as
        // an extra.
        Intent started = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals("com.example.herd", started.getComponent().getPackageName());
        assertEquals("u1", started.getStringExtra("user"));
        id = epi(page, "launchApp", "{\"packageName\":\"com.example.none\"}");
        // A missing package is answered with the not-installed message.
        assertTrue(answer(page, id).contains("没有安装该应用"));
    }

    @Test
    public void previewsAPictureAndOffersCameraOrGallery() throws Exception {
        Activity page = openMine();
        String id = epi(page, "showPicture", "{}");
        // Without a url, the call is answered with "url is null".
        assertTrue(answer(page, id).contains("url is null"));
        epi(page, "showPicture", "{\"url\":\"" + NetConfig.SERVER + "/images/banner1.png\"}");
        Activity picture = next(page);
        android.widget.ImageView image = (android.widget.ImageView) picture.findViewById(R.id.pv_img);
        await(() -> image.getDrawable() != null);
        // The preview waits for the image to load; 32 is the intrinsic width of the served
        // banner1.png.
        assertEquals(32, image.getDrawable().getIntrinsicWidth());

        id = epi(page, "uploadPicture", "{}");
        // `uploadPicture` shows a popup sheet with a camera button and a gallery button.
        android.widget.PopupWindow sheet = shadowOf(page.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.bt_take_photo).performClick();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(page).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // Cancelling the camera answers with the cancel message, as `takephoto` does.
        assertTrue(answer(page, id).contains("取消拍照"));

        id = epi(page, "uploadPicture", "{}");
        shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_select).performClick();
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        assertEquals("image/*", album.getType());
        // the sheet is closed before the album answers
        shadowOf(page.getApplication()).getLatestPopupWindow().dismiss();
        File picked = new File(page.getCacheDir(), "picked.jpg");
        Files.copy(photo().toPath(), picked.toPath());
        shadowOf(page).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(page, "cn.mellerex.pms.xmt.fileProvider", picked)));
        // A picked picture is answered like a taken one: OK, status 1, with the encoded picture.
        assertTrue(answer(page, id), answer(page, id).contains(",true,1,[\"\\/9j\\/"));
    }

    @Test
    public void locatesWithPositionAndAddress() throws Exception {
        Activity page = openMine();
        // The location comes from these system properties rather than a real fix.
        System.setProperty("xmt.location.latitude", "40.8414");
        System.setProperty("xmt.location.longitude", "111.7519");
        System.setProperty("xmt.location.address", "内蒙古自治区呼和浩特市新城区");
        String id = epi(page, "locate", "{}");
        String answer = answer(page, id);
        // The answer carries the address, longitude and latitude unchanged.
        assertTrue(answer, answer.contains("内蒙古自治区呼和浩特市新城区") && answer.contains("111.7519") && answer.contains("40.8414"));
    }

    @Test
    public void idCardDataAndNfc() throws Exception {
        Activity page = openMine();
        // `idCard` answers with the name and card number stored under the `IDCARD_` preferences.
        BaseSharedPreferences.getInstance(page).setString("IDCARD_NAME", "赵六");
        BaseSharedPreferences.getInstance(page).setString("IDCARD_CARDNO", "110101199001011234");
        String id = epi(page, "idCard", "{}");
        String answer = answer(page, id);
        assertTrue(answer, answer.contains("赵六") && answer.contains("110101199001011234"));

        id = epi(page, "nfcRead", "{}");
        // `nfcRead` answers with the single element 1.
        assertTrue(answer(page, id).contains("[\"1\"]"));
    }
}
