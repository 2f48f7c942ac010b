/*
 * Bridges the game to a native library named "game" through static wrappers around the native
 * methods. SingleGameInit must succeed first, because it loads the library, registers the activity
 * and calls Init. After that, the other wrappers forward byte buffers and control calls to native
 * code. dealMsg frames a command and payload for SendToClt.
 */
package com.bf.sgs.single;

import android.util.Log;

import com.bf.sgs.utils.ByteTools;

import org.cocos2dx.lua.AppActivity;

import per.songj.lib.ToolAndroidJava;

public class SingleGame {
    public static  boolean SingleGameInit()
    {

        // On an emulator it returns false without loading the library, so the native methods stay
        // unbound.
        if(AppActivity.isSimulator())
        {
            return false;
        }
        try {
            Log.i("a", "start loadLibrary");
            System.loadLibrary("game");
            Log.i("a","loadLibrary comp");
            ToolAndroidJava.SetActivity(AppActivity.actInstance);
            // An exception thrown by SetActivity or Init makes the method return false.
            Init();
            return  true;
        } catch (Exception e) {
            e.printStackTrace();
            return  false;
        }
    }
    /**
     * Always reports success without doing any work.
     */
    public static  boolean SingleGameReboot()
    {
        return  true;
    }
    public static  boolean SingleGameDestory()
    {

        return Destory();
    }

    public static  boolean SingleGameSendToSrv(byte[] byData,int nLen)
    {
        Log.i("SingleGame", "SingleGameSendToSrv");
        return SendToSrv(byData,nLen);
    }
    public static  boolean SingleGameRunOnce()
    {

        return RunOnce();
    }
    public static  boolean SingleGameStop()
    {
        return Stop();
    }
    public static  boolean SingleGameReq(byte[] byData,int nLen)
    {
        Log.i("SingleGame", "SingleGameReq");
        return Req(byData, nLen);
    }
    public static void dealMsg(int cmd,byte[] byData)
    {
        Log.i("dealMsg", "cmd="+cmd+",length="+byData.length);
        int len = byData.length;

        // The header holds three little-endian ints. For example, cmd 5 with 3 payload bytes gives
        // 15 bytes: cmd, then length 3, then 0, then the payload at 12..14.
        byte[] targetBuf = new byte[len+12];
        ByteTools.insertIntToPack(cmd,targetBuf,0);
        ByteTools.insertIntToPack(len,targetBuf,4);
        ByteTools.insertIntToPack(0,targetBuf,8);
        ByteTools.insertByteArray(byData,targetBuf,12);
        SendToClt(targetBuf,len+12);

    }
    /**
     * These calls resolve only after System.loadLibrary("game") has run; before that, calling them
     * throws UnsatisfiedLinkError.
     */
    public static native boolean Init();
    public static native boolean Destory();
    public static native boolean SendToSrv(byte[] byData,int nLen);
    public static native boolean RunOnce();
    public static native boolean Stop();
    public static native boolean Req(byte[] byData,int nLen);
    public static native void SendToClt(byte[] byData,int nLen);
}
