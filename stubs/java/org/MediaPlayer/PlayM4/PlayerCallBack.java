/*
 * Stand-in for the Hikvision PlayM4 player (org.MediaPlayer.PlayM4), a renderer with native
 * libraries that no registry serves: called members only.
 */
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

    /** Told of each displayed frame. */
    public interface PlayerDisplayCB {
        void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType, int nReserved);
    }
}
