package com.renvanex.sgs;

/**
 * The game's side of the common library; SdkHelper hands it to CommUtils.init.
 */
public class CommHelper {
	private static CommHelper instance;

	/**
	 * Created on the first call and kept for the rest of the process.
	 */
	public static CommHelper getInstance() {
		if (instance == null) {
			instance = new CommHelper();
		}
		return instance;
	}
}
