/*
 * Links an nslookup wrapper back to the NslookupTask that started it.
 */
package alvinia;

/**
 * NSLookup 结果监听 - 持有发起检测的 NslookupTask
 */
public final class NslookupRelay {

    public final NslookupTask nslookupTask;

    public NslookupRelay(NslookupTask nslookupTask) {
        this.nslookupTask = nslookupTask;
    }
}
