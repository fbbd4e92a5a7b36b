/*
 * Holds one set of credential data: arrays of SecureString keys, tokens and pins, a single secret
 * and passphrase, plain strings, and a list of named SecureString entries. Each getter and setter
 * also advances two shared static counters, opState and opIndex2, by a fixed constant modulo 128,
 * and uses the parity of the result to pick between branches that read or write the same field.
 * Some of those branches also make a reflective call on Object whose method name buildLiteral
 * builds from tableBytes. String literals are produced by decodeLiteral with four static key
 * chars. wipeAll calls wipe() on every held SecureString. Several accessor names differ from the
 * field they touch, so check the code before relying on a name.
 */
package util.a.y.crypto;

import android.util.Pair;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.List;

import util.cipher2.TeaCipher;
import util.check.EncodedSecureString;

class SecureCredentialHolder extends ConfigStore implements ProvisioningResponse {
    /**
     * Starts as a one-element array built in the constructor. getPrimaryKeys hands out this same
     * array reference, so a caller that changes an element changes what wipeAll later wipes.
     */
    private SecureString[] primaryKeys;
    private SecureString[] secondaryKeys;
    /**
     * Read by getTokens and replaced by setTokens. wipeAll reads its length without a null check,
     * so it must hold an array when wipeAll runs.
     */
    private SecureString[] tokens;
    private SecureString[] backupKeys;
    /**
     * Starts as a one-element array. wipeAll wipes it from the last index down to index 0.
     */
    private SecureString[] pins;
    /**
     * Null until setSecret is called. wipeAll calls wipe() on it only when it is non-null.
     */
    private SecureString secret;
    private String label;
    private String password;
    /**
     * Null until setPassphrase is called. It is the first value wipeAll clears, and only when
     * non-null.
     */
    private SecureString passphrase;
    /**
     * Despite its name, this field is read by getDomainName and written by setDomain.
     */
    private String username;
    /**
     * Read by getDomain and written by setHost.
     */
    private String host;
    /**
     * Read by getAlias and written by setRealm.
     */
    private String realm;
    /**
     * Despite its name, this field is read by getUsername and written by setUsername.
     */
    private String domain;
    private String endpoint;
    /**
     * Read by getHost2 and written by setAlias.
     */
    private String alias;
    /**
     * Written only by setPrincipal. The constructor leaves it at its default null.
     */
    private String principal;
    /**
     * Package-private list that may be null. wipeAll treats null as empty; otherwise it calls
     * wipe() on the second element of every pair, so no pair's second value may be null at that
     * point.
     */
    List<Pair<String, SecureString>> entries;
    /**
     * These four key chars are passed unchanged to TeaCipher.mixBlock for every two-char block
     * that decodeLiteral processes. They are assigned once, in the static block.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    // Counters advanced on every call; their parity picks the branch taken.
    private static int opIndex2;
    /**
     * The partner of opIndex2. Most methods update one counter from the other, so the two values
     * chain across calls.
     */
    private static int opState;
    /**
     * The byte source read by buildLiteral, indexed from position 4 - 2 * cVal onward. It is
     * assigned only by initTables.
     */
    private static byte[] tableBytes;
    private static int tableLength;

