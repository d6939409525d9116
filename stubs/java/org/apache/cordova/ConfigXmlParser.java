/*
 * Stand-in for Apache Cordova Android (org.apache.cordova): the version this code was written for
 * is not served, and the served ones need AndroidX and lack members the code calls. Written from
 * the callers: only the classes and members that the app uses.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads res/xml/config.xml: features (with their android-package and onload params), preferences
 * and the launch URL (content src, relative to the app's www assets unless absolute).
 */
public class ConfigXmlParser {

    private final CordovaPreferences prefs = new CordovaPreferences();
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<>();
    private String launchUrl = "file:///android_asset/www/index.html";

    public void parse(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        try (XmlResourceParser xml = context.getResources().getXml(id)) {
            String service = null;
            String pluginClass = null;
            boolean onload = false;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                String tag = xml.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("feature".equals(tag)) {
                        service = xml.getAttributeValue(null, "name");
                    } else if (service != null && "param".equals(tag)) {
                        String name = xml.getAttributeValue(null, "name");
                        if ("android-package".equals(name)) {
                            pluginClass = xml.getAttributeValue(null, "value");
                        } else if ("onload".equals(name)) {
                            onload = "true".equals(xml.getAttributeValue(null, "value"));
                        }
                    } else if ("preference".equals(tag)) {
                        prefs.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    } else if ("content".equals(tag)) {
                        String src = xml.getAttributeValue(null, "src");
                        launchUrl = src.contains(":") ? src : "file:///android_asset/www/" + src;
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(tag)) {
                    pluginEntries.add(new PluginEntry(service, pluginClass, onload));
                    service = null;
                    pluginClass = null;
                    onload = false;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("config.xml", e);
        }
    }

    public CordovaPreferences getPreferences() {
        return prefs;
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }
}
