/*
 * Stand-in for the reader SDK's native-library updater (cn.com.senter.sdkupdate.b): here no
 * library is updated or loaded by it, so it answers false and the caller loads its own.
 */
package cn.com.senter.sdkupdate;

public class b {

    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    /** @return whether the updater loaded the library libName for abi */
    public boolean a(String abi, String libName) {
        return false;
    }
}
