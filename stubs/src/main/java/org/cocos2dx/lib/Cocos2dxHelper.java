package org.cocos2dx.lib;

/**
 * Stand-in for the cocos2d-x engine's helper: the writable path is the running activity's files
 * directory.
 */
public class Cocos2dxHelper {
    public static String getCocos2dxWritablePath() {
        return Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath();
    }
}
