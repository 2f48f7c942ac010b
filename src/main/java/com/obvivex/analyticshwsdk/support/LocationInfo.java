package com.obvivex.analyticshwsdk.support;

import java.io.IOException;

/**
 * The device's location in the detail pack; the SDK gathers none, so it packs as an empty array.
 */
public class LocationInfo implements DataPackable {

    @Override
    public void messagePack(DataPacker pk) throws IOException {
        // getPackSize must stay the header size of a zero-length array to match this.
        pk.packArray(0);
    }

    @Override
    public int getPackSize() {
        return DataPacker.getPackSize(0);
    }
}
