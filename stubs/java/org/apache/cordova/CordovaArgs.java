/*
 * Stand-in for Apache Cordova Android (org.apache.cordova): the version this code was written for
 * is not served, and the served ones need AndroidX and lack members the code calls. Written from
 * the callers: only the classes and members that the app uses.
 */
package org.apache.cordova;

import org.json.JSONArray;

/** The arguments of a call from the page. */
public class CordovaArgs {

    public CordovaArgs(JSONArray args) {
    }
}
