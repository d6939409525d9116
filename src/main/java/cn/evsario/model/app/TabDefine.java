/*
 * Parcelable description of one tab: name, icon and URL strings, an integer open type, a string of
 * app ids and a list of TabMenuDefine menus. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, and CREATOR lets Android rebuild instances from a Parcel.
 */
package cn.evsario.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Description: TabDefine
 */

public class TabDefine implements Parcelable{

    public String tabId;
    public String tabName;
    public String tabNormalIcon;
    public String tabTouchIcon;
    public String tabBaseUrl;
    public String tabUrl;
    public int openType;
    public String appIds;
    public ArrayList<TabMenuDefine> tabMenus;

    public TabDefine(String tabName, String tabNormalIcon, String tabTouchIcon, String tabBaseUrl) {
        // Fills defaults: tabId "1", tabUrl "more", openType 1, an empty appIds and an empty,
        // non-null menu list.
        this.tabId = "1";
        this.tabName = tabName;
        this.tabNormalIcon = tabNormalIcon;
        this.tabTouchIcon = tabTouchIcon;
        this.tabBaseUrl = tabBaseUrl;
        this.tabUrl = "more";
        openType = 1;
        appIds = "";
        tabMenus = new ArrayList<>();
    }

    public TabDefine(String tabId) {
        // Only tabId is set; the other strings and tabMenus stay null and openType stays 0.
        this.tabId = tabId;
    }

    public TabDefine() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tabId);
        dest.writeString(this.tabName);
        dest.writeString(this.tabNormalIcon);
        dest.writeString(this.tabTouchIcon);
        dest.writeString(this.tabBaseUrl);
        dest.writeString(this.tabUrl);
        // openType is the only int and is written between tabUrl and appIds; the read must take it
        // at exactly this position, or every later field shifts.
        dest.writeInt(this.openType);
        dest.writeString(this.appIds);
        dest.writeList(this.tabMenus);
    }

    protected TabDefine(Parcel in) {
        this.tabId = in.readString();
        this.tabName = in.readString();
        this.tabNormalIcon = in.readString();
        this.tabTouchIcon = in.readString();
        this.tabBaseUrl = in.readString();
        this.tabUrl = in.readString();
        this.openType = in.readInt();
        this.appIds = in.readString();
        this.tabMenus = new ArrayList<>();
        // readArrayList rebuilds the list written by writeList, using this class's loader to
        // resolve the TabMenuDefine elements.
        this.tabMenus = in.readArrayList(getClass().getClassLoader());
    }

    public static final Parcelable.Creator<TabDefine> CREATOR = new Parcelable.Creator<TabDefine>() {
        @Override
        public TabDefine createFromParcel(Parcel source) {
            return new TabDefine(source);
        }

        @Override
        public TabDefine[] newArray(int size) {
            return new TabDefine[size];
        }
    };
}
