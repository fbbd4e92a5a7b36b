package util.bits;

import android.text.TextUtils;
import util.error.DecodeException;
import util.strings.AccessChecks;
import util.strings.StringDecryptor;

class KeyLoader {
    private boolean loaded = false;

    private String loadedKey = null;

    private Index source;

    public void load(String value) throws DecodeException {
        AccessChecks.guardClassLoad(false,this.getClass()
                ,decodeString(16,'\ud964',0).intern()+value);
        if (value == null || value.length() == 0) {
            this.fetchKey();

            return;
        } else {
            String code = this.extractToken(value);
            if (TextUtils.isEmpty(code)) {
                throw new DecodeException(2,decodeString(16,'\ud964',0).intern());
            } else {

                int mode = this.parseIndex(code);
                this.selectSource(mode,code);
                this.loadedKey = value;
                this.loaded = true;

                AccessChecks.guardClassLoad(false,this.getClass()
                        ,decodeString(32,'\u62a4',16).intern()
                        +code+decodeString(12,'\u0000',48).intern()+loadedKey+decodeString(7,'\u7f76',60).intern()+mode);
            }
        }
    }

    private void selectSource(int mode, String code) throws DecodeException {
        boolean isFirstMode = false;
        switch(mode) {
            case 1:
                isFirstMode = true;
                this.source = new ConfigTable();
                break;
            case 2:
                this.source = new ConfigTable();
                break;
            case 3:
                this.source = new KeyedCipher();
                break;
            case 4:
                this.source = new RuleSet();
                break;
            case 5:
                this.source = new TokenChain();
                break;
            case 6:
                this.source = new EntryChain();
                break;
            case 7:
                this.source = new StringDecoder();
                break;
            default:
                throw new DecodeException(2,decodeString(91,'\u0000',67).intern()+mode);
        }

        this.source.open(this.createReader(code), isFirstMode);
    }

    public int getCode() {
        return this.source.lookupName(decodeString(4,'\u7f16',158).intern());
    }

    public int getFlags() {
        return this.source.lookupName(decodeString(6,'\u0000',162).intern());
    }

    public int readValue() throws DecodeException {
        if (this.source.getCursor() > 5) {
            return ((EntryChain)this.source).nextStep();
        }

        return 2;
    }

    public int readCount() throws DecodeException {
        if (this.source.getCursor() < 4) {
            return 0;
        } else {
            return ((RuleSet)this.source).getState();
        }
    }

    public boolean hasMore() throws DecodeException {
        if (this.source.getCursor() > 4) {
            return ((TokenChain)this.source).resolveSelector();
        }
        if (this.source.getCursor() < 4) {
            return true;
        }

        return ((RuleSet)this.source).hasPending();
    }

    public boolean isValid() throws DecodeException {
        if (this.source.getCursor() < 5) {
            return this.hasMore();
        }

        return ((TokenChain)this.source).isComplete();
    }

    public boolean isClosed() throws DecodeException {
        if (this.source.getCursor() < 4) {
            return true;
        } else {
            return ((RuleSet)this.source).isReady();
        }
    }

    public int getIndex() throws DecodeException {
        if (this.source.getCursor() > 3 && !((RuleSet)this.source).isValid()) {
            return ((RuleSet)this.source).getRuleCount();
        }

        return this.source.lookupName(decodeString(6,'\uea14',168).intern());
    }

    public int getTitle() {
        return this.source.lookupName(decodeString(6,'\ua9f0',174).intern());
    }

    public int getSize() {
        return this.source.lookupName(decodeString(10,'\u4f11',180).intern());
    }

    public boolean isAvailable() throws DecodeException {
        if (this.source.getCursor() > 3) {
            return ((RuleSet)this.source).checkRuleFlag();
        }

        return true;
    }

    public int getOffset() {
        return this.source.lookupName(decodeString(11,'\u0000',190).intern());
    }

    public int getLimit() {
        return this.source.lookupName(decodeString(8,'\u0000',201).intern());
    }

    public boolean hasNoEntries() {
        return this.source.lookupName(decodeString(10,'\u0000',209).intern()) != 0;
    }

    public boolean isComplete() {
        int result = this.source.lookupName(decodeString(8,'\u0000',219).intern());

        return result != 0;
    }

    public boolean checkReady() {
        int code = this.source.lookupName(decodeString(4,'\u7f16',158).intern());
        if (code == 2) {
            return true;
        }

        return this.source.lookupName(decodeString(4,'\u7f16',158).intern()) == 6;
    }

    private int parseIndex(String token) {
        BitVector v0 = new BitVector(token, 0);

        int index = v0.scanBits(1, 4);

        if (index >= 1) {
            if (index > 35) {
                return -1;
            }

            return index;
        }

        return -1;
    }

    private BitVector createReader(String value) {
        BitVector v = new BitVector(value, 0);

        return v;
    }

    private String readKey() throws DecodeException {
        BitVector v = new BitVector();
        v.append(true);
        v.writeBits(this.source.getCursor(), 4);

        BitVector encoded = this.source.find(v);
        encoded.writeBits(this.parseDigit(encoded.toBitString()), 5);
        this.loadedKey = encoded.toBitString();
        this.loaded = true;

        return this.loadedKey;
    }

    private String fetchKey() throws DecodeException {
        this.source = new ConfigTable();
        ConfigTable.initFlags();
        String key = this.readKey();

        return key;
    }

    // The last five bits hold a check value for the payload in front of them.
    private String extractToken(String src) {
        BitVector reader = new BitVector(src, 0);

        BitVector offset = reader.subVector(reader.length() - 5, 5);

        BitVector payload = reader.subVector(0, reader.length() - 5);

        return this.parseDigit(payload.toBitString()) == offset.scanBits(0, offset.length()) ? payload.toBitString():null;
    }

    private int parseDigit(String part) {
        String s = StringDecryptor.decrypt(part);
        if (s.length() != 1) {
            return -1;
        }

        char digit = s.charAt(0);
        int result;
        if (Character.isDigit(digit)) {
            try {
                result = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return -1;
            }
        } else {
            // Letters count down from 'Z'; values above 7 are shifted up by 6.
            int value = 0x5a - digit;
            if (value > 7) {
                result = value + 6;
            } else {
                result = value;
            }
        }

        return result;
    }

    public int checkMode() throws DecodeException {
        switch(this.getCode()) {
            case 0:
            case 4:
                return 0;
            case 1:
            case 5:
                return 1;
            case 2:
            case 6:
                return 2;
            default:
                throw new DecodeException(1,decodeString(28,'\ud9df',227).intern());
        }
    }
    private static char[] xorKeys;
    private static long xorSeed;

    static {
        xorSeed = 5342340687910730810L;
        xorKeys = new char[]{};
    }

    public KeyLoader(String value) throws DecodeException {
        this.source = new KeyedCipher();
        this.load(value);
    }

    public int getLength() {
        int length = source.getCursor();
        return length;
    }

    // Each char is xor-ed with its index times the seed and with the given key.
    private static String decodeString(int length, char key, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (xorKeys[offset + i] ^ i * xorSeed ^ key);
        }
        return new String(chars);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
