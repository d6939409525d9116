/*
 * Watches a path through Android's FileObserver, for all events unless a mask is given; onEvent
 * ignores every event it receives.
 */
package cn.evsario.core.filesystem;

import android.os.FileObserver;

/**
 * Pkg目录监听类
 */
public class PkgDirObserver extends FileObserver {

    private int mask = FileObserver.ALL_EVENTS;

    public PkgDirObserver(String path) {
        super(path);
    }

    public PkgDirObserver(String path, int mask) {
        super(path, mask);
        this.mask = mask;
    }

    @Override
    public void onEvent(int event, String path) {

    }
}
