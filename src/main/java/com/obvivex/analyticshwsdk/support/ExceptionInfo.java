package com.obvivex.analyticshwsdk.support;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One row of the exceptions table: a crash's time, its stack trace, how often the same crash
 * repeated and a short hash of the trace.
 */
public class ExceptionInfo implements DataPackable {

    public long _id = -1;

    public long errorTime;

    public byte[] message;

    public int repeat;

    public String shortHashCode;

    /**
     * The trace is packed as UTF-8 text, not as raw bytes; a null message stays null.
     */
    private String text() {
        return message == null ? null : new String(message, StandardCharsets.UTF_8);
    }

    @Override
    public void messagePack(DataPacker pk) throws IOException {
        // Order is time, trace, repeat, hash; getPackSize must count the same four fields.
        pk.packArray(4);
        pk.pack(errorTime);
        pk.pack(text());
        pk.pack(repeat);
        pk.pack(shortHashCode);
    }

    @Override
    public int getPackSize() {
        return DataPacker.getPackSize(4) + DataPacker.getPackSize(errorTime)
                + DataPacker.getPackSize(text())
                + DataPacker.getPackSize(repeat)
                + DataPacker.getPackSize(shortHashCode);
    }
}
