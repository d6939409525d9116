/*
 * Instrumentation subclass that keeps the instance it replaces and a Context, for installation
 * through AndroidHack.injectInstrumentationHook.
 */
package cn.evsario.hack;

import android.app.Instrumentation;
import android.content.Context;

/**
 * 替换系统 Instrumentation 的钩子，保留原实例以便转交
 */
public class InstrumentationHook extends Instrumentation {

    private final Instrumentation base;
    private final Context context;

    public InstrumentationHook(Instrumentation base, Context context) {
        this.base = base;
        this.context = context;
    }
}
