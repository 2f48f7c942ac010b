/*
 * Binder that hands the bound AlviNiaService to a local caller through its public field.
 */
package alvinia;

import android.os.Binder;

import com.calnelor.networkdetection.service.AlviNiaService;

/**
 * AlviNiaService 的 Binder
 */
public final class AlviNiaBinder extends Binder {

    public final AlviNiaService service;

    public AlviNiaBinder(AlviNiaService svc) {
        this.service = svc;
    }
}
