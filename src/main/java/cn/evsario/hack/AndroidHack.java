/*
 * Reads and replaces, by reflection, the Instrumentation held by the process's ActivityThread.
 * Read the original with getInstrumentation before injecting, so the hook can be built around it.
 */
package cn.evsario.hack;

import android.app.Instrumentation;

import java.lang.reflect.Field;

/**
 * 通过反射读取、替换 ActivityThread 的 Instrumentation
 */
public class AndroidHack {

    private static Object activityThread() throws Exception {
        // currentActivityThread is static, hence the null receiver.
        return Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
    }

    private static Field instrumentationField() throws Exception {
        // The field is private, so access checks must be lifted before get or set.
        Field field = Class.forName("android.app.ActivityThread").getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        return field;
    }

    public static Instrumentation getInstrumentation() throws Exception {
        return (Instrumentation) instrumentationField().get(activityThread());
    }

    public static void injectInstrumentationHook(InstrumentationHook hook) throws Exception {
        // From this call on, the ActivityThread holds the hook in place of the previous instance.
        instrumentationField().set(activityThread(), hook);
    }
}
