/*
 * Holds a version string and a caid string, both empty by default, and packs them as a two-element
 * array; getPackSize sums the array header and both strings so it matches messagePack.
 */
package com.obvivex.analyticshwsdk.support;

import java.io.IOException;

public class CaidVersion implements DataPackable {

    public String version = "";
    public String caid = "";

    @Override
    public void messagePack(DataPacker pk) throws IOException {
        pk.packArray(2);
        pk.pack(version);
        pk.pack(caid);
    }

    @Override
    public int getPackSize() {
        return DataPacker.getPackSize(2) + DataPacker.getPackSize(version)
                + DataPacker.getPackSize(caid);
    }
}
