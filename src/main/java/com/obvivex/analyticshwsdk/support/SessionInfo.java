/*
 * Packs one session as an 8-entry array: six scalar fields, then the activity and event lists as
 * nested arrays of their packables. getPackSize adds up the same parts in the same order, so a
 * field added to messagePack needs a matching term there. setActivityIds and setEventIds turn the
 * listed rows' database ids into comma-separated strings.
 */
package com.obvivex.analyticshwsdk.support;

import java.io.IOException;
import java.util.List;

/**
 * One row of the sessions table; for an upload it carries the session's activities and events,
 * and the ids of those rows so they can be deleted once sent.
 */
public class SessionInfo implements DataPackable {

    public long _id = -1;

    public String sessionId;

    public long startTime;

    /**
     * In seconds.
     */
    public long duration;

    public int isLaunch;

    public long interval;

    public int isConnected;

    public List<DataPackable> activitys;

    public List<DataPackable> events;

    public String activityIds = "";

    public String eventIds = "";

    public boolean isEmpty() {
        return (activitys == null || activitys.isEmpty()) && (events == null || events.isEmpty());
    }

    public void setActivityIds() {
        activityIds = joinIds(activitys);
    }

    public void setEventIds() {
        eventIds = joinIds(events);
    }

    private static String joinIds(List<DataPackable> rows) {
        StringBuilder ids = new StringBuilder();
        if (rows != null) {
            for (DataPackable row : rows) {
                // Any row that is not an ActivityInfo must be an EventInfo, or the cast throws.
                long id = row instanceof ActivityInfo ? ((ActivityInfo) row)._id : ((EventInfo) row)._id;
                if (ids.length() > 0) {
                    ids.append(',');
                }
                // Rows with _id 3 and 7 give "3,7"; a null or empty list gives an empty string.
                ids.append(id);
            }
        }
        return ids.toString();
    }

    @Override
    public void messagePack(DataPacker pk) throws IOException {
        pk.packArray(8);
        pk.pack(sessionId);
        pk.pack(startTime);
        pk.pack(duration);
        pk.pack(isLaunch);
        pk.pack(interval);
        pk.pack(isConnected);
        packList(pk, activitys);
        packList(pk, events);
    }

    private static void packList(DataPacker pk, List<DataPackable> rows) throws IOException {
        if (rows == null) {
            // A null list still takes its slot as an empty array, which keeps the session at 8
            // entries.
            pk.packArray(0);
            return;
        }
        pk.packArray(rows.size());
        for (DataPackable row : rows) {
            pk.pack(row);
        }
    }

    @Override
    public int getPackSize() {
        // getPackSize(8) stands for the 8-entry array header; the int 8 and that header each take
        // one byte.
        int size = DataPacker.getPackSize(8) + DataPacker.getPackSize(sessionId)
                + DataPacker.getPackSize(startTime)
                + DataPacker.getPackSize(duration)
                + DataPacker.getPackSize(isLaunch)
                + DataPacker.getPackSize(interval)
                + DataPacker.getPackSize(isConnected);
        size += listSize(activitys) + listSize(events);
        return size;
    }

    private static int listSize(List<DataPackable> rows) {
        // The list's header is counted as the size of its length packed as an int; a null list
        // counts as 0, matching packArray(0).
        int size = DataPacker.getPackSize(rows == null ? 0 : rows.size());
        if (rows != null) {
            for (DataPackable row : rows) {
                size += row.getPackSize();
            }
        }
        return size;
    }
}
