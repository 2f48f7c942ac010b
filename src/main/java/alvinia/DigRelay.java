package alvinia;

/**
 * DIG 结果监听 - 持有发起检测的 DigTask
 */
public final class DigRelay {

    /**
     * Lets results reach the listener of the task that started dig.
     */
    public final DigTask digTask;

    public DigRelay(DigTask digTask) {
        this.digTask = digTask;
    }
}
