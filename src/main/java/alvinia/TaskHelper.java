/*
 * Progress listener given to each detection wrapper; it holds its manager.
 */
package alvinia;

/**
 * 任务进度监听辅助类
 */
public final class TaskHelper {

    public final DetectManager manager;

    public TaskHelper(DetectManager manager) {
        this.manager = manager;
    }
}
