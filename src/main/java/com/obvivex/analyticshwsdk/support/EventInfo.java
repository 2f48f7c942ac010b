package com.obvivex.analyticshwsdk.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * One row of the events table: the event id, its label, its parameter map and when it happened.
 */
public class EventInfo implements DataPackable {

    /**
     * Stays -1 unless set; SessionInfo.joinIds writes this value into its comma-separated id list
     * as it is.
     */
    public long _id = -1;

    public String eId;

    public String ext;

    public Map<String, Object> map;

    public long time;

    public String sessionId;

    /**
     * The parameter map as stored in the event_map column; bytesToMap reads it back.
     */
    public byte[] mapToBytes() {
        // A null map is stored as null rather than as an empty packed map, and a packing failure
        // also gives null.
        if (map == null) {
            return null;
        }
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            new DataPacker(stream).pack(map);
            return stream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives null when unpacking throws, so a caller must handle a missing map.
     */
    public static Map<String, Object> bytesToMap(byte[] bytes) {
        try {
            return DataPacker.unpackMap(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void messagePack(DataPacker pk) throws IOException {
        // Four fields in this order, and getPackSize must count the same four; _id and sessionId
        // are not packed.
        pk.packArray(4);
        pk.pack(eId);
        pk.pack(ext);
        pk.pack(time);
        pk.pack(map);
    }

    @Override
    public int getPackSize() {
        return DataPacker.getPackSize(4) + DataPacker.getPackSize(eId)
                + DataPacker.getPackSize(ext)
                + DataPacker.getPackSize(time)
                + DataPacker.getPackSize(map);
    }
}
