/*
 * Gives view models the application's shared preferences through AppExpApplication.getSp().
 */
package cn.mellerex.pms.xmt.base;

import cn.evsario.core.utils.preference.BaseSharedPreferences;
import cn.mellerex.pms.xmt.AppExpApplication;

public class BaseViewModel {

    public BaseSharedPreferences getSp() {
        return AppExpApplication.getSp();
    }
}
