package com.welrotec.idp.mobile.oob.notification;

/**
 * Represents a profile on how to notify a certain end point through a given channel.
 */
public final class OobNotificationProfile {

    /**
     * The separator string.
     */
    public static final String SEPERATOR = "";

    private final String channel;
    private final String endPoint;

    /**
     * Creates a notification profile object, which describes the end point and the channel
     * that will be notified.
     *
     * @param channel
     *            The channel used for notification; not <code>null</code> or empty.
     * @param endPoint
     *            The end point; not <code>null</code> or empty.
     * @throws IllegalArgumentException
     *             when <code>channel</code> or <code>endPoint</code> is null or empty or if the
     *             channel value is rejected.
     */
    public OobNotificationProfile(String channel, String endPoint) {
        if ((channel == null) || (channel.length() <= 0)) {
            throw new IllegalArgumentException(decodeString(16, 149, 25, "", false).intern());
        }

        if ((endPoint == null) || (endPoint.length() <= 0)) {
            throw new IllegalArgumentException(decodeString(16, 149, 25, "", false).intern());
        }

        if (channel.indexOf(decodeString(1, 107, 1, "", true).intern()) != -1) {
            throw new IllegalArgumentException(decodeString(30, 145, 47, "", false).intern());
        }

        this.channel = channel;
        this.endPoint = endPoint;
    }

    /**
     * Returns the end point.
     *
     * @return The end point
     */
    public String getEndPoint() {
        return endPoint;
    }

    /**
     * Returns the channel name.
     *
     * @return The channel name
     */
    public String getChannel() {
        return channel;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OobNotificationProfile)) return false;
        if (this == obj) return true;
        OobNotificationProfile profile = (OobNotificationProfile) obj;

        return channel.equals(profile.channel) && endPoint.equals(profile.endPoint);

    }

    @Override
    public int hashCode() {
        int result = 975 + (31 * 975 + channel.hashCode());
        return result + (31 * result + endPoint.hashCode());
    }

    static {
        decodeKey = 49;
    }

    //The decode key
    private static int decodeKey;


    private static String decodeString(int shift, int key, int cipherLength,
                                       String cipherText, boolean reverse) {
        char[] cipherArray = cipherText != null ? cipherText.toCharArray() : null;

        char[] plainChar = new char[cipherLength];
        for (int i = 0; i < cipherLength; i++) {
            //Add the key and subtract the decode key
            plainChar[i] = (char) (cipherArray[i] + key);
            plainChar[i] -= decodeKey;
        }
        if (shift > 0) {
            char[] resultArray = new char[cipherLength];
            //Move everything behind the shift to the front
            System.arraycopy(plainChar, 0, resultArray, 0, cipherLength);
            System.arraycopy(resultArray, 0, plainChar, cipherLength - shift, shift);
            System.arraycopy(resultArray, shift, plainChar, 0, cipherLength - shift);
        }

        if (reverse) {
            char[] reversedArray = new char[cipherLength];
            for (int i = 0; i < cipherLength; i++) {
                reversedArray[i] = plainChar[(cipherLength - i) - 1];
            }
            plainChar = reversedArray;
        }
        return new String(plainChar);
    }

}
