/*
 * Declares the contract every action plugin implements: take one named command with its raw
 * argument text and report back through the Cordova callback.
 */
package cn.mellerex.pms.xmt.epi.action;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * 命令插件
 */
public interface ActionPlugin {

    /**
     * Receives the action name, the raw JSON argument string, the callback to answer on, and the
     * hosting plugin for its activity and web view; returns the same callback context.
     */
    CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException;
}
