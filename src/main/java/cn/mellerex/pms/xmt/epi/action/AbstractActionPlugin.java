/*
 * Defines the shared base for action plugins that need JSON mapping or stored app settings. One
 * Gson instance and one preferences store are created on first use and then shared by every
 * subclass, since both fields are static. The Cordova preferences are kept per instance and are
 * only available after a caller has run the setter.
 */
package cn.mellerex.pms.xmt.epi.action;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.evsario.core.utils.preference.BaseSharedPreferences;

import com.google.gson.Gson;

import org.apache.cordova.CordovaPreferences;

public abstract class AbstractActionPlugin implements ActionPlugin {

    /**
     * Unused in this class; each subclass declares its own tag.
     */
    private static final String TAG = AbstractActionPlugin.class.getSimpleName();

    protected CordovaPreferences preferences;
    /**
     * Static, so the first caller of getGson creates the one instance that all plugin instances
     * reuse.
     */
    private static Gson gson;
    /**
     * Static as well, and bound to the application context, so it outlives any single activity
     * that runs a plugin.
     */
    private static BaseSharedPreferences sp;

    public CordovaPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(CordovaPreferences preferences) {
        this.preferences = preferences;
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Creates the store on first call from the application instance, then returns that same store
     * each time after.
     */
    public BaseSharedPreferences getSP() {
        if (sp == null) {
            sp = BaseSharedPreferences.getInstance(AppExpApplication.getInstance());
        }
        return sp;
    }
}
