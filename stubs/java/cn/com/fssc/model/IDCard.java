/*
 * Stand-in for the NFC ID-card reader SDK (cn.com.fssc), a device and an outside server that no
 * registry serves; no key or activation is made for it. The card comes in the tag intent that
 * Android hands the activity: its extra "cn.com.fssc.card" holds the card as JSON (name, sex,
 * ethnicity, birth, address, cardNo, authority, period, and avatar as base64).
 */
package cn.com.fssc.model;

/** A Chinese ID card as read. */
public class IDCard {
    public byte[] avatar;
    public String name;
    public String sex;
    public String ethnicity;
    public String birth;
    public String address;
    public String cardNo;
    public String authority;
    public String period;
}
