/*
 * Tab menu entry that is both Serializable and Parcelable, holding a tab id plus the menu's name,
 * two icon strings and a URL. It is the element type of TabDefine's tabMenus list.
 */
package cn.evsario.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Description: TabMenuDefine
 */

public class TabMenuDefine implements Serializable, Parcelable{

    public String tabId;
    public String menuName;
    public String menuNormalIcon;
    public String menuTouchIcon;
    public String menuUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings are written in declaration order, and the Parcel constructor reads them
        // back in the same order, so a new field must be added at the same position in both.
        dest.writeString(this.tabId);
        dest.writeString(this.menuName);
        dest.writeString(this.menuNormalIcon);
        dest.writeString(this.menuTouchIcon);
        dest.writeString(this.menuUrl);
    }

    public TabMenuDefine() {
    }

    protected TabMenuDefine(Parcel in) {
        this.tabId = in.readString();
        this.menuName = in.readString();
        this.menuNormalIcon = in.readString();
        this.menuTouchIcon = in.readString();
        this.menuUrl = in.readString();
    }

    public static final Parcelable.Creator<TabMenuDefine> CREATOR = new Parcelable.Creator<TabMenuDefine>() {
        @Override
        public TabMenuDefine createFromParcel(Parcel source) {
            return new TabMenuDefine(source);
        }

        @Override
        public TabMenuDefine[] newArray(int size) {
            return new TabMenuDefine[size];
        }
    };
}
