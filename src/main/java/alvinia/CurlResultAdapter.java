/*
 * Copies a curl result's status, time and detail into a CmdResult tagged "curl" and forwards it to
 * the listener held by the owning CurlTask.
 */
package alvinia;

import com.calnelor.networkdetection.detect.CmdResult;
import com.calnelor.networkdetection.detect.CurlResult;
import com.calnelor.networkdetection.detect.ICmdResultListener;
import com.calnelor.networkdetection.detect.ICurlResultListener;

/**
 * Curl 结果适配 - 将 CurlResult 转为 CmdResult 回调
 */
public final class CurlResultAdapter implements ICurlResultListener {

    public final CurlTask curlTask;

    public CurlResultAdapter(CurlTask curlTask) {
        this.curlTask = curlTask;
    }

    @Override
    public final void onResult(CurlResult cmdResult) {
        CmdResult result = new CmdResult();
        result.cmdType = "curl";
        result.status = cmdResult.status;
        result.time = cmdResult.time;
        result.detail = cmdResult.detail;
        // When the CurlTask was built with a null listener, the result is dropped here.
        ICmdResultListener listener = curlTask.listener;
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
