/*
 * Holds one upload batch: the device id, app id, app context and device info as a header, plus a
 * list of typed packs. It serializes through DataPacker as a six-element array: mid, appId,
 * appContext, deviceInfo, the array of packs, then activeApps or nil. getPackSize reports only the
 * header size, which CollectInfoManager uses as the starting point when it fills a batch up to its
 * byte limit. Each DataPack wraps one record as a two-element array holding its type code and its
 * data.
 */
package com.obvivex.analyticshwsdk.support;

import android.content.Context;

import com.obvivex.analyticshwsdk.entry.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataPackSet implements DataPackable {

    /**
     * Type codes written as the first element of each DataPack.
     */
    public static final int DATA_TYPE_DEVICE_DETAIL = 1;
    public static final int DATA_TYPE_SESSION = 2;
    public static final int DATA_TYPE_EXCEPTION = 3;

    private List<DataPack> packs;

    private AppContext appContext;

    private DeviceInfo deviceInfo;

    /**
     * Static, so it is shared by every set; while null or empty it is written as nil.
     */
    private static Long[][] activeApps;

    private String mid;         //设备的id
    private String appId;

    /**
     * Both arguments are dereferenced here, so neither may be null.
     */
    public DataPackSet(AppContext appContext, DeviceInfo deviceInfo) {
        this.appContext = appContext;
        this.deviceInfo = deviceInfo;

        this.mid = deviceInfo.mid;
        this.appId = appContext.getAppId();

        this.packs = new ArrayList<>();
    }

    public byte[] toBytes() throws IOException {
        byte[] bytes = null;
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            // The packer writes into the in-memory stream; closing that stream releases nothing,
            // so the finally block only guards the call.
            new DataPacker(stream).pack(this);
            stream.flush();
            bytes = stream.toByteArray();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    public void addPack(int dataType, DataPackable data) {
        packs.add(new DataPack(dataType, data));
    }

    /**
     * Returns the live list, so a caller's changes alter what gets packed.
     */
    public List<DataPack> getPacks() {
        return packs;
    }

    public boolean isEmpty() {
        return packs.isEmpty();
    }

    @Override
    public void messagePack(DataPacker packer) throws IOException {
        // The header count must match the six values written below, or readers will misparse the
        // stream.
        packer.packArray(6);

        packer.pack(mid);
        packer.pack(appId);
        packer.pack(appContext);
        packer.pack(deviceInfo);

        packer.packArray(packs.size());
        for (DataPack data : packs) {
            packer.pack(data);
        }

        if (activeApps == null || activeApps.length == 0) {
            packer.packNil();
        } else {
            packer.packArray(activeApps.length);
            for (Long[] active : activeApps) {
                packer.pack(active);
            }
        }
    }

    @Override
    public int getPackSize() {
        // Covers the header only; packs are added separately by the caller's running total.
        return DataPacker.getPackSize(5) + DataPacker.getPackSize(mid) + DataPacker.getPackSize(appId) + appContext.getPackSize() + deviceInfo.getPackSize();
    }

    public static class DataPack implements DataPackable {

        public int dataType;
        public DataPackable data;

        public DataPack(int dataType, DataPackable data) {
            this.dataType = dataType;
            this.data = data;
        }

        @Override
        public void messagePack(DataPacker packer) throws IOException {
            packer.packArray(2);
            packer.pack(dataType);
            packer.pack(data);
        }

        @Override
        public int getPackSize() {
            // Array header, type code, and the wrapped record's own size.
            return DataPacker.getPackSize(2) + DataPacker.getPackSize(dataType)
                    + data.getPackSize();
        }

    }

    public static void setActiveApps(Context context) {
    }

    /**
     * Polynomial string hash: starting from a fixed seed, each char is folded in as h * 131 + c,
     * and long overflow wraps silently.
     */
    private static long hash(String str) {
        int len = str.length();
        long h = 1125899906842597L;
        for (int i = 0; i < len; i++) {
            h = h * 131L + str.charAt(i);
        }
        return h;
    }
}
