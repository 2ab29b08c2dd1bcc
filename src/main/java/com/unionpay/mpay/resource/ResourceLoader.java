package com.unionpay.mpay.resource;

/**
 * Anchors the SDK's classpath resources: DrawableCache reads res/drawable/data.bin through this
 * class's loader.
 */
public final class ResourceLoader {

	/**
	 * There are no instances; only the class's loader is used.
	 */
	private ResourceLoader() {
	}
}
