/*
 * Stand-in for the Hikvision PlayM4 player (org.MediaPlayer.PlayM4), a renderer with native
 * libraries that no registry serves: called members only. It decodes nothing: a stream head
 * starting with "IMKH" gives the frame size (width and height as big-endian ints at 4 and 8), and
 * each block of data fed while playing "displays" one frame of that size.
 */
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class Player {

    private static final Player INSTANCE = new Player();
    private static final int PORTS = 32;

    private final TreeSet<Integer> freePorts = new TreeSet<>();
    private final Map<Integer, PlayerCallBack.PlayerDisplayCB> displays = new HashMap<>();
    private final Map<Integer, int[]> sizes = new HashMap<>();
    private final Map<Integer, SurfaceHolder> playing = new HashMap<>();
    private int stamp;

    private Player() {
        for (int port = 0; port < PORTS; port++) {
            freePorts.add(port);
        }
    }

    public static Player getInstance() {
        return INSTANCE;
    }

    /** @return a free port, or -1 when all are taken */
    public synchronized int getPort() {
        return freePorts.isEmpty() ? -1 : freePorts.pollFirst();
    }

    public synchronized boolean freePort(int port) {
        if (port < 0 || port >= PORTS) {
            return false;
        }
        displays.remove(port);
        return freePorts.add(port);
    }

    public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB cb) {
        displays.put(port, cb);
        return true;
    }

    public synchronized boolean openStream(int port, byte[] head, int size, int bufPoolSize) {
        if (size < 12 || head[0] != 'I' || head[1] != 'M' || head[2] != 'K' || head[3] != 'H') {
            return false;
        }
        ByteBuffer buffer = ByteBuffer.wrap(head);
        sizes.put(port, new int[]{buffer.getInt(4), buffer.getInt(8)});
        return true;
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        if (!sizes.containsKey(port)) {
            return false;
        }
        playing.put(port, holder);
        return true;
    }

    public boolean inputData(int port, byte[] data, int size) {
        PlayerCallBack.PlayerDisplayCB cb;
        int[] frame;
        synchronized (this) {
            if (!playing.containsKey(port) || size <= 0) {
                return false;
            }
            cb = displays.get(port);
            frame = sizes.get(port);
        }
        if (cb != null) {
            cb.onDisplay(port, data, size, frame[0], frame[1], stamp++, 0, 0);
        }
        return true;
    }

    public synchronized boolean stop(int port) {
        return playing.remove(port) != null;
    }

    public synchronized boolean closeStream(int port) {
        return sizes.remove(port) != null;
    }
}
