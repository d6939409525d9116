/*
 * Runs the ID-card reader that the 我的 page opens with the showRfc action, under three device
 * states: no NFC hardware, NFC present but off, and NFC on. A card is faked as a tech-discovered
 * intent that carries the card's fields as JSON in NFCService.EXTRA_CARD. With NFC on, the reader
 * stores the fields in BaseSharedPreferences and opens add.html or update.html under FORMS,
 * depending on whether the test server already has a record for the card number. On the add path
 * the reader also uploads three files and keeps the card's pictures in the app's files directory.
 */
package cn.mellerex.pms.xmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.util.Base64;
import android.view.View;

import cn.com.fssc.inf.NFCService;
import cn.evsario.core.utils.preference.BaseSharedPreferences;
import cn.mellerex.pms.xmt.config.NetConfig;
import cn.mellerex.pms.xmt.home.component.NFCReadActivity;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

/** NFC ID-card reading and the worker record (工人备案). */
public class NfcTest extends AppTest {

    /**
     * Base URL given to the reader; the form it opens is resolved against it, e.g. FORMS +
     * "add.html".
     */
    private static final String FORMS = NetConfig.SERVER + "/app/workers/";

    private static Activity openReader(boolean hardware, boolean enabled) throws Exception {
        // The package manager's feature flag and the shadow adapter are both set, so any check the
        // reader makes sees the same answer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, hardware);
        ShadowNfcAdapter.setNfcHardwareExists(hardware);
        Activity page = openMine();
        // Only with hardware is there an adapter whose enabled state can be set.
        if (hardware) {
            shadowOf(NfcAdapter.getDefaultAdapter(page)).setEnabled(enabled);
        }
        // The JSON hands the reader the base URL for its forms.
        epi(page, "showRfc", "{\"baseUrl\":\"" + FORMS + "\"}");
        Activity reader = next(page);
        assertTrue(reader instanceof NFCReadActivity);
        return reader;
    }

    /** The tag intent of a card, as Android hands it to the activity. */
    private static Intent card(String cardNo) throws Exception {
        // A 102×126 light-grey portrait, compressed to PNG and Base64-encoded with NO_WRAP so the
        // JSON value has no line breaks.
        Bitmap portrait = Bitmap.createBitmap(102, 126, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        portrait.compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject json = new JSONObject()
                .put("name", "赵六").put("sex", "男").put("ethnicity", "汉")
                .put("birth", "1990 年 01 月 01 日").put("address", "北京市东城区景山前街4号")
                .put("cardNo", cardNo).put("authority", "北京市公安局东城分局").put("period", "2010.01.01-2030.01.01")
                .put("avatar", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NFCService.EXTRA_CARD, json.toString());
    }

    @Test
    public void withoutNfcItSaysSo() throws Exception {
        openReader(false, false);
        // Without hardware the only outcome checked is the toast.
        assertEquals("该设备不支持NFC", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNfcOffItOffersTheSettings() throws Exception {
        Activity off = openReader(true, false);
        assertEquals(View.VISIBLE, off.findViewById(R.id.btnSetting).getVisibility());
        assertEquals(View.GONE, off.findViewById(R.id.btnScan).getVisibility());
        click(off, R.id.btnSetting);
        // The settings button sends the user to the airplane-mode settings screen.
        assertEquals(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(off).getNextStartedActivity().getAction());
    }

    @Test
    public void aNewCardIsStoredUploadedAndOpensTheAddForm() throws Exception {
        NFCReadActivity reader = (NFCReadActivity) openReader(true, true);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.btnScan).getVisibility());
        click(reader, R.id.btnScan);
        // The card arrives after the scan button is pressed, as a tag would while the reader is
        // waiting.
        newIntent(reader, card("150102199203041234"));
        // Reading, uploading and opening the form finish off the main thread, so the test waits
        // for the started activity.
        await(() -> shadowOf(reader).peekNextStartedActivity() != null);

        Intent form = shadowOf(reader).getNextStartedActivity();
        assertEquals(FORMS + "add.html", form.getStringExtra("$$WEBVIEW_LAUNCH_URL"));
        // A new card leads to three uploads on the test server.
        assertEquals(3, server.uploads.size());
        BaseSharedPreferences sp = BaseSharedPreferences.getInstance(reader);
        assertEquals("150102199203041234", sp.getString("IDCARD_CARDNO", ""));
        // Only the year is checked, so the stored birth date may be in any format that begins with
        // it.
        assertEquals("1990", sp.getString("IDCARD_BIRTH", "").substring(0, 4));
        assertTrue(sp.getString("IDCARD_REAR_IMG_URL", "").startsWith(NetConfig.SERVER + "/uploads/"));
        // the card's pictures stay in the app's own storage
        assertTrue(new java.io.File(reader.getFilesDir(), "idcard_rear.png").exists());

        // the form reads the stored card through the IdCard action
        Activity page = start(form);
        // epi returns an id; answer(page, id) gets the reply, whose JSON arrives inside a string,
        // hence the escaped quotes.
        String id = epi(page, "idCard", "{}");
        assertTrue(answer(page, id).contains("\\\"IDCARD_NAME\\\":\\\"赵六\\\""));
    }

    @Test
    public void aCardWithARecordOpensTheUpdateForm() throws Exception {
        NFCReadActivity reader = (NFCReadActivity) openReader(true, true);
        click(reader, R.id.btnScan);
        newIntent(reader, card("110101199001011234"));
        await(() -> shadowOf(reader).peekNextStartedActivity() != null);
        // This card number has a record, so the update form opens and nothing is uploaded.
        assertEquals(FORMS + "update.html", shadowOf(reader).getNextStartedActivity().getStringExtra("$$WEBVIEW_LAUNCH_URL"));
        assertEquals(0, server.uploads.size());
    }
}
