package com.sellerio.push;

import java.util.ArrayList;
import java.util.List;

/**
 * The local pushes that Lua queues until PushManager.run() schedules them.
 */
public class PushDataManager {
	public static class PushData {
		public final long time; // when it is due, in milliseconds since the epoch
		public final String text;

		PushData(long time, String text) {
			this.time = time;
			this.text = text;
		}
	}

	private static PushDataManager instance = null;
	private final List<PushData> datas = new ArrayList<PushData>();

	public static PushDataManager getInstance() {
		if (instance == null) {
			instance = new PushDataManager();
		}
		return instance;
	}

	/**
	 * Called from Lua: queues a push with this text, due in this many seconds.
	 */
	public static void addPush(int seconds, String text) {
		getInstance().datas.add(new PushData(System.currentTimeMillis() + seconds * 1000L, text));
	}

	public List<PushData> getDatas() {
		return datas;
	}

	public void clearAlldatas() {
		datas.clear();
	}
}
