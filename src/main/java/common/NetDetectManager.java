/*
 * Process-wide holder for the binding to AlviNiaService, created once from the application
 * context. Its connection callback takes the service out of the AlviNiaBinder and gives it a
 * DetectManager if it has none. On disconnect it clears the service reference. The intent field is
 * never set or cleared here.
 */
package common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import alvinia.AlviNiaBinder;
import alvinia.DetectManager;

import com.calnelor.networkdetection.service.AlviNiaService;

/**
 * Keeps the connection to AlviNiaService: the bound service, and the intent that marks it bound.
 */
public final class NetDetectManager {
    private static NetDetectManager instance;

    public final Context context;
    public Intent intent;
    public AlviNiaService service;
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((AlviNiaBinder) binder).service;
            // Only an empty controller is filled, so a rebind keeps the manager the service
            // already has.
            if (service.controller == null) {
                service.controller = new DetectManager(context);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private NetDetectManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetDetectManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetDetectManager(context);
        }
        return instance;
    }
}
