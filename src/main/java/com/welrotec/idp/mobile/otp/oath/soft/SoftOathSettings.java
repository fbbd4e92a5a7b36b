package com.welrotec.idp.mobile.otp.oath.soft;

/**
 * Settings of a software OATH token.
 */
public interface SoftOathSettings {

    /** Unit of the time step of a time-based token; NONE for event-based tokens. */
    enum OathTimestepType {
        NONE,
        SECONDS,
        MINUTES,
        HOURS;

        /** @return the unit's id as the native library takes it */
        public int getType() {
            return ordinal();
        }
    }

    /** Hash of the OATH HMAC. */
    enum OathHashAlgorithm {
        SHA1,
        SHA256,
        SHA512;

        /** @return the hash's id as the native library takes it */
        public int getAlgo() {
            return ordinal() + 1;
        }
    }

    /** Hash of the password in an OCRA data input; NONE when no password is used. */
    enum OcraPasswordHashAlgorithm {
        NONE,
        SHA1,
        SHA256,
        SHA512;

        /** @return the hash's id as the native library takes it (0 for none) */
        public int getAlgo() {
            return ordinal();
        }
    }

    /** Format of an OCRA challenge question. */
    enum OcraChallengeFormat {
        ALPHANUMERIC('A'),
        NUMERIC('N'),
        HEX('H');

        private final char format;

        OcraChallengeFormat(char format) {
            this.format = format;
        }

        /** @return the format's letter in an OCRA suite */
        public char getFormat() {
            return format;
        }
    }
}
