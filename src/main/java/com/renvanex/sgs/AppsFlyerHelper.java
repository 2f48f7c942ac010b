/*
 * Sends custom events to AppsFlyer and exposes the AppsFlyer UID and the advertising ID. Each of
 * these uses Qh360SdkHelper.sActivity, so that activity must be set before any call. doTrackEvent
 * maps the game's "levelup" event to AppsFlyer's standard level event. getAdvertisingId starts an
 * asynchronous lookup and returns whatever value is cached, so the ID only appears in calls made
 * after the callback has run. The nested classes hand over one service binder from a connection
 * and read an ID string from it by a raw binder transaction.
 */
package com.renvanex.sgs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.ads.identifier.AdvertisingIdClient;
import androidx.ads.identifier.AdvertisingIdInfo;

import com.appsflyer.AppsFlyerLib;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/* 
 * 用于接入AppsFlyer，实现追踪用户自定义事件的功能。
 * */
public class AppsFlyerHelper {
    private static AppsFlyerHelper instance;
    /**
     * Holds the last ID delivered by the callback in getAdvertisingId. It stays "" until one
     * arrives.
     */
    private static String adId="";
    public static  AppsFlyerHelper getInstance(){
        if (instance==null){
            instance=new AppsFlyerHelper();
        }
        return instance;
    }
    //自定义事件追踪
    public static void doTrackEvent(String eventName,String eventValue){
        // A null or empty name is logged and nothing is sent.
        if (eventName==null||eventName.isEmpty()){
            Log.d("AppsFlyerHelper", "doTrackEvent: 事件类型不存在");
            return;
        }
        AppsFlyerHelper appsFlyerHelper=AppsFlyerHelper.getInstance();
        Map<String, Object> eventValueMap =new HashMap<>();
        if (eventName.equals("levelup")) {
        	// For example, ("levelup", "12") is sent as af_level_achieved with af_level=12, and an
        	// empty value becomes -1. A value that is not numeric throws NumberFormatException to
        	// the caller.
        	eventValue = (eventValue == null || eventValue.isEmpty() ? "-1" : eventValue);
            eventValueMap.put ("af_level", Integer.parseInt(eventValue));
			eventName = "af_level_achieved";
        }
        // Other event names go out as given, with an empty map; their eventValue is not sent.
        AppsFlyerLib.getInstance().logEvent(Qh360SdkHelper.sActivity.getApplicationContext(), eventName, eventValueMap);
    }

    //获取AppsFlyId
    public static String getAppsFlyId(){
        return AppsFlyerLib.getInstance().getAppsFlyerUID(Qh360SdkHelper.sActivity.getApplicationContext());
    }
    public static String getAdvertisingId(){

        try {
            if (AdvertisingIdClient.isAdvertisingIdProviderAvailable(Qh360SdkHelper.sActivity)) {

                // This returns at once; the result arrives later on the main executor.
                ListenableFuture<AdvertisingIdInfo> adInfoFuture =
                        AdvertisingIdClient.getAdvertisingIdInfo(Qh360SdkHelper.sActivity);

                Futures.addCallback(
                        adInfoFuture,
                        new FutureCallback<AdvertisingIdInfo>() {
                            @Override
                            public void onSuccess(AdvertisingIdInfo adInfo) {
                                // This fills the cache for later calls, not for the value this
                                // call returns.
                                adId = adInfo.getId();
                            }
                            @Override
                            public void onFailure(Throwable t) {
                                // Retrieving the info failed.
                            }
                        },
                        Qh360SdkHelper.sActivity.getMainExecutor());

            }
        } catch (Exception e) {
        } catch (Throwable e) { }

        // Exceptions and Errors inside the lookup are swallowed, and the cached value is returned.
        return adId;
    }
    /**
     * The queue holds at most one binder. getBinder blocks until the connection delivers it, and
     * throws IllegalStateException on a second call. Connection callbacks arrive on the main
     * thread, so getBinder must not be called there.
     */
    private static final class ServiceBinderWaiter implements ServiceConnection {
        /**
         * Whether the binder has already been taken.
         */
        boolean retrieved = false;
        /**
         * Binder to non-abstract-advertising-id-service.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put blocks while a binder is still queued.
                queue.put(service);
            } catch (InterruptedException localInterruptedException) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        public IBinder getBinder() throws InterruptedException {
            if (retrieved) throw new IllegalStateException();
            retrieved = true;
            return queue.take();
        }
    }
    /**
     * An interface for non-abstract-advertising-id-service which wraps
     * {@link IBinder} over it.
     */
    private static final class AdvertisingIdBinder implements IInterface {


        /**
         * Binder to non-abstract-advertising-id-service.
         */
        private IBinder binder;

        public AdvertisingIdBinder(IBinder pBinder) {
            binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * Retrieves Google advertising ID.
         *
         * @return The Google advertising ID.
         * @throws RemoteException Thrown in case there is problem contacting
         *                         non-abstract-advertising-id-service.
         */
        public String getId() throws RemoteException {
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            try {
                // The interface token must come first so the remote service accepts the
                // transaction.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal" +
                        ".IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                // Rethrows any exception reported by the remote side before the string is read.
                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels are returned to the pool even when the transaction fails.
                reply.recycle();
                data.recycle();
            }
        }

    }
}
