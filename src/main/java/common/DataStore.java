package common;

import java.util.ArrayList;

import model.DetectReport;

/**
 * The reports of the current detection run and when it started and ended.
 */
public final class DataStore {
    /**
     * The list reference is final, so code changes its contents and never swaps the list.
     */
    public final ArrayList<DetectReport> reports = new ArrayList<>();
    public long startTime;
    public long endTime;
}
