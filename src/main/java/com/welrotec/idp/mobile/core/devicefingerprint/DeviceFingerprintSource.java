package com.welrotec.idp.mobile.core.devicefingerprint;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * The sources that make up the device fingerprint, with optional custom data that the
 * application adds to it.
 */
public class DeviceFingerprintSource {

	/**
	 * The kinds of data that a device fingerprint can be built from.
	 */
	public enum Type {
		SERVICE,
		SOFT,
		HARDWARE_KEY
	}

	/**
	 * The source used when the application sets none: the soft fingerprint, no custom data.
	 */
	public static final DeviceFingerprintSource DEFAULT = new DeviceFingerprintSource(null, Type.SOFT);

	private final byte[] customData;

	private final Set<Type> types = EnumSet.noneOf(Type.class);

	public DeviceFingerprintSource(byte[] customData, Type... sources) {
		this.customData = customData == null ? null : customData.clone();
		if (sources != null) {
			types.addAll(Arrays.asList(sources));
		}
	}

	/**
	 * @param type a kind of source.
	 * @return whether the fingerprint is built with it.
	 */
	public boolean isActive(Type type) {
		return types.contains(type);
	}

	/**
	 * @return a copy of the custom data, or null when there is none.
	 */
	public byte[] getCustomData() {
		return customData == null ? null : customData.clone();
	}
}
