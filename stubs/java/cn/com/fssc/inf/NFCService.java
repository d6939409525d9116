/*
 * Stand-in for the NFC ID-card reader SDK (cn.com.fssc), a device and an outside server that no
 * registry serves; no key or activation is made for it. The card comes in the tag intent that
 * Android hands the activity: its extra "cn.com.fssc.card" holds the card as JSON (name, sex,
 * ethnicity, birth, address, cardNo, authority, period, and avatar as base64).
 */
package cn.com.fssc.inf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;

import cn.com.fssc.model.IDCard;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the card from the tag intent and reports to the activity's handler. */
public class NFCService {

    public static final String EXTRA_CARD = "cn.com.fssc.card";
    /** Message codes of the reader. */
    public static final int READ_START = 10000001;
    public static final int READ_PROGRESS = 20000002;
    public static final int READ_UNREADABLE = 90000009;

    private final Handler handler;

    public NFCService(Activity activity, Handler handler, String client, String serial, String phone) {
        this.handler = handler;
    }

    /** Frees the reader terminal that a previous session bound. */
    public void unBindTerminal() {
    }

    /** Starts a reading session: the next tag is read. */
    public void read(Activity activity) {
        handler.sendEmptyMessage(READ_START);
    }

    /**
     * @return the card's information, or null when the tag holds no card
     */
    public String readCardWithIntent(Intent intent) {
        String card = intent.getStringExtra(EXTRA_CARD);
        if (card != null) {
            handler.obtainMessage(READ_PROGRESS, 100).sendToTarget();
        }
        return card;
    }

    public IDCard changeIDFromStringInfo(String info) {
        try {
            JSONObject json = new JSONObject(info);
            IDCard card = new IDCard();
            card.avatar = Base64.decode(json.optString("avatar"), Base64.DEFAULT);
            card.name = json.optString("name");
            card.sex = json.optString("sex");
            card.ethnicity = json.optString("ethnicity");
            card.birth = json.optString("birth");
            card.address = json.optString("address");
            card.cardNo = json.optString("cardNo");
            card.authority = json.optString("authority");
            card.period = json.optString("period");
            return card;
        } catch (JSONException e) {
            handler.sendEmptyMessage(READ_UNREADABLE);
            return null;
        }
    }
}
