/*
 * One activity visit record, which CollectDatabase stores and reads back and which can be packed
 * through DataPacker.
 */
package com.obvivex.analyticshwsdk.support;

import java.io.IOException;

public class ActivityInfo implements DataPackable {

	public long _id = -1;

	public String sessionId;

	public String name;

	public String refer;

	public long startTime;

	public long realtime;

	public int duration;

	@Override
	public void messagePack(DataPacker pk) throws IOException {
		// Packs only name, startTime, duration and refer, in this order; getPackSize must sum the
		// same items.
		pk.packArray(4);
		pk.pack(name);
		pk.pack(startTime);
		pk.pack(duration);
		pk.pack(refer);
	}

	@Override
	public int getPackSize() {
		return DataPacker.getPackSize(4) + DataPacker.getPackSize(name)
				+ DataPacker.getPackSize(startTime)
				+ DataPacker.getPackSize(duration)
				+ DataPacker.getPackSize(refer);
	}
}
