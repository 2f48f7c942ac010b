/*
 * Keeps one dbCount and report-open flag for the whole process through the holder idiom; the
 * instance is built when getInstance first loads CachesManagerHolder. reportSessions lowers
 * dbCount once sent events are deleted.
 */
package com.obvivex.analyticshwsdk.entry;

public class CachesManager {

    private int dbCount;
    private boolean isOpenReport;

    private CachesManager() {
    }

    public static CachesManager getInstance() {
        return CachesManagerHolder.INSTANCE;
    }

    public int getDbCount() {
        return dbCount;
    }

    public void setDbCount(int dbCount) {
        this.dbCount = dbCount;
    }

    public boolean isOpenReport() {
        return isOpenReport;
    }

    public void setOpenReport(boolean openReport) {
        isOpenReport = openReport;
    }

    private static class CachesManagerHolder {
        private static final CachesManager INSTANCE = new CachesManager();
    }
}
