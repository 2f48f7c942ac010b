/*
 * Names every thread it creates "yk-nd-collector"; DetectManager uses it for its single worker
 * thread.
 */
package alvinia;

import java.util.concurrent.ThreadFactory;

/**
 * 线程工厂 - 创建 yk-nd-collector 线程
 */
public final class CollectorThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "yk-nd-collector");
    }
}