    static {
        // initTables runs before the key chars are assigned. All of this happens during class
        // initialisation, so the keys are set before the constructor's decodeLiteral calls.
        initTables();
        // Starting values are 0 and 1. Every later update has the form (non-negative value +
        // positive constant) % 128, so both counters stay in 0..127.
        opIndex2 = 0;
        opState = 1;
        keyD = '\ua7d3';
        keyB = '\u1dc9';
        keyA = '\u96e6';
        keyC = '\u86d7';
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    /**
     * Fills primaryKeys, secondaryKeys and pins with one EncodedSecureString each, built from a
     * decoded literal. It also sets label from a decoded literal and clears the other fields.
     */
    public SecureCredentialHolder() {
        // Each decoded literal is interned, so equal decoded text shares one String instance
        // across every holder built.
        this.primaryKeys = new SecureString[]{
            new EncodedSecureString(
                decodeLiteral("").<String>intern()
            )
        };
        this.secondaryKeys = new SecureString[]{
            new EncodedSecureString(
                decodeLiteral("").<String>intern()
            )
        };
        // tokens and backupKeys come from factory methods. wipeAll later reads their length
        // without a null check.
        this.tokens = SecretStore.emptySecretArray();
        this.backupKeys = SecureStrings.createEmptyArray();
        this.pins = new SecureString[]{
            new EncodedSecureString(
                decodeLiteral("").<String>intern()
            )
        };
        // These fields are explicitly reset to null. principal is not touched here.
        this.secret = null;
        this.label = decodeLiteral("").<String>intern();
        this.password = null;
        this.passphrase = null;
        this.username = null;
        this.host = null;
        this.realm = null;
        this.domain = null;
        this.endpoint = null;
        this.alias = null;
        // entries stays null until setEntries2 is called, and wipeAll skips a null list.
        this.entries = null;
    }

    @Override
    public String defaultValue() {
        int parity = 2 % 2;
        int state = opState;
        int step = -1;
        // With step = -1, the expression ((a | b) << 1) - (a ^ b) equals a + b, so next is state +
        // 1. The same add-by-bit-operations forms recur in every method: (a & b) + (a | b) and (a
        // ^ b) + ((a & b) << 1) both equal a + b.
        int next = ((state | -step) << 1) - (state ^ -step);
        opIndex2 = next % 128;
        if (next % 2 != 0) {}
        String defaultLiteral = decodeLiteral("").intern();
        int index = opIndex2;
        int offset = -87;
        int negated = -offset;
        int mixed = index ^ ~negated;
        int shared = index & negated;
        int union = index | -offset;
        // shared + union is (index & 87) + (index | 87), which equals index + 87.
        int after = ((shared | union) << 1) - (shared ^ union);
        opState = after % 128;
        if (after % 2 == 0) {}
        return defaultLiteral;
    }

    /**
     * Returns the primaryKeys array itself, not a copy. It sets opIndex2 = (opState + 125) % 128
     * and then opState = (opIndex2 + 13) % 128.
     */
    public SecureString[] getPrimaryKeys() {
        int parity = 2 % 2;
        int state = opState;
        int mixed = state ^ ~125;
        int shared = state & 0x7d;
        int negUnion = -(state | 0x7d);
        // negUnion is the negation of (state | 125), so the sum is (state & 125) + (state | 125),
        // which is state + 125. Example: state 3 gives 128, stored as 0.
        int next = (shared ^ -negUnion) + ((shared & -negUnion) << 1);
        opIndex2 = next % 128;
        if (next % 2 != 0) {}
        SecureString[] keysRef = this.primaryKeys;
        int index = opIndex2;
        int offset = -13;
        int low = index & -offset;
        int step = -offset;
        // (low & high) + (low | high) is low + high, that is (index & 13) + (index | 13), which
        // equals index + 13.
        int high = index ^ step | index & step;
        int after = (low & high) + (low | high);
        opState = after % 128;
        if (after % 2 == 0) {}
        return keysRef;
    }

    /**
     * Stores arr as primaryKeys without copying. It sets opState = (opIndex2 + 37) % 128 and later
     * opState = (opIndex2 + 67) % 128, so the second write replaces the first.
     */
    public void setPrimaryKeys(SecureString[] arr) {
        try {
            int parity = 2 % 2;
            // -(-37) is 37 and ~37 is -38, so this is opIndex2 + 38 - 1, which is opIndex2 + 37.
            int next = opIndex2 - ~-(-37) - 1;
            opState = next % 128;
            // Both cases store the same reference into primaryKeys; the parity of next only
            // selects which block runs.
            switch (next % 2 == 0 ? 0 : 72) {
                case 0:
                    this.primaryKeys = arr;
                    try {
                        int length = ((Object[]) null).length;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    this.primaryKeys = arr;
                    break;
            }
            // opIndex2 has not changed in this method, so after is opIndex2 + 67.
            int index = opIndex2;
            int offset = -67;
            int low = index & -offset;
            int step = -offset;
            int high = index ^ step | index & step;
            int after = (low & high) + (low | high);
            opState = after % 128;
            // An even result takes case 0, which makes the reflective call below after the field
            // is already stored. An odd result returns at once.
            switch (after % 2 == 0 ? 0 : 1) {
                case 0:
                    try {
                        try {
                            // Looks up a public no-argument method on Object whose name is built
                            // by buildLiteral(0, 0, 0). It invokes that method with a null
                            // receiver, unboxes the result as Integer, and discards the value.
                            Class objectClass = Object.class;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            ((Integer) objectClass.getMethod(buildLiteral(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                            return;
                        } catch (Throwable e) {
                            // Reflective invocation wraps anything the target throws; the cause is
                            // unwrapped so the caller sees the original throwable, not the
                            // wrapper.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    return;
            }
        } catch (Throwable thrown) {
            // Rethrows checked and unchecked throwables alike without declaring them, so this
            // setter has no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the secondaryKeys array itself. It sets opIndex2 = (opState + 7) % 128, then
     * overwrites it with (opState + 47) % 128. opState is not written here.
     */
    public SecureString[] getSecondaryKeys() {
        try {
            int parity = 2 % 2;
            int state = opState;
            int step = -7;
            int next = ((state | -step) << 1) - (state ^ -step);
            opIndex2 = next % 128;
            if (next % 2 != 0) {}
            SecureString[] result = this.secondaryKeys;
            // This reads opState, not the opIndex2 just computed, so the first write to opIndex2
            // is replaced. Example: opState 10 gives opIndex2 17 and then 57.
            int after = opState + 47;
            opIndex2 = after % 128;
            // An odd result makes the reflective call before returning the array; an even result
            // returns at once.
            switch (after % 2 != 0 ? 0 : 1) {
                case 0:
                    try {
                        try {
                            Class objectClass = Object.class;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            ((Integer) objectClass.getMethod(buildLiteral(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                            return result;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    return result;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores arr as secondaryKeys without copying. It sets opIndex2 = (opState + 73) % 128 and
     * then opState = (opIndex2 + 49) % 128.
     */
    public void setSecondaryKeys(SecureString[] arr) {
        try {
            int parity = 2 % 2;
            int state = opState;
            int offset = -73;
            int low = state & -offset;
            int step = -offset;
            int high = state ^ step | state & step;
            // low is state & 73 and high is state | 73, and the doubling form sums them, giving
            // state + 73.
            int next = ((low | high) << 1) - (low ^ high);
            opIndex2 = next % 128;
            switch (next % 2 != 0 ? 0 : 71) {
                case 71:
                    this.secondaryKeys = arr;
                    break;
                default:
                    this.secondaryKeys = arr;
                    try {
                        int quotient = 23 / 0;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
            int index = opIndex2;
            int offset2 = -49;
            // Sums index & 49 and index | 49, giving index + 49.
            int after = (index & -offset2) + (index | -offset2);
            opState = after % 128;
            // An even result takes the default branch, which makes the reflective call. An odd
            // result returns directly.
            switch (after % 2 == 0 ? 85 : 19) {
                case 19:
                    return;
                default:
                    try {
                        try {
                            Class objectClass = Object.class;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            ((Integer) objectClass.getMethod(buildLiteral(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                            return;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the tokens array reference. It updates only opState, to (opIndex2 + 47) % 128.
     */
    public SecureString[] getTokens() {
        int parity = 2 % 2;
        int index = opIndex2;
        int mixed = index ^ ~47;
        // index ^ 47, written out with masks, plus twice index & 47 equals index + 47. Example:
        // index 20 gives 67.
        int next = (index & ~47 | 0x2f & ~index) + ((index & 0x2f) << 1);
        opState = next % 128;
        SecureString[] result;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1:
                result = this.tokens;
                try {
                    int quotient = 47 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                result = this.tokens;
                break;
        }
        return result;
    }

    /**
     * Stores arr as tokens. It sets opIndex2 = (opState + 7) % 128, then overwrites it with
     * (opState + 25) % 128. opState is not written.
     */
    public void setTokens(SecureString[] arr) {
        int parity = 2 % 2;
        // ~-(-7) is ~7, which is -8, so partial is opState + 8. Adding -1 on the next line gives
        // opState + 7.
        int partial = opState - ~-(-7);
        int next = ((partial | -1) << 1) - (partial ^ -1);
        opIndex2 = next % 128;
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                this.tokens = arr;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                this.tokens = arr;
                break;
        }
        // This is computed from opState again, so the earlier opIndex2 value is discarded.
        int after = opState + 25;
        opIndex2 = after % 128;
        switch (after % 2 != 0 ? 41 : 13) {
            case 41:
                try {
                    int quotient = 64 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    /**
     * Returns the backupKeys array reference. It updates only opState, to (opIndex2 + 17) % 128.
     */
    public SecureString[] getBackupKeys() {
        int parity = 2 % 2;
        int index = opIndex2;
        int offset = -17;
        int step = -offset;
        int step2 = -offset;
        int mixed = index ^ ~step2;
        // ~(index & 17) & (index | 17) is index ^ 17, and adding twice index & 17 gives index +
        // 17.
        int next = (~(index & step) & (index | step)) + ((index & step2) << 1);
        opState = next % 128;
        SecureString[] out;
        switch (next % 2 == 0 ? 0 : 1) {
            case 1:
                out = this.backupKeys;
                break;
            default:
                out = this.backupKeys;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return out;
    }

    /**
     * Stores arr as backupKeys. It sets opIndex2 twice from opState: first to opState + 85 and
     * then to opState + 73, both modulo 128.
     */
    public void setBackupKeys(SecureString[] arr) {
        int parity = 2 % 2;
        int state = opState;
        int addend = -(-85);
        // ~(85 & ~0) & (85 | -1) is ~85, which is -86, and ~-1 is 0. That gives state + 86 - 0 -
        // 1, which is state + 85.
        int next = state - (~(addend & ~0) & (addend | 0xffffffff)) - ~-1 - 1;
        opIndex2 = next % 128;
        if (next % 2 != 0) {}
        this.backupKeys = arr;
        int state2 = opState;
        int diff = state2 ^ 0x49;
        int mixed = state2 ^ ~73;
        int carry = -((state2 & 0x49) << 1);
        // carry is minus twice state2 & 73, so subtracting it adds that back: (state2 ^ 73) + 2 *
        // (state2 & 73) = state2 + 73.
        int after = ((diff | -carry) << 1) - (diff ^ -carry);
        opIndex2 = after % 128;
        switch (after % 2 != 0 ? 82 : 20) {
            case 82:
                try {
                    int quotient = 36 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    /**
     * Returns the pins array reference. It sets opIndex2 to opState + 103 and then to opState +
     * 49, both modulo 128.
     */
    public SecureString[] getPins() {
        int parity = 2 % 2;
        int state = opState;
        int diff = state & ~103 | 0x67 & ~state;
        int mixed = state ^ ~103;
        int carry = (state & 0x67) << 1;
        // diff is state ^ 103 and carry is twice state & 103; their sum, written as (diff & carry)
        // + (diff | carry), is state + 103.
        int next = (diff & carry) + (diff | carry);
        opIndex2 = next % 128;
        if (next % 2 != 0) {}
        SecureString[] result = this.pins;
        int state2 = opState;
        int offset = -49;
        int step = -offset;
        int step2 = -offset;
        int mixed2 = state2 ^ ~step2;
        // The xor term plus twice the and term equals state2 + 49. Example: state2 100 gives 149,
        // stored as 21, which is odd.
        int after = (state2 & ~step | step & ~state2) + ((state2 & step2) << 1);
        opIndex2 = after % 128;
        switch (after % 2 != 0 ? 1 : 0) {
            case 0:
                return result;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Stores arr as pins. It writes opState twice from opIndex2, first to opIndex2 + 79 and then
     * to opIndex2 + 103, both modulo 128.
     */
    public void setPins(SecureString[] arr) {
        int parity = 2 % 2;
        // Read from the inside: -(-79) = 79, ~79 = -80, -(-80) = 80, and ~80 = -81. So partial is
        // opIndex2 + 80, and adding -1 on the next line gives opIndex2 + 79.
        int partial = opIndex2 - ~-~-(-79) - 1;
        int next = ((partial | -1) << 1) - (partial ^ -1);
        opState = next % 128;
        if (next % 2 == 0) {}
        this.pins = arr;
        // ~-(-103) is ~103, which is -104, so after is opIndex2 + 103.
        int after = opIndex2 - ~-(-103) - 1;
        opState = after % 128;
        if (after % 2 == 0) {}
    }

    /**
     * Returns the secret, which may be null. It updates only opIndex2, to (opState + 105) % 128.
     */
    public SecureString getSecret() {
        int parity = 2 % 2;
        int state = opState;
        int offset = -105;
        int step = -offset;
        int doubled = (state ^ step | state & step) << 1;
        int step2 = -offset;
        int negDiff = -(state & ~step2 | step2 & ~state);
        // doubled is 2 * (state | 105) and negDiff is -(state ^ 105). Their sum is state + 105,
        // because a + b = 2 * (a | b) - (a ^ b).
        int next = ((doubled | negDiff) << 1) - (doubled ^ negDiff);
        opIndex2 = next % 128;
        SecureString retrieved;
        switch (next % 2 != 0 ? 16 : 55) {
            case 16:
                retrieved = this.secret;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                retrieved = this.secret;
                break;
        }
        return retrieved;
    }

    /**
     * Stores sec as secret. It sets opState = (opIndex2 + 83) % 128 and then opIndex2 = (opState +
     * 35) % 128.
     */
    public void setSecret(SecureString sec) {
        try {
            int parity = 2 % 2;
            int index = opIndex2;
            // -(-83) = 83, ~83 = -84, and negating gives 84, so partial is index + 84 and next is
            // index + 83.
            int step = -~-(-83);
            int partial = ((index | step) << 1) - (index ^ step);
            int minusOne = -1;
            int next = (partial ^ minusOne) + ((partial & minusOne) << 1);
            opState = next % 128;
            if (next % 2 == 0) {}
            this.secret = sec;
            int state = opState;
            int offset = -35;
            int step2 = -offset;
            // Subtracting ~x and then 1 adds x, so after is (state & 35) + (state | 35), which is
            // state + 35.
            int after = (state & -offset) - ~(state ^ step2 | state & step2) - 1;
            opIndex2 = after % 128;
            // An odd result makes the reflective call after the secret is already stored.
            switch (after % 2 != 0 ? 1 : 0) {
                case 0:
                    return;
                default:
                    try {
                        try {
                            Class objectClass = Object.class;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            ((Integer) objectClass.getMethod(buildLiteral(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                            return;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns label, which the constructor sets from a decoded literal. It updates only opState,
     * to (opIndex2 + 117) % 128.
     */
    public String getLabel() {
        int parity = 2 % 2;
        int index = opIndex2;
        int offset = -117;
        int step = -offset;
        int doubled = (index ^ step | index & step) << 1;
        int step2 = -offset;
        int diff = ~(index & step2) & (index | step2);
        // This adds doubled and -diff, that is 2 * (index | 117) - (index ^ 117), giving index +
        // 117.
        int next = ((doubled | -diff) << 1) - (doubled ^ -diff);
        opState = next % 128;
        String t;
        switch (next % 2 == 0 ? 64 : 2) {
            case 2:
                t = this.label;
                break;
            default:
                t = this.label;
                try {
                    int quotient = 26 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return t;
    }

    /**
     * Stores lab as label. It sets opIndex2 to opState + 105 and then to opState + 109, both
     * modulo 128.
     */
    public void setLabel(String lab) {
        int parity = 2 % 2;
        int state = opState;
        int mixed = state ^ ~105;
        // (state ^ 105) plus twice (state & 105); the - ~x - 1 form adds x. The total is state +
        // 105.
        int next = (~(state & 0x69) & (state | 0x69)) - ~((state & 0x69) << 1) - 1;
        opIndex2 = next % 128;
        if (next % 2 != 0) {}
        this.label = lab;
        int state2 = opState;
        int step = -~109;
        // step is -~109, which is 110, and the trailing - 1 brings the total to state2 + 109.
        int after = (state2 ^ step) + ((state2 & step) << 1) - 1;
        opIndex2 = after % 128;
        if (after % 2 != 0) {}
    }

    /**
     * Returns password. It sets opIndex2 = (opState + 57) % 128 and then opState = (opIndex2 + 27)
     * % 128.
     */
    public String getPassword() {
        try {
            int parity = 2 % 2;
            int state = opState;
            int mixed = state ^ ~57;
            // -(-(u)) is u and ~u is -u - 1, where u = state | 57. So next = (state & 57) + u,
            // which is state + 57.
            int next = (state & 0x39) - ~-(-(state ^ 0x39 | state & 0x39)) - 1;
            opIndex2 = next % 128;
            String pw;
            // An odd next makes the reflective call before the counters are updated again; both
            // branches return the same field value.
            switch (next % 2 != 0 ? 1 : 0) {
                case 0:
                    pw = this.password;
                    break;
                default:
                    pw = this.password;
                    try {
                        try {
                            Class objectClass = Object.class;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            ((Integer) objectClass.getMethod(buildLiteral(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                            break;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
            }
            int index = opIndex2;
            int offset = -27;
            int step = -offset;
            int doubled = (index ^ step | index & step) << 1;
            int step2 = -offset;
            int diff = ~(index & step2) & (index | step2);
            // doubled + (-diff) = 2 * (index | 27) - (index ^ 27) = index + 27.
            int after = (doubled ^ -diff) + ((doubled & -diff) << 1);
            opState = after % 128;
            if (after % 2 == 0) {}
            return pw;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores pwd as password. It sets opIndex2 = (opState + 1) % 128 and then opState = (opIndex2
     * + 73) % 128.
     */
    public void setPassword(String pwd) {
        try {
            int parity = 2 % 2;
            int state = opState;
            int mixed = state ^ ~1;
            int shared = state & 1;
            int union = state | 1;
            // (state & 1) + (state | 1) is state + 1. Example: state 127 gives 128, stored as 0.
            int next = ((shared | union) << 1) - (shared ^ union);
            opIndex2 = next % 128;
            if (next % 2 != 0) {}
            this.password = pwd;
            int index = opIndex2;
            int offset = -73;
            int step = -offset;
            // 2 * (index | 73) - (index ^ 73) equals index + 73. An even result selects the branch
            // with the reflective call.
            int after = ((index ^ step | index & step) << 1) - (index ^ -offset);
            opState = after % 128;
            switch (after % 2 == 0 ? 41 : 52) {
                case 52:
                    return;
                default:
                    try {
                        try {
                            Class objectClass = Object.class;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            ((Integer) objectClass.getMethod(buildLiteral(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                            return;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns passphrase. opIndex2 is set to opState + 71 and then to opState + 65; only the
     * second value remains.
     */
    public SecureString getPassphrase() {
        int parity = 2 % 2;
        // opState is not changed in this method, so both additions start from the same value.
        int next = opState + 71;
        opIndex2 = next % 128;
        if (next % 2 != 0) {}
        SecureString r = this.passphrase;
        int state = opState;
        int offset = -65;
        int after = (state ^ -offset) + ((state & -offset) << 1);
        opIndex2 = after % 128;
        if (after % 2 != 0) {}
        return r;
    }

    /**
     * Stores phr as passphrase. It sets opIndex2 = (opState + 73) % 128 and then opState =
     * (opIndex2 + 43) % 128.
     */
    public void setPassphrase(SecureString phr) {
        try {
            int parity = 2 % 2;
            int state = opState;
            int doubled = (state ^ 0x49 | state & 0x49) << 1;
            int diff = state & ~73 | 0x49 & ~state;
            // (x & y) + (x | y) is x + y, so this is doubled - diff, which is 2 * (state | 73) -
            // (state ^ 73) = state + 73.
            int next = (doubled & -diff) + (doubled | -diff);
            opIndex2 = next % 128;
            if (next % 2 != 0) {}
            this.passphrase = phr;
            int index = opIndex2;
            int offset = -43;
            int step = -offset;
            int step2 = -offset;
            // The same identity with 43 gives index + 43. An even result selects the reflective
            // call.
            int after = ((index ^ step | index & step) << 1) - (index & ~step2 | step2 & ~index);
            opState = after % 128;
            switch (after % 2 == 0 ? 7 : 82) {
                case 82:
                    return;
                default:
                    try {
                        try {
                            Class objectClass = Object.class;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            ((Integer) objectClass.getMethod(buildLiteral(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                            return;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns false whenever it returns normally. It sets opIndex2 to opState + 7 and then to
     * opState + 87, both modulo 128.
     */
    @Override
    public boolean isValid() {
        try {
            int parity = 2 % 2;
            // ~-(-7) is ~7, which is -8, so next is opState + 8 - 1, which is opState + 7.
            int next = opState - ~-(-7) - 1;
            opIndex2 = next % 128;
            boolean flag;
            // Both cases assign false, so the parity of next does not affect the result.
            switch (next % 2 != 0 ? 1 : 0) {
                case 1:
                    flag = false;
                    break;
                default:
                    flag = false;
                    break;
            }
            int state = opState;
            int mixed = state ^ ~87;
            // (state ^ 87), with xor written as and-not of or, plus twice (state & 87) equals
            // state + 87. An odd result selects the reflective call.
            int after = (~(state & 0x57) & (state | 0x57)) + ((state & 0x57) << 1);
            opIndex2 = after % 128;
            switch (after % 2 != 0 ? 2 : 18) {
                case 18:
                    return flag;
                default:
                    try {
                        try {
                            Class objectClass = Object.class;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            ((Integer) objectClass.getMethod(buildLiteral(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                            return flag;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns true on every path. It sets opIndex2 = (opState + 37) % 128 and then opState =
     * (opIndex2 + 67) % 128.
     */
    public boolean isReady() {
        int parity = 2 % 2;
        int state = opState;
        int addend = -(-37);
        int inverted = addend & ~-1 | ~0 & ~addend;
        // inverted is ~37, which is -38, so -inverted is 38. The sum (state & 38) + (state | 38)
        // is state + 38, and ~-1 is 0, so the result is state + 37.
        int next = (state & -inverted) + (state | -inverted) - ~-1 - 1;
        opIndex2 = next % 128;
        boolean ready;
        switch (next % 2 != 0 ? 67 : 27) {
            case 67:
                ready = true;
                break;
            default:
                ready = true;
                break;
        }
        int index = opIndex2;
        // ~-(x) is x - 1, so this is 2 * (index | 67) - (index ^ 67), which is index + 67.
        int after = ((index ^ 0x43 | index & 0x43) << 1) - ~-(index & ~67 | 0x43 & ~index) - 1;
        opState = after % 128;
        if (after % 2 == 0) {}
        return ready;
    }

    /**
     * Returns the username field, not domain. It sets opIndex2 = (opState + 19) % 128 and then
     * opState = (opIndex2 + 109) % 128.
     */
    public String getDomainName() {
        int parity = 2 % 2;
        int state = opState;
        int offset = -19;
        int step = -offset;
        int doubled = (state ^ step | state & step) << 1;
        int step2 = -offset;
        int diff = ~(state & step2) & (state | step2);
        // doubled + (-diff) = 2 * (state | 19) - (state ^ 19) = state + 19.
        int next = (doubled ^ -diff) + ((doubled & -diff) << 1);
        opIndex2 = next % 128;
        String dom;
        switch (next % 2 != 0 ? 10 : 52) {
            case 10:
                dom = this.username;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                dom = this.username;
                break;
        }
        int index = opIndex2;
        int diff2 = index & ~109 | 0x6d & ~index;
        int mixed = index ^ ~109;
        int carry = (index & 0x6d) << 1;
        // (index ^ 109) + 2 * (index & 109) = index + 109.
        int after = (diff2 ^ carry) + ((diff2 & carry) << 1);
        opState = after % 128;
        if (after % 2 == 0) {}
        return dom;
    }

    /**
     * Writes uName into the username field, which getDomainName returns. Only opIndex2 is updated,
     * to (opState + 95) % 128.
     */
    public void setDomain(String uName) {
        int parity = 2 % 2;
        int state = opState;
        int addend = -(-95);
        int inverted = addend & ~-1 | ~0 & ~addend;
        // inverted is ~95, which is -96; adding 96 and then subtracting 0 and 1 gives state + 95.
        int next = (state & -inverted) + (state | -inverted) - ~-1 - 1;
        opIndex2 = next % 128;
        switch (next % 2 != 0 ? 1 : 64) {
            case 64:
                this.username = uName;
                break;
            default:
                this.username = uName;
                try {
                    int quotient = 68 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Returns the domain field, which setUsername writes. It sets opIndex2 = (opState + 91) % 128
     * and then opState = (opIndex2 + 81) % 128.
     */
    public String getUsername() {
        try {
            int parity = 2 % 2;
            int state = opState;
            int offset = -91;
            int step = -offset;
            int mixed = state ^ ~step;
            // The - ~x - 1 form adds x, so this is (state & 91) + (state | 91), which is state +
            // 91.
            int next = (state & step) - ~(state | -offset) - 1;
            opIndex2 = next % 128;
            if (next % 2 != 0) {}
            String name = this.domain;
            int index = opIndex2;
            int offset2 = -81;
            int step2 = -offset2;
            int step3 = -offset2;
            // 2 * (index | 81) - (index ^ 81) = index + 81. An even result takes the default
            // branch with the reflective call.
            int after = ((index ^ step2 | index & step2) << 1) - (index & ~step3 | step3 & ~index);
            opState = after % 128;
            switch (after % 2 == 0 ? 1 : 0) {
                case 0:
                    return name;
                default:
                    try {
                        try {
                            Class objectClass = Object.class;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            ((Integer) objectClass.getMethod(buildLiteral(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                            return name;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes nm into the domain field. It sets opIndex2 = (opState + 107) % 128 and then opState =
     * (opIndex2 + 35) % 128.
     */
    public void setUsername(String nm) {
        int parity = 2 % 2;
        int state = opState;
        int offset = -107;
        int step = -offset;
        int mixed = state ^ ~step;
        int step2 = -offset;
        // (state & 107) + (state | 107) = state + 107.
        int next = (state & step) + (state ^ step2 | state & step2);
        opIndex2 = next % 128;
        if (next % 2 != 0) {}
        this.domain = nm;
        int index = opIndex2;
        // ~-(x) is x - 1, so this is 2 * (index | 35) - (index ^ 35), which is index + 35.
        int after = ((index ^ 0x23 | index & 0x23) << 1) - ~-(~(index & 0x23) & (index | 0x23)) - 1;
        opState = after % 128;
        if (after % 2 == 0) {}
    }

    /**
     * Returns endpoint. It sets opIndex2 = (opState + 1) % 128 and then opState = (opIndex2 + 55)
     * % 128.
     */
    public String getEndpoint() {
        int parity = 2 % 2;
        int state = opState;
        // (state ^ 1) + 2 * (state & 1) = state + 1. Example: state 6 gives 7, which is odd.
        int next = (state ^ 1) + ((state & 1) << 1);
        opIndex2 = next % 128;
        if (next % 2 != 0) {}
        String loc = this.endpoint;
        int index = opIndex2;
        int offset = -55;
        int step = -offset;
        int step2 = -offset;
        int mixed = index ^ ~step2;
        // (index ^ 55) + 2 * (index & 55) = index + 55.
        int after = (~(index & step) & (index | step)) + ((index & step2) << 1);
        opState = after % 128;
        switch (after % 2 == 0 ? 1 : 0) {
            case 0:
                return loc;
            default:
                try {
                    int quotient = 83 / 0;
                    return loc;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Stores argString as endpoint, then updates only opIndex2, to (opState + 37) % 128. An odd
     * value makes the reflective call after the field is stored.
     */
    public void setEndpoint(String argString) {
        try {
            int parity = 2 % 2;
            int next = opState + 37;
            opIndex2 = next % 128;
            switch (next % 2 != 0 ? 0 : 1) {
                case 0:
                    this.endpoint = argString;
                    try {
                        try {
                            Class objectClass = Object.class;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            ((Integer) objectClass.getMethod(buildLiteral(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                            break;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    this.endpoint = argString;
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the alias field. Both counter updates write opState, first to opIndex2 + 53 and then
     * to opIndex2 + 73, so only the second value remains.
     */
    public String getHost2() {
        try {
            int parity = 2 % 2;
            int index = opIndex2;
            int offset = -53;
            int step = -offset;
            int diff = ~(index & step) & (index | step);
            int step2 = -offset;
            int mixed = index ^ ~step2;
            int carry = -((index & step2) << 1);
            // diff plus -carry is (index ^ 53) + 2 * (index & 53), which is index + 53.
            int next = ((diff | -carry) << 1) - (diff ^ -carry);
            opState = next % 128;
            if (next % 2 == 0) {}
            String n = this.alias;
            int index2 = opIndex2;
            int offset2 = -73;
            int step3 = -offset2;
            int mixed2 = index2 ^ ~step3;
            int shared = index2 & step3;
            int step4 = -offset2;
            int negUnion = -(index2 ^ step4 | index2 & step4);
            // -negUnion is index2 | 73, so this is (index2 & 73) + (index2 | 73), which is index2
            // + 73. An even result selects the reflective call.
            int after = ((shared | -negUnion) << 1) - (shared ^ -negUnion);
            opState = after % 128;
            switch (after % 2 == 0 ? 1 : 0) {
                case 0:
                    return n;
                default:
                    try {
                        try {
                            Class objectClass = Object.class;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            ((Integer) objectClass.getMethod(buildLiteral(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                            return n;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores als in the alias field that getHost2 returns. Only opIndex2 is updated, to (opState +
     * 19) % 128.
     */
    public void setAlias(String als) {
        int parity = 2 % 2;
        int state = opState;
        int mixed = state ^ ~19;
        // (state & 19) + (state | 19) = state + 19.
        int next = (state & 0x13) + (state ^ 0x13 | state & 0x13);
        opIndex2 = next % 128;
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                this.alias = als;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                this.alias = als;
                break;
        }
    }

    /**
     * Returns the host field, which setHost writes. It sets opIndex2 = (opState + 37) % 128 and
     * then opState = (opIndex2 + 39) % 128.
     */
    public String getDomain() {
        int parity = 2 % 2;
        int state = opState;
        int offset = -37;
        // (state & 37) + (state | 37) = state + 37.
        int next = (state & -offset) + (state | -offset);
        opIndex2 = next % 128;
        if (next % 2 != 0) {}
        String d = this.host;
        int index = opIndex2;
        // 2 * (index | 39) - (index ^ 39) = index + 39.
        int after = ((index | 0x27) << 1) - (index ^ 0x27);
        opState = after % 128;
        if (after % 2 == 0) {}
        return d;
    }

    /**
     * Stores hs as host. It sets opIndex2 to opState + 77 and then to opState + 91, both modulo
     * 128.
     */
    public void setHost(String hs) {
        int parity = 2 % 2;
        int state = opState;
        int offset = -77;
        int step = -offset;
        int doubled = (state ^ step | state & step) << 1;
        int step2 = -offset;
        int negDiff = -(~(state & step2) & (state | step2));
        // doubled + negDiff = 2 * (state | 77) - (state ^ 77) = state + 77.
        int next = (doubled ^ negDiff) + ((doubled & negDiff) << 1);
        opIndex2 = next % 128;
        switch (next % 2 != 0 ? 1 : 0) {
            case 0:
                this.host = hs;
                break;
            default:
                this.host = hs;
                try {
                    int quotient = 56 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int state2 = opState;
        int offset2 = -91;
        int step3 = -offset2;
        int mixed = state2 ^ ~step3;
        int shared = state2 & step3;
        int step4 = -offset2;
        int union = state2 ^ step4 | state2 & step4;
        // union here is state2 | 91, so shared + union is (state2 & 91) + (state2 | 91), which is
        // state2 + 91.
        int after = (shared ^ union) + ((shared & union) << 1);
        opIndex2 = after % 128;
        switch (after % 2 != 0 ? 1 : 0) {
            case 0:
                return;
            default:
                try {
                    int quotient2 = 32 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Returns the realm field, which setRealm writes. opIndex2 is set to opState + 61 and then to
     * opState + 21, both modulo 128.
     */
    public String getAlias() {
        int parity = 2 % 2;
        int state = opState;
        int addend = -(-61);
        // inverted is ~61, which is -62, so partial is state + 62, and adding -1 gives state + 61.
        int inverted = ~(addend & ~0) & (addend | 0xffffffff);
        int partial = (state ^ -inverted) + ((state & -inverted) << 1);
        int minusOne = -1;
        int next = ((partial | minusOne) << 1) - (partial ^ minusOne);
        opIndex2 = next % 128;
        if (next % 2 != 0) {}
        String v = this.realm;
        int state2 = opState;
        int offset = -21;
        int step = -offset;
        int mixed = state2 ^ ~step;
        int step2 = -offset;
        // The nested negations reduce to (state2 & 21) + (state2 | 21), which is state2 + 21.
        int after = (state2 & step) - ~-(-(state2 ^ step2 | state2 & step2)) - 1;
        opIndex2 = after % 128;
        switch (after % 2 != 0 ? 22 : 89) {
            case 89:
                return v;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return v;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Stores area as realm. opIndex2 is set to opState + 39 and then to opState + 63, both modulo
     * 128.
     */
    public void setRealm(String area) {
        int parity = 2 % 2;
        int state = opState;
        int mixed = state ^ ~39;
        int shared = state & 0x27;
        int negUnion = -(state ^ 0x27 | state & 0x27);
        // -negUnion is state | 39, so next is (state & 39) + (state | 39), which is state + 39.
        int next = (shared ^ -negUnion) + ((shared & -negUnion) << 1);
        opIndex2 = next % 128;
        switch (next % 2 != 0 ? 76 : 13) {
            case 13:
                this.realm = area;
                break;
            default:
                this.realm = area;
                try {
                    int quotient = 69 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int state2 = opState;
        int offset = -63;
        int step = -offset;
        int doubled = (state2 ^ step | state2 & step) << 1;
        int step2 = -offset;
        int diff = ~(state2 & step2) & (state2 | step2);
        // doubled + (-diff) = 2 * (state2 | 63) - (state2 ^ 63) = state2 + 63.
        int after = (doubled ^ -diff) + ((doubled & -diff) << 1);
        opIndex2 = after % 128;
        switch (after % 2 != 0 ? 75 : 0) {
            case 0:
                return;
            default:
                try {
                    int quotient2 = 59 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Returns the entries list itself, which may be null. opIndex2 is set to opState + 91 and then
     * to opState + 19.
     */
    public List<Pair<String, SecureString>> getEntries2() {
        try {
            int parity = 2 % 2;
            int next = opState + 91;
            opIndex2 = next % 128;
            if (next % 2 != 0) {}
            List<Pair<String, SecureString>> retList = this.entries;
            // Computed from the unchanged opState, so it replaces the value from opState + 91. An
            // odd result makes the reflective call.
            int after = opState + 19;
            opIndex2 = after % 128;
            switch (after % 2 != 0 ? 89 : 41) {
                case 41:
                    return retList;
                default:
                    try {
                        try {
                            Class objectClass = Object.class;
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            ((Integer) objectClass.getMethod(buildLiteral(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                            return retList;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores aEntries as entries; null is allowed and makes wipeAll skip the list. It sets
     * opIndex2 = (opState + 57) % 128 and then opState = (opIndex2 + 91) % 128.
     */
    public void setEntries2(List<Pair<String, SecureString>> aEntries) {
        int parity = 2 % 2;
        // Example: opState 70 gives 127, which is odd, so case 98 runs. Both cases store the same
        // list.
        int next = opState + 57;
        opIndex2 = next % 128;
        switch (next % 2 != 0 ? 98 : 7) {
            case 98:
                this.entries = aEntries;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                this.entries = aEntries;
                break;
        }
        int index = opIndex2;
        int offset = -91;
        int step = -offset;
        int mixed = index ^ ~step;
        int shared = index & step;
        int union = index | -offset;
        // (shared & union) + (shared | union) is shared + union, that is (index & 91) + (index |
        // 91), which is index + 91.
        int after = (shared & union) + (shared | union);
        opState = after % 128;
        if (after % 2 == 0) {}
    }

    /*
     * Wipes the passphrase and secret, then every element of the token, pin,
     * backup and primary key arrays and every entry value, last index first.
     */
    @Override
    public void wipeAll() {
        int parity = 2 % 2;
        int index = opIndex2;
        int offset = -125;
        // 2 * (index | 125) - (index ^ 125) = index + 125, which is stored in opState.
        int next = ((index | -offset) << 1) - (index ^ -offset);
        opState = next % 128;
        // Leaving this labeled block early skips the passphrase wipe when passphrase is null; both
        // parity branches make the same null test.
        passphraseWipe: {
            switch (next % 2 == 0 ? 47 : 82) {
                case 47:
                    {
                        SecureString current = this.passphrase;
                        int branch;
                        try {
                            int quotient = 19 / 0;
                            branch = null != current ? 19 : 21;
                        } catch (Throwable e) {
                            throw e;
                        }
                        switch (branch) {
                            case 21:
                                break passphraseWipe;
                            default:
                                break;
                        }
                        break;
                    }
                default:
                    switch (null != this.passphrase ? 32 : 73) {
                        case 73:
                            break passphraseWipe;
                        default:
                            break;
                    }
                    break;
            }
            int wipeState = opState;
            int wipeAddend = -(-19);
            int wipeInverted = wipeAddend & ~-1 | ~0 & ~wipeAddend;
            // wipeInverted is ~19, which is -20, so this is state + 20 - 1, which is state + 19,
            // stored in opIndex2.
            int wipeNext = (wipeState ^ -wipeInverted) + ((wipeState & -wipeInverted) << 1) - 1;
            opIndex2 = wipeNext % 128;
            switch (wipeNext % 2 != 0 ? 33 : 86) {
                case 33:
                    this.passphrase.wipe();
                    try {
                        int wipeQuotient = 62 / 0;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    this.passphrase.wipe();
                    break;
            }
            int wipeParity = 2 % 2;
        }
        // The secret is wiped only when it is non-null, and opState is set to (opIndex2 + 7) % 128
        // only on that path.
        switch (null != this.secret ? 1 : 0) {
            case 0:
                break;
            default:
                {
                    int secretIndex = opIndex2;
                    // 2 * (secretIndex | 7) - (secretIndex ^ 7) = secretIndex + 7.
                    int secretNext = ((secretIndex ^ 7 | secretIndex & 7) << 1) - (secretIndex ^ 7);
                    opState = secretNext % 128;
                    switch (secretNext % 2 == 0 ? 40 : 25) {
                        case 25:
                            this.secret.wipe();
                            break;
                        default:
                            this.secret.wipe();
                            try {
                                int secretQuotient = 33 / 0;
                                break;
                            } catch (Throwable e) {
                                throw e;
                            }
                    }
                    int secretParity = 2 % 2;
                    break;
                }
        }
        // tokens is read without a null check, and so is each element the loop reaches.
        int length = this.tokens.length;
        int tokenIndex = opIndex2;
        int tokenInverted = ~(0x1b & ~0) & (0x1b | 0xffffffff);
        // tokenInverted is ~27, which is -28, so tokenPartial is tokenIndex + 28, and the next
        // line subtracts 1, giving opState = (opIndex2 + 27) % 128.
        int tokenPartial = (tokenIndex ^ -tokenInverted) + ((tokenIndex & -tokenInverted) << 1);
        int tokenMinusOne = -1;
        int tokenNext = ((tokenPartial | tokenMinusOne) << 1) - (tokenPartial ^ tokenMinusOne);
        opState = tokenNext % 128;
        switch (tokenNext % 2 == 0 ? 0 : 1) {
            case 0:
                {
                    int tokenOffset = -3;
                    int tokenMixed = 2 ^ ~tokenOffset;
                    int tokenShared = 2 & tokenOffset;
                    int tokenUnion = 2 | tokenOffset;
                    int tokenSum = ((tokenShared | tokenUnion) << 1) - (tokenShared ^ tokenUnion);
                    break;
                }
            default:
                {
                    int tokenParity = 2 % 2;
                    break;
                }
        }
        // Wipes tokens from the last index down to 0. Example: a length of 3 wipes indices 2, 1
        // and 0.
        while (length > 0) {
            int loopIndex = opIndex2;
            int loopNext = ((loopIndex | 0x59) << 1) - (loopIndex ^ 0x59);
            opState = loopNext % 128;
            if (loopNext % 2 == 0) {}
            SecureString[] tokenArray = this.tokens;
            int firstMinusOne = -1;
            // The masked term is 0 because ~(-1) is 0, so position equals length. Adding -1 in the
            // index expression below gives length - 1.
            int position = length - (firstMinusOne & ~-1 | ~0 & ~firstMinusOne);
            int secondMinusOne = -1;
            tokenArray[((position | secondMinusOne) << 1) - (position ^ secondMinusOne)].wipe();
            int lengthMixed = length ^ ~-86;
            // 0xffffffaa is ~0x55, so lowered is length - 86. The next assignment adds 85, so
            // length drops by exactly one per pass.
            int lowered = (length ^ 0xffffffaa) - ~((length & ~0x55) << 1) - 1;
            int raise = -(-85);
            int loweredMixed = lowered ^ ~raise;
            int raise2 = -(-85);
            length = (lowered & raise) - ~-(-(lowered ^ raise2 | lowered & raise2)) - 1;
            int loopState = opState;
            int loopShared = loopState & 0x6b;
            int loopNegUnion = -(loopState ^ 0x6b | loopState & 0x6b);
            // loopShared + (loopState | 0x6b) = loopState + 107, stored in opIndex2.
            int loopAfter = ((loopShared | -loopNegUnion) << 1) - (loopShared ^ -loopNegUnion);
            opIndex2 = loopAfter % 128;
            switch (loopAfter % 2 != 0 ? 18 : 99) {
                case 18:
                    {
                        int loopOffset = -2;
                        int loopMixed = 4 ^ ~loopOffset;
                        int loopSum = (4 & loopOffset) - ~(4 | loopOffset) - 1;
                        continue;
                    }
                default:
                    {
                        int loopParity = 2 % 2;
                        continue;
                    }
            }
        }
        // pins is read without a null check. Before the loop, opIndex2 becomes (opState + 101) %
        // 128.
        int pinCount = this.pins.length;
        int pinsNext = opState + 101;
        opIndex2 = pinsNext % 128;
        switch (pinsNext % 2 != 0 ? 1 : 0) {
            case 0:
                {
                    int pinParity = 2 % 2;
                    break;
                }
            default:
                {
                    int pinRemainder = 5 % 2;
                    break;
                }
        }
        while (pinCount > 0) {
            // The masked constant is ~101, which is -102. Negating it, inverting it and
            // subtracting the final 1 gives opIndex2 + 102, and adding -1 on the next line gives
            // opIndex2 + 101.
            int pinStep = opIndex2 - ~-(~(0x65 & ~0) & (0x65 | 0xffffffff)) - 1;
            int pinMinusOne = -1;
            int pinNext = (pinStep ^ pinMinusOne) + ((pinStep & pinMinusOne) << 1);
            opState = pinNext % 128;
            if (pinNext % 2 == 0) {}
            SecureString[] pinArray = this.pins;
            int pinOffset = -1;
            int pinMixed = pinCount ^ ~pinOffset;
            // With pinOffset -1, this is ~pinCount + 2 * pinCount, which is pinCount - 1. Example:
            // pinCount 1 wipes index 0.
            pinArray[(pinCount & ~pinOffset | pinOffset & ~pinCount) + ((pinCount & pinOffset) << 1)].wipe();
            int pinDoubled = (~pinCount | pinCount & ~0) << 1;
            int pinInverted = pinCount & ~-1 | ~0 & ~pinCount;
            // pinDoubled is -2 and -pinInverted is pinCount + 1, so pinCount decreases by one.
            pinCount = (pinDoubled ^ -pinInverted) + ((pinDoubled & -pinInverted) << 1);
            int pinAfter = opState + 51;
            opIndex2 = pinAfter % 128;
            switch (pinAfter % 2 != 0 ? 19 : 99) {
                case 19:
                    {
                        int pinSum = 5 + 5;
                        continue;
                    }
                default:
                    {
                        int pinLoopParity = 2 % 2;
                        continue;
                    }
            }
        }
        // backupKeys is read without a null check. Before the loop, opState becomes (opIndex2 +
        // 51) % 128.
        int backupCount = this.backupKeys.length;
        int backupNext = opIndex2 + 51;
        opState = backupNext % 128;
        switch (backupNext % 2 == 0 ? 1 : 0) {
            case 0:
                {
                    int backupParity = 2 % 2;
                    break;
                }
            default:
                {
                    int backupQuotient = 2 / 2;
                    break;
                }
        }
        while (backupCount > 0) {
            int backupState = opState;
            int backupOffset = -43;
            // (backupState & 43) + (backupState | 43) = backupState + 43, stored in opIndex2. Its
            // parity picks between the two blocks below.
            int backupStep = (backupState & -backupOffset) + (backupState | -backupOffset);
            opIndex2 = backupStep % 128;
            switch (backupStep % 2 != 0 ? 20 : 94) {
                case 20:
                    {
                        this.backupKeys[backupCount - ~-1 - 1].wipe();
                        int backupDiff = backupCount & ~102 | 0x66 & ~backupCount;
                        int backupMixed = backupCount ^ ~102;
                        int backupCarry = (backupCount & 0x66) << 1;
                        backupCount = ((backupDiff | backupCarry) << 1) - (backupDiff ^ backupCarry);
                        break;
                    }
                default:
                    {
                        // In this branch the index is ~backupCount + 2 * backupCount, which is
                        // backupCount - 1, and backupCount is then reduced by one using (count &
                        // -1) + (count | -1).
                        SecureString[] backupArray = this.backupKeys;
                        int backupMinusOne = -1;
                        int backupDiff2 = ~(backupCount & backupMinusOne) & (backupCount | backupMinusOne);
                        int backupMinusOne2 = -1;
                        int backupMixed2 = backupCount ^ ~backupMinusOne2;
                        int backupCarry2 = (backupCount & backupMinusOne2) << 1;
                        backupArray[((backupDiff2 | backupCarry2) << 1) - (backupDiff2 ^ backupCarry2)].wipe();
                        int backupMixed3 = backupCount ^ ~-1;
                        int backupLow = backupCount & ~0;
                        int backupNegHigh = -(~backupCount | backupCount & ~0);
                        backupCount = (backupLow & -backupNegHigh) + (backupLow | -backupNegHigh);
                        break;
                    }
            }
            int backupLoopParity = 2 % 2;
        }
        // primaryKeys is read without a null check. opIndex2 becomes (opState + 113) % 128 before
        // the loop.
        int primaryCount = this.primaryKeys.length;
        int primaryState = opState;
        int primaryDiff = primaryState & ~113 | 0x71 & ~primaryState;
        int primaryMixed = primaryState ^ ~113;
        int primaryCarry = (primaryState & 0x71) << 1;
        int primaryNext = (primaryDiff ^ primaryCarry) + ((primaryDiff & primaryCarry) << 1);
        opIndex2 = primaryNext % 128;
        if (primaryNext % 2 != 0) {}
        int primaryParity = 2 % 2;
        while (primaryCount > 0) {
            int primaryLoopState = opState;
            // The - ~x - 1 form adds x, so this is (state ^ 29) + 2 * (state & 29), which is state
            // + 29.
            int primaryStep = (primaryLoopState ^ 0x1d) - ~((primaryLoopState & 0x1d) << 1) - 1;
            opIndex2 = primaryStep % 128;
            switch (primaryStep % 2 != 0 ? 78 : 49) {
                case 49:
                    {
                        SecureString[] primaryArray = this.primaryKeys;
                        int primaryMinusOne = -1;
                        // In the 49 branch, the or term is -1 and ~(-1) is 0, so the index is
                        // primaryCount - 1. The next statement lowers primaryCount by one.
                        primaryArray[(primaryCount & primaryMinusOne)
                                - ~(primaryCount ^ primaryMinusOne | primaryCount & primaryMinusOne) - 1]
                                .wipe();
                        int primaryLow = primaryCount & ~0;
                        int primaryHigh = ~primaryCount | primaryCount & ~0;
                        primaryCount = ((primaryLow | primaryHigh) << 1) - (primaryLow ^ primaryHigh);
                        break;
                    }
                default:
                    {
                        this.primaryKeys[primaryCount >>> 1].wipe();
                        int primaryShifted = (~(primaryCount & 0xaf) & (primaryCount | 0xaf))
                                - ~((primaryCount & 0xaf) << 1) - 1;
                        int primaryAddend = -68;
                        int primaryAddend2 = -68;
                        primaryCount = ((primaryShifted ^ primaryAddend | primaryShifted & primaryAddend) << 1)
                                - ~-(primaryShifted & ~primaryAddend2 | primaryAddend2 & ~primaryShifted) - 1;
                        break;
                    }
            }
            int primaryIndex = opIndex2;
            int primaryOffset = -81;
            int primaryStep2 = -primaryOffset;
            int primaryMixed2 = primaryIndex ^ ~primaryStep2;
            int primaryShared = primaryIndex & primaryStep2;
            int primaryStep3 = -primaryOffset;
            int primaryUnion = primaryIndex ^ primaryStep3 | primaryIndex & primaryStep3;
            // (primaryIndex & 81) + (primaryIndex | 81) = primaryIndex + 81. It writes opState, so
            // parity can change between passes.
            int primaryAfter = ((primaryShared | primaryUnion) << 1) - (primaryShared ^ primaryUnion);
            opState = primaryAfter % 128;
            if (primaryAfter % 2 == 0) {}
            int primaryLoopParity = 2 % 2;
        }
        // A null list counts as zero entries, so the loop below does not run.
        int size = null != this.entries ? this.entries.size() : 0;
        int entriesState = opState;
        // (state ^ 49) + 2 * (state & 49) = state + 49, stored in opIndex2.
        int entriesNext = (entriesState & ~49 | 0x31 & ~entriesState) + ((entriesState & 0x31) << 1);
        opIndex2 = entriesNext % 128;
        if (entriesNext % 2 != 0) {}
        int entriesParity = 2 % 2;
        while (size > 0) {
            int entryIndex = opIndex2;
            // 2 * (entryIndex | 11) - (entryIndex ^ 11) = entryIndex + 11, stored in opState.
            int entryStep = ((entryIndex | 0xb) << 1) - (~(entryIndex & 0xb) & (entryIndex | 0xb));
            opState = entryStep % 128;
            if (entryStep % 2 == 0) {}
            List<Pair<String, SecureString>> list = this.entries;
            int entryMinusOne = -1;
            // The or term is -1, so the first part is -2, and subtracting ~size gives size - 1.
            // Entries are wiped from the last element down to the first.
            list.get(((size ^ entryMinusOne | size & entryMinusOne) << 1)
                    - (size & ~entryMinusOne | entryMinusOne & ~size)).second
                    .wipe();
            int entryMixed = size ^ ~-1;
            // The nested negations give 0, so size becomes size - 1.
            size = (size & ~0) - ~-(-(~size | size & ~0)) - 1;
            // opState is set once per pass, so this adds 121 to the value just written.
            int entryAfter = opState + 121;
            opIndex2 = entryAfter % 128;
            switch (entryAfter % 2 != 0 ? 8 : 15) {
                case 8:
                    {
                        int entrySum = ((3 ^ 5 | 3 & 5) << 1) - (3 ^ 5);
                        continue;
                    }
                default:
                    {
                        int entryParity = 2 % 2;
                        continue;
                    }
            }
        }
        int finalState = opState;
        int finalDiff = ~(finalState & 0x5f) & (finalState | 0x5f);
        int finalCarry = (finalState & 0x5f) << 1;
        // (finalState ^ 95) + 2 * (finalState & 95) = finalState + 95, the last counter update in
        // wipeAll.
        int finalNext = (finalDiff ^ finalCarry) + ((finalDiff & finalCarry) << 1);
        opIndex2 = finalNext % 128;
        if (finalNext % 2 != 0) {}
    }

    /*
     * Decodes an encoded literal two chars at a time with the static key chars;
     * the first decoded char holds the length of the result.
     */
    private static String decodeLiteral(String stringValue) {
        // source is typed as Object so the same variable can hold the String and then its char
        // array.
        Object source = stringValue;
        int parity = 2 % 2;
        // opState is set to (opIndex2 + 43) % 128. Its parity only selects between two blocks that
        // run the same null test.
        int next = opIndex2 + 43;
        opState = next % 128;
        convert: {
            switch (next % 2 == 0 ? 1 : 0) {
                case 0:
                    switch (source != null ? 1 : 0) {
                        case 1:
                            break;
                        default:
                            break convert;
                    }
                    break;
                default:
                    try {
                        int quotient = 80 / 0;
                        if (source != null) {
                            break;
                        }
                        break convert;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
            // Reached only when source is non-null; a null source breaks out of the labeled block
            // before this line.
            source = ((String) source).toCharArray();
        }
        char[] inputChars = (char[]) source;
        // The output buffer has the input's length and is filled one two-char block at a time.
        char[] recordCurrent = new char[inputChars.length];
        char[] recordPrevious = new char[2];
        int parity2 = 2 % 2;
        // Each pass reads indices blockI and blockI + 1, so the input must have an even number of
        // chars.
        for (int blockI = 0; blockI < inputChars.length; blockI += 2) {
            // opState does not change inside the loop, so every pass stores the same value in
            // opIndex2.
            int step = opState + 111;
            opIndex2 = step % 128;
            if (step % 2 != 0) {}
            recordPrevious[0] = inputChars[blockI];
            recordPrevious[1] = inputChars[blockI + 1];
            // The two chars are read back from recordPrevious after this call, so mixBlock must
            // leave its output in that same array.
            TeaCipher.mixBlock(recordPrevious, keyA, keyB, keyC, keyD);
            recordCurrent[blockI] = recordPrevious[0];
            recordCurrent[blockI + 1] = recordPrevious[1];
        }
        int stopIdx = recordCurrent[0];
        // Takes stopIdx chars starting at index 1, so the first decoded char must be at most the
        // input length minus one. Example: with 8 input chars, it can be at most 7.
        return new String(recordCurrent, 1, stopIdx);
    }

    // Builds a method name from the byte table for the reflective calls on Object.
    private static String buildLiteral(int aVal, short bVal, int cVal) {
        // Output length is 8 - 4 * bVal, the first byte is 104 - 4 * aVal, and table reads start
        // at 4 - 2 * cVal. Every call site passes zeros, giving a length of 8 and a start index of
        // 4.
        byte[] tableRef = tableBytes;
        int sum1 = 104 - 4 * aVal;
        int tblPtr = 4 - 2 * cVal;
        int outPtr = 0;
        int totalSize = 8 - 4 * bVal;
        byte[] dest = new byte[totalSize];
        int previous = 0;
        int tableByte = 0;
        int nextStep;
        // When the table is null, the first step writes nothing and the first output becomes
        // tblPtr + sum1 + 3.
        if (tableRef == null) {
            previous = tblPtr;
            tableByte = sum1;
            nextStep = 0;
        } else {
            nextStep = 1;
        }
        while (true) {
            if (nextStep != 0) {
                // Writes the current byte and returns once totalSize bytes are filled.
                dest[outPtr++] = (byte) sum1;
                if (outPtr == totalSize) {
                    // String(byte[], int hibyte) maps each byte b to the char (hibyte << 8) | (b &
                    // 0xff); with hibyte 0, every char is in the range 0..255.
                    return new String(dest, 0);
                }
                previous = sum1;
                tableByte = tableRef[tblPtr];
                nextStep = 0;
                continue;
            }
            tblPtr++;
            // Each next byte is the previous output plus the next table byte plus 3, and the table
            // pointer advances by one each time.
            sum1 = previous + tableByte + 3;
            nextStep = 1;
        }
    }

    private static void initTables() {
        // Assigns tableBytes from an array literal and sets tableLength to 5 * 15, which is 75.
        byte[] bytesArr = new byte[]{};
        tableBytes = bytesArr;
        tableLength = 5 * 15;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable leave a method that declares none. The
        // declared return type lets callers write throw sneakyThrow(e), but this method never
        // returns normally.
        throw (T) thrown;
    }
}
