package util.bytes2;

import org.bouncycastle.util.Pack;

public final class Sha256Digest extends DigestBase {
    private int hash0;
    private int hash1;
    private int hash2;
    private int hash3;
    private int hash4;
    private int hash5;
    private int hash6;
    private int hash7;
    private int[] schedule = new int[64];
    private int wordIndex;
    private static final int[] roundConstants;
    private static int charKey;
    private static int opCounter;
    private static int opState;
    private static byte[] keyBytes;
    private static int keyLength;

    static {
        initKeyBytes();
        opCounter = 0;
        opState = 1;
        initCharKey();
        roundConstants = new int[64];
        roundConstants[0] = 1116352408;
        roundConstants[1] = 1899447441;
        roundConstants[2] = -1245643825;
        roundConstants[3] = -373957723;
        roundConstants[4] = 961987163;
        roundConstants[5] = 1508970993;
        roundConstants[6] = -1841331548;
        roundConstants[7] = -1424204075;
        roundConstants[8] = -670586216;
        roundConstants[9] = 310598401;
        roundConstants[10] = 607225278;
        roundConstants[11] = 1426881987;
        roundConstants[12] = 1925078388;
        roundConstants[13] = -2132889090;
        roundConstants[14] = -1680079193;
        roundConstants[15] = -1046744716;
        roundConstants[16] = -459576895;
        roundConstants[17] = -272742522;
        roundConstants[18] = 264347078;
        roundConstants[19] = 604807628;
        roundConstants[20] = 770255983;
        roundConstants[21] = 1249150122;
        roundConstants[22] = 1555081692;
        roundConstants[23] = 1996064986;
        roundConstants[24] = -1740746414;
        roundConstants[25] = -1473132947;
        roundConstants[26] = -1341970488;
        roundConstants[27] = -1084653625;
        roundConstants[28] = -958395405;
        roundConstants[29] = -710438585;
        roundConstants[30] = 113926993;
        roundConstants[31] = 338241895;
        roundConstants[32] = 666307205;
        roundConstants[33] = 773529912;
        roundConstants[34] = 1294757372;
        roundConstants[35] = 1396182291;
        roundConstants[36] = 1695183700;
        roundConstants[37] = 1986661051;
        roundConstants[38] = -2117940946;
        roundConstants[39] = -1838011259;
        roundConstants[40] = -1564481375;
        roundConstants[41] = -1474664885;
        roundConstants[42] = -1035236496;
        roundConstants[43] = -949202525;
        roundConstants[44] = -778901479;
        roundConstants[45] = -694614492;
        roundConstants[46] = -200395387;
        roundConstants[47] = 275423344;
        roundConstants[48] = 430227734;
        roundConstants[49] = 506948616;
        roundConstants[50] = 659060556;
        roundConstants[51] = 883997877;
        roundConstants[52] = 958139571;
        roundConstants[53] = 1322822218;
        roundConstants[54] = 1537002063;
        roundConstants[55] = 1747873779;
        roundConstants[56] = 1955562222;
        roundConstants[57] = 2024104815;
        roundConstants[58] = -2067236844;
        roundConstants[59] = -1933114872;
        roundConstants[60] = -1866530822;
        roundConstants[61] = -1538233109;
        roundConstants[62] = -1090935817;
        roundConstants[63] = -965641998;
        int opSnapshot = opCounter;
        int opMix = opSnapshot ^ ~87;
        int opTerm = (opSnapshot & 0x57) - ~(opSnapshot ^ 0x57 | opSnapshot & 0x57) - 1;
        opState = opTerm % 128;
        if (opTerm % 2 == 0) {
        }
    }

    public Sha256Digest() {
        this.reset();
    }

    @Override
    public String getAlgorithm() {
        int guard = 2 % 2;
        int state = opState;
        int mixed = ((state | 0x11) << 1) - (state ^ 0x11);
        opCounter = mixed % 128;
        if (mixed % 2 != 0) {
        }
        String name = decodeText(6, 184, 7, "\ufff9\ufff6\ufff1\u0005\f\u0017\ufffa", true).intern();
        int state2 = opState;
        int negMask = -31;
        int mixed2 = (state2 & -negMask) + (state2 | -negMask);
        opCounter = mixed2 % 128;
        if (mixed2 % 2 != 0) {
        }
        return name;
    }

    @Override
    public int getDigestLength() {
        int guard = 2 % 2;
        int state = opState + 93;
        opCounter = state % 128;
        if (state % 2 != 0) {
        }
        int state2 = opState;
        int orPart = (state2 | 0x45) << 1;
        int andPart = ~(state2 & 0x45) & (state2 | 0x45);
        int length = (orPart ^ -andPart) + ((orPart & -andPart) << 1);
        opCounter = length % 128;
        switch (length % 2 != 0 ? 77 : 58) {
            case 58:
                return 32;
            default:
                try {
                    int zero = 64 / 0;
                    return 32;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    // Reads one big-endian word into the schedule and compresses after 16 words.
    @Override
    protected void processBlock(byte[] bs, int offset) {
        int guard = 2 % 2;
        int state = opCounter;
        int negFiftyNine = -59;
        int fiftyNine = -negFiftyNine;
        int adjust = ((state | -negFiftyNine) << 1) - (~(state & fiftyNine) & (state | fiftyNine));
        opState = adjust % 128;
        if (adjust % 2 == 0) {
        }
        int word = bs[offset] << 24;
        int mask = ~(~0x68 & ~0) & (0xffffff97 | 0xffffffff);
        int pos = (offset & -mask) + (offset | -mask);
        int minusOne = -1;
        int pos2 = (pos ^ minusOne) + ((pos & minusOne) << 1);
        int oneOhSix = -(-106);
        int pos3 = pos2 & ~oneOhSix | oneOhSix & ~pos2;
        int oneOhSix2 = -(-106);
        int pos4 = pos2 ^ ~oneOhSix2;
        int pos5 = (pos2 & oneOhSix2) << 1;
        int index = ((pos3 | pos5) << 1) - (pos3 ^ pos5);
        byte b1 = bs[index];
        int b1Mask = b1 ^ ~(0xff & ~0) & (0xff | 0xffffffff);
        int b1Mask2 = b1 ^ ~255;
        int b1Shift = (b1 & 0xff) << 16;
        int word2 = word & ~b1Shift | b1Shift & ~word;
        int word3 = word ^ ~b1Shift;
        int word4 = word & b1Shift;
        int word5 = word2 ^ word4 | word2 & word4;
        int idx2 = (index ^ 8 | index & 8) << 1;
        int idx3 = index ^ 8;
        int idx4 = ((idx2 | -idx3) << 1) - (idx2 ^ -idx3) - ~-7;
        int minusOne2 = -1;
        int idx5 = (idx4 ^ minusOne2) + ((idx4 & minusOne2) << 1);
        byte b2 = bs[idx5];
        int b2Mask = b2 ^ ~(0xff & ~0) & (0xff | 0xffffffff);
        int b2Mask2 = b2 ^ ~255;
        int b2Shift = (b2 & 0xff) << 8;
        int word6 = word5 ^ ~b2Shift;
        int word7 = word5 ^ b2Shift | word5 & b2Shift;
        byte b3 = bs[(idx5 & 3) + (idx5 | 3) - ~-2 - 1];
        int b3Mask = b3 ^ ~255;
        int b3Val = b3 & 0xff;
        int word8 = ~(word7 & b3Val) & (word7 | b3Val);
        int word9 = word7 ^ ~b3Val;
        int word10 = word7 & b3Val;
        this.schedule[this.wordIndex] = word8 ^ word10 | word8 & word10;
        int wi = this.wordIndex;
        int negOne = -1;
        int negOneNeg = -negOne;
        int wi2 = wi & ~negOneNeg | negOneNeg & ~wi;
        int negOneNeg2 = -negOne;
        int wi3 = wi ^ ~negOneNeg2;
        int wi4 = -((wi & negOneNeg2) << 1);
        switch ((this.wordIndex = (wi2 ^ -wi4) + ((wi2 & -wi4) << 1)) == 16 ? 19 : 55) {
            case 55:
                break;
            default:
                int state3 = opCounter;
                int negMagic = -(0x21 & ~-1 | ~0 & ~33);
                int state4 = ((state3 | negMagic) << 1) - (state3 ^ negMagic) - ~-1 - 1;
                opState = state4 % 128;
                switch (state4 % 2 == 0 ? 69 : 57) {
                    case 57:
                        this.compress();
                        break;
                    default:
                        this.compress();

                        try {
                            int length = ((Object[]) null).length;
                        } catch (Throwable e) {
                            throw e;
                        }
                }

                int state5 = opState;
                int negThirtyNine = -39;
                int s5a = state5 ^ -negThirtyNine;
                int thirtyNine = -negThirtyNine;
                int s5b = state5 ^ ~thirtyNine;
                int s5c = (state5 & thirtyNine) << 1;
                int s5d = ((s5a | s5c) << 1) - (s5a ^ s5c);
                opCounter = s5d % 128;
                switch (s5d % 2 != 0 ? 66 : 50) {
                    case 50:
                        int guard2 = 2 % 2;
                        break;
                    default:
                        int guard3 = 5 / 4;
                }
        }

        int state6 = opState;
        int mixed = (state6 & 0x4f) + (state6 | 0x4f);
        opCounter = mixed % 128;
        if (mixed % 2 != 0) {
        }
    }

    // Stores the message bit length in the last two schedule words.
    @Override
    protected void writeLength(long bits) {
        try {
            int guard = 2 % 2;
            int state = opCounter;
            int eightySeven = -(-87);
            int state2 = state - (eightySeven & ~-1 | ~0 & ~eightySeven) - 1;
            opState = state2 % 128;
            checkFull: {
                switch (state2 % 2 == 0 ? 1 : 0) {
                    case 0:
                        switch (this.wordIndex > 14 ? 0 : 1) {
                            case 1:
                                break checkFull;
                            default:
                                break;
                        }
                        break;
                    default:
                        switch (this.wordIndex > 59 ? 59 : 3) {
                            case 3:
                                break checkFull;
                            default:
                                break;
                        }
                        break;
                }

                this.compress();
                int state3 = opCounter;
                int negEightyFive = -85;
                int negEightyFive2 = -negEightyFive;
                int m1 = (state3 ^ negEightyFive2 | state3 & negEightyFive2) << 1;
                int negEightyFive3 = -negEightyFive;
                int m2 = ~(state3 & negEightyFive3) & (state3 | negEightyFive3);
                int state4 = (m1 ^ -m2) + ((m1 & -m2) << 1);
                opState = state4 % 128;
                if (state4 % 2 == 0) {
                }

                int guard2 = 2 % 2;
            }
            this.schedule[14] = (int) (bits >>> 32);
            this.schedule[15] = (int) (bits & -1L);
            int state7 = opCounter;
            int state8 = (state7 ^ 0x23) + ((state7 & 0x23) << 1);
            opState = state8 % 128;
            switch (state8 % 2 == 0 ? 0 : 1) {
                case 1:
                    return;
            }

            try {
                Class c = Object.class;
                byte b1 = (byte) keyBytes[0];
                byte b2 = (byte) b1;
                ((Integer) c.getMethod(decodeName(b1, b2, (byte) b2)).invoke((Object) null)).intValue();
            } catch (Throwable error) {
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                } else {
                    throw error;
                }
            }
        } catch (Throwable failure) {
            throw sneakyThrow(failure);
        }
    }

    @Override
    public int doFinal(byte[] out, int outOff) {
        int guard = 2 % 2;
        int state = opCounter;
        int maskA = ~(state & 0x2f) & (state | 0x2f);
        int maskB = state ^ ~47;
        int maskC = -((state & 0x2f) << 1);
        int state2 = ((maskA | -maskC) << 1) - (maskA ^ -maskC);
        opState = state2 % 128;
        if (state2 % 2 == 0) {
        }

        this.finish();
        Pack.intToBigEndian(this.hash0, out, outOff);
        int h1 = this.hash1;
        int negFour = -4;
        int negFourNeg = -negFour;
        int negFourNeg2 = -negFour;
        int off1 = outOff ^ ~negFourNeg2;
        Pack.intToBigEndian(h1, out, (~(outOff & negFourNeg) & (outOff | negFourNeg)) + ((outOff & negFourNeg2) << 1));
        int h2 = this.hash2;
        int off8 = outOff ^ ~8;
        int off9 = outOff & 8;
        int negOff = -(outOff ^ 8 | outOff & 8);
        Pack.intToBigEndian(h2, out, (off9 ^ -negOff) + ((off9 & -negOff) << 1));
        int h3 = this.hash3;
        int negTwelve = -12;
        int negTwelveNeg = -negTwelve;
        int t1 = ~(outOff & negTwelveNeg) & (outOff | negTwelveNeg);
        int negTwelveNeg2 = -negTwelve;
        int t2 = outOff ^ ~negTwelveNeg2;
        int t3 = -((outOff & negTwelveNeg2) << 1);
        Pack.intToBigEndian(h3, out, ((t1 | -t3) << 1) - (t1 ^ -t3));
        int h4 = this.hash4;
        int negSixteen = -16;
        Pack.intToBigEndian(h4, out, ((outOff | -negSixteen) << 1) - (outOff ^ -negSixteen));
        int h5 = this.hash5;
        int u1 = outOff & ~20 | 0x14 & ~outOff;
        int u2 = outOff ^ ~20;
        int u3 = -((outOff & 0x14) << 1);
        Pack.intToBigEndian(h5, out, (u1 & -u3) + (u1 | -u3));
        int h6 = this.hash6;
        int negTwentyFour = -24;
        int nt = -negTwentyFour;
        int v1 = outOff ^ ~nt;
        int v2 = outOff & nt;
        int v3 = outOff | -negTwentyFour;
        Pack.intToBigEndian(h6, out, (v2 ^ v3) + ((v2 & v3) << 1));
        int h7 = this.hash7;
        int negTwentyEight = -28;
        int nt2 = -negTwentyEight;
        int w1 = (outOff ^ nt2 | outOff & nt2) << 1;
        int nt3 = -negTwentyEight;
        int w2 = -(~(outOff & nt3) & (outOff | nt3));
        Pack.intToBigEndian(h7, out, (w1 ^ w2) + ((w1 & w2) << 1));
        this.reset();
        int state3 = opCounter - ~-(-67) - 1;
        opState = state3 % 128;
        switch (state3 % 2 == 0 ? 1 : 0) {
            case 0:
                return 32;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return 32;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    @Override
    public void reset() {
        int guard = 2 % 2;
        int state = opCounter;
        int stateX = state ^ ~39;
        int stateY = (state & 0x27) + (state ^ 0x27 | state & 0x27);
        opState = stateY % 128;
        if (stateY % 2 == 0) {
        }

        super.reset();
        this.hash0 = 1779033703;
        this.hash1 = -1150833019;
        this.hash2 = 1013904242;
        this.hash3 = -1521486534;
        this.hash4 = 1359893119;
        this.hash5 = -1694144372;
        this.hash6 = 528734635;
        this.hash7 = 1541459225;
        this.wordIndex = 0;
        int i = 0;
        int state2 = opCounter - (~(0x73 & ~0) & (0x73 | 0xffffffff));
        int state3 = ((state2 | -1) << 1) - (state2 ^ -1);
        opState = state3 % 128;
        if (state3 % 2 == 0) {
        }

        int guard2 = 2 % 2;

        while (true) {
            switch (i != this.schedule.length ? 65 : 66) {
                case 66: {
                    int state4 = opState;
                    int sixtyOne = -(-61);
                    int negSixtyOne = -(sixtyOne & ~-1 | ~0 & ~sixtyOne);
                    int state5 = ((state4 | negSixtyOne) << 1) - (state4 ^ negSixtyOne) - ~-1 - 1;
                    opCounter = state5 % 128;
                    switch (state5 % 2 != 0 ? 0 : 1) {
                        case 1:
                            return;
                        default:
                            try {
                                int zero = 49 / 0;
                                return;
                            } catch (Throwable e) {
                                throw e;
                            }
                    }
                }
                default: {
                    int state4 = opCounter;
                    int negOneOhThree = -(0x67 & ~-1 | ~0 & ~103);
                    int state5 = (state4 ^ negOneOhThree) + ((state4 & negOneOhThree) << 1);
                    int state6 = (state5 ^ -1) + ((state5 & -1) << 1);
                    opState = state6 % 128;
                    switch (state6 % 2 == 0 ? 72 : 45) {
                        case 45:
                            this.schedule[i] = 0;
                            i = i - ~-~1 - 1 - 1;
                            break;
                        default:
                            this.schedule[i] = 1;
                            i = i - (0x53 & ~-1 | ~0 & ~83) - ~-1 - 1;
                            break;
                    }

                    int guard3 = 2 % 2;
                    continue;
                }
            }
        }
    }

    // Expands the message schedule, then runs the 64 rounds eight at a time.
    @Override
    protected void compress() {
        try {
            int guard = 2 % 2;
            int state = opCounter;
            int sizeVal = (state & 0xb) + (state | 0xb);
            opState = sizeVal % 128;
            int rounds;
            switch (sizeVal % 2 == 0 ? 71 : 61) {
                case 61:
                    rounds = 16;
                    break;
                default:
                    rounds = 23;
                    break;
            }

            int state2 = opCounter;
            int state3 = ((state2 ^ 0x3b | state2 & 0x3b) << 1) - ~-(~(state2 & 0x3b) & (state2 | 0x3b)) - 1;
            opState = state3 % 128;
            if (state3 % 2 == 0) {
            }

            int guard2 = 2 % 2;

            while (true) {
                switch (rounds <= 63 ? 4 : 70) {
                    case 70: {
                        int a = this.hash0;
                        int b = this.hash1;
                        int c = this.hash2;
                        int d = this.hash3;
                        int e = this.hash4;
                        int f = this.hash5;
                        int g = this.hash6;
                        int h = this.hash7;
                        int t = 0;
                        int r = 0;
                        int state5 = opCounter;
                        int negEleven = -11;
                        int negElevenNeg = -negEleven;
                        int q1 = ~(state5 & negElevenNeg) & (state5 | negElevenNeg);
                        int negElevenNeg2 = -negEleven;
                        int q2 = state5 ^ ~negElevenNeg2;
                        int q3 = -((state5 & negElevenNeg2) << 1);
                        int state6 = ((q1 | -q3) << 1) - (q1 ^ -q3);
                        opState = state6 % 128;
                        if (state6 % 2 == 0) {
                        }

                        int guard3 = 2 % 2;

                        while (true) {
                            switch (r < 8 ? 0 : 86) {
                                case 0: {
                                    int state7 = opState;
                                    int s6a = (state7 | 0x3b) << 1;
                                    int s6b = ~(state7 & 0x3b) & (state7 | 0x3b);
                                    int state8 = (s6a ^ -s6b) + ((s6a & -s6b) << 1);
                                    opCounter = state8 % 128;
                                    if (state8 % 2 != 0) {
                                    }

                                    // round 1
                                    int r1Sigma = bigSigma1(e);
                                    int r1NegChoice = -ch(e, f, g);
                                    int r1Choice = -r1NegChoice;
                                    int r1ChoiceAgain = -r1NegChoice;
                                    int r1Unused = r1Sigma ^ ~r1ChoiceAgain;
                                    int r1Part = (r1Sigma & ~r1Choice | r1Choice & ~r1Sigma) - ~((r1Sigma & r1ChoiceAgain) << 1) - 1;
                                    int r1NegConst = -roundConstants[t];
                                    int r1Const = -r1NegConst;
                                    int r1Unused2 = r1Part ^ ~r1Const;
                                    int r1And = r1Part & r1Const;
                                    int r1ConstAgain = -r1NegConst;
                                    int r1NegOr = -(r1Part ^ r1ConstAgain | r1Part & r1ConstAgain);
                                    int r1WithConst = ((r1And | -r1NegOr) << 1) - (r1And ^ -r1NegOr);
                                    int r1Word = this.schedule[t];
                                    int r1NotWord = ~(r1Word & ~0) & (r1Word | 0xffffffff);
                                    int r1WithWord = (r1WithConst & -r1NotWord) + (r1WithConst | -r1NotWord);
                                    int r1MinusOne = -1;
                                    int r1NegSum = -((r1WithWord & r1MinusOne) + (r1WithWord | r1MinusOne));
                                    int r1Sum = -r1NegSum;
                                    int r1XorH = h & ~r1Sum | r1Sum & ~h;
                                    int r1SumAgain = -r1NegSum;
                                    int r1Unused3 = h ^ ~r1SumAgain;
                                    int r1NegCarry = -((h & r1SumAgain) << 1);
                                    int r1Temp1 = (r1XorH & -r1NegCarry) + (r1XorH | -r1NegCarry);
                                    int r1Unused4 = d ^ ~r1Temp1;
                                    int r1NewE = (~(d & r1Temp1) & (d | r1Temp1)) - ~-(-((d & r1Temp1) << 1)) - 1;
                                    int r1Temp2 = bigSigma0(a) + maj(a, b, c);
                                    int r1Unused5 = r1Temp1 ^ ~r1Temp2;
                                    int r1And2 = r1Temp1 & r1Temp2;
                                    int r1Or = r1Temp1 ^ r1Temp2 | r1Temp1 & r1Temp2;
                                    int r1NewA = (r1And2 ^ r1Or) + ((r1And2 & r1Or) << 1);
                                    int r2Index = (t ^ 0xffffff9d) + ((t & ~0x62) << 1) - ~-(-100) - 1;

                                    // round 2
                                    int r2Sigma = bigSigma1(r1NewE);
                                    int r2NegChoice = -ch(r1NewE, e, f);
                                    int r2Part = (r2Sigma & -r2NegChoice) + (r2Sigma | -r2NegChoice);
                                    int r2NegConst = -roundConstants[r2Index];
                                    int r2Const = -r2NegConst;
                                    int r2Xor = r2Part & ~r2Const | r2Const & ~r2Part;
                                    int r2ConstAgain = -r2NegConst;
                                    int r2Unused = r2Part ^ ~r2ConstAgain;
                                    int r2NegCarry = -((r2Part & r2ConstAgain) << 1);
                                    int r2WithConst = (r2Xor & -r2NegCarry) + (r2Xor | -r2NegCarry);
                                    int r2Word = this.schedule[r2Index];
                                    int r2NotWord = r2Word & ~-1 | ~0 & ~r2Word;
                                    int r2WithWord = ((r2WithConst | -r2NotWord) << 1) - (r2WithConst ^ -r2NotWord);
                                    int r2NegSum = -((r2WithWord & -1) + (r2WithWord | -1));
                                    int r2Sum = -r2NegSum;
                                    int r2Unused2 = g ^ ~r2Sum;
                                    int r2SumAgain = -r2NegSum;
                                    int r2Temp1 = (g & r2Sum) + (g ^ r2SumAgain | g & r2SumAgain);
                                    int r2NegTemp1 = -r2Temp1;
                                    int r2NewE = (c & -r2NegTemp1) + (c | -r2NegTemp1);
                                    int r2Sigma0 = bigSigma0(r1NewA);
                                    int r2NegMaj = -maj(r1NewA, a, b);
                                    int r2Maj = -r2NegMaj;
                                    int r2MajXor = r2Sigma0 & ~r2Maj | r2Maj & ~r2Sigma0;
                                    int r2MajAgain = -r2NegMaj;
                                    int r2Unused3 = r2Sigma0 ^ ~r2MajAgain;
                                    int r2MajCarry = (r2Sigma0 & r2MajAgain) << 1;
                                    int r2Temp2 = (r2MajXor ^ r2MajCarry) + ((r2MajXor & r2MajCarry) << 1);
                                    int r2NewA = ((r2Temp1 | r2Temp2) << 1) - (r2Temp1 ^ r2Temp2);
                                    int r2Unused4 = r2Index ^ ~108;
                                    int r2Magic = -107;
                                    int r3Index = (r2Index & 0x6c) - ~-(-(r2Index ^ 0x6c | r2Index & 0x6c)) - 1
                                            - ~-(~(r2Magic & ~0) & (r2Magic | 0xffffffff)) - 1 - 1;

                                    // round 3
                                    int r3Sigma = bigSigma1(r2NewE);
                                    int r3NegChoice = -ch(r2NewE, r1NewE, e);
                                    int r3Choice = -r3NegChoice;
                                    int r3Xor = r3Sigma & ~r3Choice | r3Choice & ~r3Sigma;
                                    int r3ChoiceAgain = -r3NegChoice;
                                    int r3Unused = r3Sigma ^ ~r3ChoiceAgain;
                                    int r3NegCarry = -((r3Sigma & r3ChoiceAgain) << 1);
                                    int r3WithConst = (r3Xor ^ -r3NegCarry) + ((r3Xor & -r3NegCarry) << 1) - ~-(-roundConstants[r3Index]) - 1;
                                    int r3Word = -(-this.schedule[r3Index]);
                                    int r3NotWord = r3Word & ~-1 | ~0 & ~r3Word;
                                    int r3WithWord = ((r3WithConst | -r3NotWord) << 1) - (r3WithConst ^ -r3NotWord);
                                    int r3Sum = ((r3WithWord | -1) << 1) - (r3WithWord ^ -1);
                                    int r3Temp1 = (f & ~r3Sum | r3Sum & ~f) - ~((f & r3Sum) << 1) - 1;
                                    int r3Temp1Copy = -(-r3Temp1);
                                    int r3NegNot = -(~(r3Temp1Copy & ~0) & (r3Temp1Copy | 0xffffffff));
                                    int r3NewE = (b & r3NegNot) + (b | r3NegNot) - 1;
                                    int r3NewA = r3Temp1 - ~-~(bigSigma0(r2NewA) + maj(r2NewA, r1NewA, a)) - 1 - ~-1 - 1;
                                    int r3IndexStep = ((r3Index | 0xffffff81) << 1) - (r3Index ^ 0xffffff81);
                                    int r4Index = (r3IndexStep ^ -(-128)) + ((r3IndexStep & -(-128)) << 1);

                                    // round 4
                                    int r4Sigma = bigSigma1(r3NewE);
                                    int r4NegChoice = -ch(r3NewE, r2NewE, r1NewE);
                                    int r4Doubled = (r4Sigma | -r4NegChoice) << 1;
                                    int r4Choice = -r4NegChoice;
                                    int r4Xor = r4Sigma & ~r4Choice | r4Choice & ~r4Sigma;
                                    int r4Part = (r4Doubled & -r4Xor) + (r4Doubled | -r4Xor);
                                    int r4NegConst = -roundConstants[r4Index];
                                    int r4Const = -r4NegConst;
                                    int r4ConstDoubled = (r4Part ^ r4Const | r4Part & r4Const) << 1;
                                    int r4ConstAgain = -r4NegConst;
                                    int r4NegXor = -(r4Part & ~r4ConstAgain | r4ConstAgain & ~r4Part);
                                    int r4WithConst = (r4ConstDoubled & r4NegXor) + (r4ConstDoubled | r4NegXor);
                                    int r4NegWord = -this.schedule[r4Index];
                                    int r4WithWord = ((r4WithConst | -r4NegWord) << 1) - (r4WithConst ^ -r4NegWord);
                                    int r4Temp1 = (e ^ r4WithWord) + ((e & r4WithWord) << 1);
                                    int r4NewE = a - ~r4Temp1 - 1;
                                    int r4Sigma0 = bigSigma0(r3NewA);
                                    int r4NegMaj = -maj(r3NewA, r2NewA, r1NewA);
                                    int r4Temp2 = (r4Sigma0 & -r4NegMaj) + (r4Sigma0 | -r4NegMaj);
                                    int r4Unused = r4Temp1 ^ ~r4Temp2;
                                    int r4And = r4Temp1 & r4Temp2;
                                    int r4NegOr = -(r4Temp1 ^ r4Temp2 | r4Temp1 & r4Temp2);
                                    int r4NewA = ((r4And | -r4NegOr) << 1) - (r4And ^ -r4NegOr);
                                    int r4IndexXor = ~(r4Index & 1) & (r4Index | 1);
                                    int r4IndexCarry = (r4Index & 1) << 1;
                                    int r5Index = ((r4IndexXor | r4IndexCarry) << 1) - (r4IndexXor ^ r4IndexCarry);

                                    // round 5
                                    int r5Sigma = bigSigma1(r4NewE);
                                    int r5Choice = ch(r4NewE, r3NewE, r2NewE);
                                    int r5Part = (r5Sigma & r5Choice) + (r5Sigma | r5Choice);
                                    int r5NegConst = -roundConstants[r5Index];
                                    int r5WithConst = (r5Part ^ -r5NegConst) + ((r5Part & -r5NegConst) << 1);
                                    int r5NegWord = -this.schedule[r5Index];
                                    int r5Word = -r5NegWord;
                                    int r5Unused = r5WithConst ^ ~r5Word;
                                    int r5And = r5WithConst & r5Word;
                                    int r5Or = r5WithConst | -r5NegWord;
                                    int r5NegSum = -(((r5And | r5Or) << 1) - (r5And ^ r5Or));
                                    int r5Doubled = (r1NewE | -r5NegSum) << 1;
                                    int r5Sum = -r5NegSum;
                                    int r5NegXor = -(r1NewE & ~r5Sum | r5Sum & ~r1NewE);
                                    int r5Temp1 = ((r5Doubled | r5NegXor) << 1) - (r5Doubled ^ r5NegXor);
                                    int r5Unused2 = r1NewA ^ ~r5Temp1;
                                    int r5AndD = r1NewA & r5Temp1;
                                    int r5NegOrD = -(r1NewA | r5Temp1);
                                    h = (r5AndD ^ -r5NegOrD) + ((r5AndD & -r5NegOrD) << 1);
                                    int r5Temp2 = bigSigma0(r4NewA) - ~-~-(-maj(r4NewA, r3NewA, r2NewA)) - 1;
                                    int r5MinusOne = -1;
                                    int r5Temp2Copy = -(-(((r5Temp2 | r5MinusOne) << 1) - (r5Temp2 ^ r5MinusOne)));
                                    int r5NegNot = -(r5Temp2Copy & ~-1 | ~0 & ~r5Temp2Copy);
                                    int r5NewASum = (r5Temp1 & r5NegNot) + (r5Temp1 | r5NegNot);
                                    d = ((r5NewASum | -1) << 1) - (r5NewASum ^ -1);
                                    int r5IndexStep = r5Index - ~-(~0x3d & ~-1 | ~0 & ~-62) - 1;
                                    int r5Magic = -(-63);
                                    int r5IndexStep2 = ((r5IndexStep | -1) << 1) - (r5IndexStep ^ -1)
                                            - ~-(~(r5Magic & ~0) & (r5Magic | 0xffffffff)) - 1;
                                    int r5MinusOne2 = -1;
                                    int r6Index = (r5IndexStep2 ^ r5MinusOne2) + ((r5IndexStep2 & r5MinusOne2) << 1);

                                    // round 6
                                    int r6Sigma = bigSigma1(h);
                                    int r6NegChoice = -ch(h, r4NewE, r3NewE);
                                    int r6Choice = -r6NegChoice;
                                    int r6Unused = r6Sigma ^ ~r6Choice;
                                    int r6And = r6Sigma & r6Choice;
                                    int r6ChoiceAgain = -r6NegChoice;
                                    int r6Or = r6Sigma ^ r6ChoiceAgain | r6Sigma & r6ChoiceAgain;
                                    int r6Part = (r6And & r6Or) + (r6And | r6Or);
                                    int r6NegConst = -roundConstants[r6Index];
                                    int r6Const = -r6NegConst;
                                    int r6Unused2 = r6Part ^ ~r6Const;
                                    int r6WithConst = (r6Part ^ -r6NegConst) + ((r6Part & r6Const) << 1);
                                    int r6NegWord = -this.schedule[r6Index];
                                    int r6Word = -r6NegWord;
                                    int r6Xor = r6WithConst & ~r6Word | r6Word & ~r6WithConst;
                                    int r6NegCarry = -((r6WithConst & -r6NegWord) << 1);
                                    int r6WithWord = ((r6Xor | -r6NegCarry) << 1) - (r6Xor ^ -r6NegCarry);
                                    int r6Doubled = (r2NewE ^ r6WithWord | r2NewE & r6WithWord) << 1;
                                    int r6Xor2 = ~(r2NewE & r6WithWord) & (r2NewE | r6WithWord);
                                    int r6Temp1 = (r6Doubled & -r6Xor2) + (r6Doubled | -r6Xor2);
                                    int r6NegTemp1 = -r6Temp1;
                                    int r6Temp1Copy = -r6NegTemp1;
                                    int r6Unused3 = r2NewA ^ ~r6Temp1Copy;
                                    int r6Temp1Again = -r6NegTemp1;
                                    g = (r2NewA & r6Temp1Copy) + (r2NewA ^ r6Temp1Again | r2NewA & r6Temp1Again);
                                    int r6Sigma0 = bigSigma0(d);
                                    int r6Maj = ~-(-maj(d, r4NewA, r3NewA));
                                    int r6Temp2 = (r6Sigma0 ^ -r6Maj) + ((r6Sigma0 & -r6Maj) << 1) - ~-1 - 1;
                                    c = ((r6Temp1 ^ r6Temp2 | r6Temp1 & r6Temp2) << 1) - (~(r6Temp1 & r6Temp2) & (r6Temp1 | r6Temp2));
                                    int r6IndexAnd = r6Index & ~0x62;
                                    int r6IndexNegOr = -(r6Index ^ 0xffffff9d | r6Index & ~0x62);
                                    int r6IndexStep = ((r6IndexAnd | -r6IndexNegOr) << 1) - (r6IndexAnd ^ -r6IndexNegOr);
                                    int r6Hundred = -(-100);
                                    int r6IndexXor = r6IndexStep & ~r6Hundred | r6Hundred & ~r6IndexStep;
                                    int r6IndexNegCarry = -((r6IndexStep & -(-100)) << 1);
                                    int r7Index = ((r6IndexXor | -r6IndexNegCarry) << 1) - (r6IndexXor ^ -r6IndexNegCarry);

                                    // round 7
                                    int r7Sigma = bigSigma1(g);
                                    int r7NegChoice = -ch(g, h, r4NewE);
                                    int r7Choice = -r7NegChoice;
                                    int r7Part = ((r7Sigma | -r7NegChoice) << 1) - ~-(r7Sigma & ~r7Choice | r7Choice & ~r7Sigma) - 1;
                                    int r7NegConst = -roundConstants[r7Index];
                                    int r7Doubled = (r7Part | -r7NegConst) << 1;
                                    int r7Const = -r7NegConst;
                                    int r7NegXor = -(r7Part & ~r7Const | r7Const & ~r7Part);
                                    int r7WithConst = (r7Doubled & r7NegXor) + (r7Doubled | r7NegXor);
                                    int r7Word = this.schedule[r7Index];
                                    int r7Temp1 = r3NewE + (((r7WithConst | r7Word) << 1) - (r7WithConst ^ r7Word));
                                    f = ((r3NewA ^ r7Temp1 | r3NewA & r7Temp1) << 1) - (~(r3NewA & r7Temp1) & (r3NewA | r7Temp1));
                                    int r7Sigma0 = bigSigma0(c);
                                    int r7Maj = maj(c, d, r4NewA);
                                    int r7Temp2 = (~(r7Sigma0 & r7Maj) & (r7Sigma0 | r7Maj)) + ((r7Sigma0 & r7Maj) << 1);
                                    int r7NegNot = -(r7Temp2 & ~-1 | ~0 & ~r7Temp2);
                                    int r7Sum = (r7Temp1 ^ r7NegNot) + ((r7Temp1 & r7NegNot) << 1);
                                    int r7MinusOne = -1;
                                    b = (r7Sum ^ r7MinusOne) + ((r7Sum & r7MinusOne) << 1);
                                    int r7IndexDoubled = (r7Index ^ 1 | r7Index & 1) << 1;
                                    int r7IndexNegXor = -(r7Index & ~1 | 1 & ~r7Index);
                                    int r8Index = (r7IndexDoubled ^ r7IndexNegXor) + ((r7IndexDoubled & r7IndexNegXor) << 1);

                                    // round 8
                                    int r8Sigma = bigSigma1(f);
                                    int r8Choice = -~-(-ch(f, g, h));
                                    int r8Part = (r8Sigma & r8Choice) + (r8Sigma | r8Choice) - ~-1 - 1;
                                    int r8NegConst = -roundConstants[r8Index];
                                    int r8Const = -r8NegConst;
                                    int r8ConstAgain = -r8NegConst;
                                    int r8WithConst = ((r8Part ^ r8Const | r8Part & r8Const) << 1)
                                            - (r8Part & ~r8ConstAgain | r8ConstAgain & ~r8Part);
                                    int r8Word = this.schedule[r8Index];
                                    int r8NegSum = -(((r8WithConst | r8Word) << 1) - (r8WithConst ^ r8Word));
                                    int r8Sum = -r8NegSum;
                                    int r8Unused = r4NewE ^ ~r8Sum;
                                    int r8SumAgain = -r8NegSum;
                                    int r8Temp1 = (r4NewE & r8Sum) - ~-(-(r4NewE ^ r8SumAgain | r4NewE & r8SumAgain)) - 1;
                                    int r8Temp1Copy = -(-r8Temp1);
                                    e = r4NewA - ~-(~(r8Temp1Copy & ~0) & (r8Temp1Copy | 0xffffffff)) - 1 - ~-1 - 1;
                                    int r8Sigma0 = bigSigma0(b);
                                    int r8NegMaj = -maj(b, c, d);
                                    int r8Maj = -r8NegMaj;
                                    int r8Doubled = (r8Sigma0 ^ r8Maj | r8Sigma0 & r8Maj) << 1;
                                    int r8MajAgain = -r8NegMaj;
                                    int r8Xor = r8Sigma0 & ~r8MajAgain | r8MajAgain & ~r8Sigma0;
                                    a = r8Temp1 - ~((r8Doubled & -r8Xor) + (r8Doubled | -r8Xor)) - 1;
                                    int r8IndexStep = ((r8Index | 0xffffffec) << 1) - (r8Index ^ 0xffffffec);
                                    t = ((r8IndexStep | -(-21)) << 1) - (r8IndexStep ^ -(-21));
                                    r = r - ~1 - 1 - ~-0 - 1;
                                    int state9 = opState + 115;
                                    opCounter = state9 % 128;
                                    switch (state9 % 2 != 0 ? 0 : 1) {
                                        case 1: {
                                            int guard4 = 2 % 2;
                                            continue;
                                        }
                                        default: {
                                            int guard5 = 5 % 5;
                                            continue;
                                        }
                                    }
                                }
                                default: {
                                    int oldHash0 = this.hash0;
                                    int unusedHash0 = oldHash0 ^ ~a;
                                    this.hash0 = (oldHash0 & a) - ~(oldHash0 ^ a | oldHash0 & a) - 1;
                                    int oldHash1 = this.hash1;
                                    int unusedHash1 = oldHash1 ^ ~b;
                                    this.hash1 = (~(oldHash1 & b) & (oldHash1 | b)) - ~((oldHash1 & b) << 1) - 1;
                                    int oldHash2 = this.hash2;
                                    this.hash2 = (oldHash2 & c) + (oldHash2 | c);
                                    int oldHash3 = this.hash3;
                                    int negD = -d;
                                    int posD = -negD;
                                    int unusedHash3 = oldHash3 ^ ~posD;
                                    int posDAgain = -negD;
                                    this.hash3 = (oldHash3 & posD) - ~-(-(oldHash3 ^ posDAgain | oldHash3 & posDAgain)) - 1;
                                    int oldHash4 = this.hash4;
                                    int negE = -e;
                                    this.hash4 = ((oldHash4 | -negE) << 1) - (oldHash4 ^ -negE);
                                    int oldHash5 = this.hash5;
                                    int negF = -f;
                                    int posF = -negF;
                                    int doubledF = (oldHash5 ^ posF | oldHash5 & posF) << 1;
                                    int posFAgain = -negF;
                                    int xorF = oldHash5 & ~posFAgain | posFAgain & ~oldHash5;
                                    this.hash5 = (doubledF & -xorF) + (doubledF | -xorF);
                                    int oldHash6 = this.hash6;
                                    this.hash6 = ((oldHash6 ^ g | oldHash6 & g) << 1) - (~(oldHash6 & g) & (oldHash6 | g));
                                    int oldHash7 = this.hash7;
                                    int negH = -h;
                                    int posH = -negH;
                                    int posHAgain = -negH;
                                    this.hash7 = ((oldHash7 ^ posH | oldHash7 & posH) << 1) - (~(oldHash7 & posHAgain) & (oldHash7 | posHAgain));
                                    this.wordIndex = 0;
                                    int clearIndex = 0;
                                    int state18 = opCounter;
                                    int five = -(-5);
                                    int state19 = state18 - ~-(five & ~-1 | ~0 & ~five) - 1;
                                    int state20 = (state19 & -1) + (state19 | -1);
                                    opState = state20 % 128;
                                    switch (state20 % 2 == 0 ? 35 : 36) {
                                        case 35: {
                                            int negFive = -5;
                                            int y1 = (4 ^ negFive | 4 & negFive) << 1;
                                            int negFiveAgain = -5;
                                            int y2 = 4 & ~negFiveAgain | negFiveAgain & ~4;
                                            int y3 = (y1 & -y2) + (y1 | -y2);
                                            break;
                                        }
                                        default: {
                                            int guard4 = 2 % 2;
                                            break;
                                        }
                                    }

                                    // clears the first sixteen schedule words
                                    while (true) {
                                        switch (clearIndex < 16 ? 9 : 13) {
                                            case 13: {
                                                int state21 = opState;
                                                int y4 = state21 ^ ~53;
                                                int state22 = (state21 & 0x35) + (state21 ^ 0x35 | state21 & 0x35);
                                                opCounter = state22 % 128;
                                                switch (state22 % 2 != 0 ? 97 : 46) {
                                                    case 97:
                                                        try {
                                                            Class objectClass = Object.class;
                                                            byte keyByte = (byte) keyBytes[0];
                                                            byte keyByteCopy = (byte) keyByte;
                                                            ((Integer) objectClass.getMethod(decodeName(keyByte, keyByteCopy, (byte) keyByteCopy)).invoke((Object) null)).intValue();
                                                            return;
                                                        } catch (Throwable error) {
                                                            Throwable cause = error.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }

                                                            throw error;
                                                        }
                                                    default:
                                                        return;
                                                }
                                            }
                                            default: {
                                                int state21 = opState;
                                                int state22 = state21 - ~-(0x55 & ~-1 | ~0 & ~85) - 1;
                                                int minusOne5 = -1;
                                                int state23 = (state22 & minusOne5) + (state22 | minusOne5);
                                                opCounter = state23 % 128;
                                                switch (state23 % 2 != 0 ? 0 : 1) {
                                                    case 1: {
                                                        this.schedule[clearIndex] = 0;
                                                        int z1 = clearIndex ^ ~15;
                                                        int z2 = (clearIndex & 0xf) - ~(clearIndex ^ 0xf | clearIndex & 0xf) - 1;
                                                        int z3 = (z2 | -14) << 1;
                                                        int negFourteen = -14;
                                                        int z4 = -(~(z2 & negFourteen) & (z2 | negFourteen));
                                                        clearIndex = ((z3 | z4) << 1) - (z3 ^ z4);
                                                        break;
                                                    }
                                                    default: {
                                                        this.schedule[clearIndex] = 1;
                                                        int z5 = (clearIndex ^ 0x3f | clearIndex & 0x3f) << 1;
                                                        int z6 = -(clearIndex & ~63 | 0x3f & ~clearIndex);
                                                        int z7 = ((z5 | z6) << 1) - (z5 ^ z6);
                                                        int twentySeven = -(-27);
                                                        int z8 = twentySeven & ~-1 | ~0 & ~twentySeven;
                                                        int z9 = ((z7 | -z8) << 1) - (z7 ^ -z8);
                                                        clearIndex = ((z9 | -1) << 1) - (z9 ^ -1);
                                                        break;
                                                    }
                                                }

                                                int guard6 = 2 % 2;
                                                continue;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    default: {
                        int state4 = opState;
                        int state5 = (state4 & ~9 | 9 & ~state4) - ~((state4 & 9) << 1) - 1;
                        opCounter = state5 % 128;
                        if (state5 % 2 != 0) {
                        }

                        int[] target = this.schedule;
                        int[] source1 = this.schedule;
                        int minusTwo = -2;
                        int sigma1 = this.smallSigma1(source1[((rounds | minusTwo) << 1) - (rounds ^ minusTwo)]);
                        int[] source2 = this.schedule;
                        int minusSeven = -7;
                        int negWord7 = -source2[((rounds ^ minusSeven | rounds & minusSeven) << 1)
                                - ~-(rounds & ~minusSeven | minusSeven & ~rounds) - 1];
                        int sum1 = ((sigma1 | -negWord7) << 1) - ~-(sigma1 ^ -negWord7) - 1;
                        int[] source3 = this.schedule;
                        int minusFifteen = -15;
                        int negSigma0 = -this.smallSigma0(source3[(rounds ^ minusFifteen) + ((rounds & minusFifteen) << 1)]);
                        int sigma0 = -negSigma0;
                        int unusedSum = sum1 ^ ~sigma0;
                        int sumAnd = sum1 & sigma0;
                        int sigma0Again = -negSigma0;
                        int sumOr = sum1 ^ sigma0Again | sum1 & sigma0Again;
                        int sum2 = ((sumAnd | sumOr) << 1) - (sumAnd ^ sumOr);
                        int[] source4 = this.schedule;
                        int minusSixteen = -16;
                        int doubled16 = (rounds ^ minusSixteen | rounds & minusSixteen) << 1;
                        int xor16 = rounds & ~minusSixteen | minusSixteen & ~rounds;
                        int negWord16 = -source4[(doubled16 ^ -xor16) + ((doubled16 & -xor16) << 1)];
                        target[rounds] = (sum2 & -negWord16) + (sum2 | -negWord16);
                        int step1 = rounds ^ 0xffffffb6;
                        int unusedStep = rounds ^ ~-74;
                        int step2 = (rounds & ~0x49) << 1;
                        int step3 = ((step1 | step2) << 1) - (step1 ^ step2);
                        int seventyFive = -(-75);
                        int seventyFiveAgain = -(-75);
                        rounds = ((step3 ^ seventyFive | step3 & seventyFive) << 1)
                                - ~-(~(step3 & seventyFiveAgain) & (step3 | seventyFiveAgain)) - 1;
                        int state6 = opCounter;
                        int s6a = state6 ^ 0xf;
                        int s6b = state6 ^ ~15;
                        int s6c = (state6 & 0xf) << 1;
                        int state7 = ((s6a | s6c) << 1) - (s6a ^ s6c);
                        opState = state7 % 128;
                        if (state7 % 2 == 0) {
                        }

                        int guard7 = 2 % 2;
                        continue;
                    }
                }
            }
        } catch (Throwable failure) {
            throw sneakyThrow(failure);
        }
    }

    // Ch(x, y, z) = (x & y) ^ (~x & z)
    private int ch(int x, int y, int z) {
        int guard = 2 % 2;
        int state = opCounter;
        int s1 = state ^ ~87;
        int s2 = state & 0x57;
        int s3 = -(state ^ 0x57 | state & 0x57);
        int s4 = ((s2 | -s3) << 1) - (s2 ^ -s3);
        opState = s4 % 128;
        if (s4 % 2 == 0) {
        }

        int p1 = x ^ ~y;
        int p2 = x & y;
        int p3 = x & ~0;
        int p4 = p3 & ~-1 | ~0 & ~p3;
        int p5 = x | 0xffffffff;
        int p6 = p4 ^ ~p5;
        int p7 = p4 & p5;
        int p8 = ~(z & ~0) & (z | 0xffffffff);
        int p9 = p7 & ~p8 | p8 & ~p7;
        int p10 = p7 ^ ~z;
        int p11 = p7 & z;
        int p12 = p2 ^ ~p11;
        int p13 = p2 & p11;
        int p14 = (p13 & ~-1 | ~0 & ~p13) & (p2 ^ p11 | p2 & p11);
        int state2 = opState;
        int negFortyThree = -43;
        int state3 = ((state2 | -negFortyThree) << 1) - (state2 ^ -negFortyThree);
        opCounter = state3 % 128;
        if (state3 % 2 != 0) {
        }

        return p14;
    }

    // Maj(x, y, z) = (x & y) ^ (x & z) ^ (y & z)
    private int maj(int x, int y, int z) {
        try {
            int guard = 2 % 2;
            int state = opCounter;
            int negFortyOne = -41;
            int negFortyOneNeg = -negFortyOne;
            int q1 = state ^ ~negFortyOneNeg;
            int negFortyOneNeg2 = -negFortyOne;
            int q2 = (state & negFortyOneNeg) + (state ^ negFortyOneNeg2 | state & negFortyOneNeg2);
            opState = q2 % 128;
            if (q2 % 2 == 0) {
            }

            int a1 = x ^ ~y;
            int a2 = x & y;
            int a3 = x ^ ~z;
            int a4 = x & z;
            int a5 = ~(a4 & ~0) & (a4 | 0xffffffff);
            int a6 = a2 ^ ~a5;
            int a7 = a2 & a5;
            int a8 = ~a2;
            int a9 = a4 ^ ~a8;
            int a10 = a4 & a8;
            int a11 = a7 ^ a10 | a7 & a10;
            int a12 = y ^ ~(z & ~0) & (z | 0xffffffff);
            int a13 = y ^ ~z;
            int a14 = y & z;
            int a15 = a11 & a14;
            int a16 = (a15 & ~-1 | ~0 & ~a15) & (a11 | a14);
            int state2 = opCounter;
            int negEightyThree = -83;
            int negEightyThree2 = -negEightyThree;
            int q3 = state2 ^ ~negEightyThree2;
            int negEightyThree3 = -negEightyThree;
            int q4 = (state2 & negEightyThree2) - ~(state2 ^ negEightyThree3 | state2 & negEightyThree3) - 1;
            opState = q4 % 128;
            switch (q4 % 2 == 0 ? 33 : 28) {
                case 33:
                    try {
                        Class c = Object.class;
                        byte b1 = (byte) keyBytes[0];
                        byte b2 = (byte) b1;
                        ((Integer) c.getMethod(decodeName(b1, b2, (byte) b2)).invoke((Object) null)).intValue();
                        return a16;
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        } else {
                            throw error;
                        }
                    }
                default:
                    return a16;
            }
        } catch (Throwable failure) {
            throw sneakyThrow(failure);
        }
    }

    // rotr 2 ^ rotr 13 ^ rotr 22
    private int bigSigma0(int x) {
        int guard = 2 % 2;
        int state = opState;
        int s1 = state ^ ~35;
        int s2 = state & 0x23;
        int s3 = state ^ 0x23 | state & 0x23;
        int s4 = ((s2 | s3) << 1) - (s2 ^ s3);
        opCounter = s4 % 128;
        if (s4 % 2 != 0) {
        }

        int r1 = x >>> 2 | x << 30;
        int r2 = x >>> 13;
        int r3 = x << 19;
        int r4 = ~(r2 & r3) & (r2 | r3);
        int r5 = r2 ^ ~r3;
        int r6 = r2 & r3;
        int r7 = r4 ^ r6 | r4 & r6;
        int r8 = r1 ^ ~r7;
        int r9 = r1 & r7;
        int r10 = r9 & ~-1 | ~0 & ~r9;
        int r11 = r1 ^ r7 | r1 & r7;
        int r12 = r10 ^ ~r11;
        int r13 = r10 & r11;
        int r14 = x >>> 22;
        int r15 = x << 10;
        int r16 = r14 & ~r15 | r15 & ~r14;
        int r17 = r14 ^ ~r15;
        int r18 = r14 & r15;
        int r19 = r16 ^ r18 | r16 & r18;
        int r20 = r13 & ~r19 | r19 & (r13 & ~-1 | ~0 & ~r13);
        int state2 = opCounter;
        int s5 = (state2 ^ 0x73 | state2 & 0x73) << 1;
        int s6 = ~(state2 & 0x73) & (state2 | 0x73);
        int s7 = (s5 & -s6) + (s5 | -s6);
        opState = s7 % 128;
        if (s7 % 2 == 0) {
        }

        return r20;
    }

    // rotr 6 ^ rotr 11 ^ rotr 25
    private int bigSigma1(int x) {
        int guard = 2 % 2;
        int state = opCounter + 89;
        opState = state % 128;
        if (state % 2 == 0) {
        }

        int r1 = x >>> 6;
        int r2 = x << 26;
        int r3 = ~(r1 & r2) & (r1 | r2);
        int r4 = r1 & r2;
        int r5 = r3 ^ r4 | r3 & r4;
        int r6 = x >>> 11;
        int r7 = x << 21;
        int r8 = ~(r6 & r7) & (r6 | r7);
        int r9 = r6 & r7;
        int r10 = r8 ^ r9 | r8 & r9;
        int r11 = ~(r10 & ~0) & (r10 | 0xffffffff);
        int r12 = r5 ^ ~r11;
        int r13 = r5 & r11;
        int r14 = r5 & ~-1 | ~0 & ~r5;
        int r15 = r10 ^ ~r14;
        int r16 = r10 & r14;
        int r17 = r13 ^ r16 | r13 & r16;
        int r18 = x >>> 25;
        int r19 = x << 7;
        int r20 = r18 ^ ~r19;
        int r21 = r18 & ~r19 | r19 & ~r18 | r18 & r19;
        int r22 = ~(r17 & r21) & (r17 | r21);
        int state2 = opCounter;
        int s1 = ((state2 ^ 1 | state2 & 1) << 1) - (~(state2 & 1) & (state2 | 1));
        opState = s1 % 128;
        if (s1 % 2 == 0) {
        }

        return r22;
    }

    // rotr 7 ^ rotr 18 ^ shr 3
    private int smallSigma0(int x) {
        int guard = 2 % 2;
        int state = opState;
        int s1 = (state ^ 0x35 | state & 0x35) << 1;
        int s2 = state & ~53 | 0x35 & ~state;
        int s3 = ((s1 | -s2) << 1) - (s1 ^ -s2);
        opCounter = s3 % 128;
        int result;
        switch (s3 % 2 != 0 ? 0 : 1) {
            case 1: {
                int r1 = x >>> 7;
                int r2 = x << 25;
                int r3 = ~(r1 & r2) & (r1 | r2);
                int r4 = r1 & r2;
                int r5 = r3 ^ r4 | r3 & r4;
                int r6 = x >>> 18;
                int r7 = x << 14;
                int r8 = r6 ^ r7 | r6 & r7;
                int r9 = r8 & ~-1 | ~0 & ~r8;
                int r10 = r5 ^ ~r9;
                int r11 = r5 & r9;
                int r12 = ~(r5 & ~0) & (r5 | 0xffffffff);
                int r13 = r8 ^ ~r12;
                int r14 = r8 & r12;
                int r15 = r11 ^ r14 | r11 & r14;
                int r16 = x >>> 3;
                int r17 = r16 & ~-1 | ~0 & ~r16;
                int r18 = r15 ^ ~r17;
                int r19 = r15 & r17;
                int r20 = r15 & ~-1 | ~0 & ~r15;
                int r21 = r16 ^ ~r20;
                int r22 = r16 & r20;
                result = r19 ^ r22 | r19 & r22;
                break;
            }
            default: {
                int r1 = x - ~-(-44) - 1;
                int r2 = x >> 47;
                int r3 = r1 ^ r2 | r1 & r2;
                int r4 = x << 26;
                int negEightyThree = -83;
                int r5 = (x | -negEightyThree) << 1;
                int r6 = x ^ -negEightyThree;
                int r7 = (r5 ^ -r6) + ((r5 & -r6) << 1);
                int r8 = r4 ^ ~r7;
                int r9 = r4 & r7;
                int r10 = r3 & ~r9 | r9 & ~r3;
                int r11 = r3 ^ ~r9;
                int r12 = r3 & r9;
                int r13 = r10 ^ r12 | r10 & r12;
                int r14 = x / 3;
                int r15 = r13 ^ ~r14;
                int r16 = ~(r13 & r14);
                int r17 = r13 ^ r14 | r13 & r14;
                int r18 = r16 ^ ~r17;
                result = r16 & r17;
                break;
            }
        }

        int state2 = opState;
        int negSeventySeven = -77;
        int negSeventySeven2 = -negSeventySeven;
        int s4 = state2 & ~negSeventySeven2 | negSeventySeven2 & ~state2;
        int negSeventySeven3 = -negSeventySeven;
        int s5 = state2 ^ ~negSeventySeven3;
        int s6 = -((state2 & negSeventySeven3) << 1);
        int s7 = (s4 & -s6) + (s4 | -s6);
        opCounter = s7 % 128;
        if (s7 % 2 != 0) {
        }

        return result;
    }

    // rotr 17 ^ rotr 19 ^ shr 10
    private int smallSigma1(int x) {
        int guard = 2 % 2;
        int state = opState;
        int s1 = state ^ ~71;
        int s2 = state & 0x47;
        int s3 = -(state ^ 0x47 | state & 0x47);
        int s4 = ((s2 | -s3) << 1) - (s2 ^ -s3);
        opCounter = s4 % 128;
        int result;
        switch (s4 % 2 != 0 ? 90 : 0) {
            case 0: {
                int r1 = x >>> 17;
                int r2 = x << 15;
                int r3 = ~(r1 & r2) & (r1 | r2);
                int r4 = r1 ^ ~r2;
                int r5 = r1 & r2;
                int r6 = r3 ^ r5 | r3 & r5;
                int r7 = x >>> 19;
                int r8 = x << 13;
                int r9 = ~(r7 & r8) & (r7 | r8) | r7 & r8;
                int r10 = ~(r9 & ~0) & (r9 | 0xffffffff);
                int r11 = r6 ^ ~r10;
                int r12 = r6 & r10;
                int r13 = ~(r6 & ~0) & (r6 | 0xffffffff);
                int r14 = r9 ^ ~r13;
                int r15 = r9 & r13;
                int r16 = r12 ^ r15 | r12 & r15;
                int r17 = x >>> 10;
                int r18 = r17 & ~-1 | ~0 & ~r17;
                int r19 = r16 ^ ~r18;
                int r20 = r16 & r18;
                int r21 = r17 & (r16 & ~-1 | ~0 & ~r16);
                result = r20 ^ r21 | r20 & r21;
                break;
            }
            default: {
                int r1 = x % 49;
                int r2 = x % 23;
                int r3 = ~(r1 & r2) & (r1 | r2);
                int r4 = r1 & r2;
                int r5 = r3 ^ r4 | r3 & r4;
                int r6 = x * 115;
                int negFortyThree = -43;
                int r7 = (~(x & negFortyThree) & (x | negFortyThree)) + ((x & negFortyThree) << 1);
                int r8 = r7 & ~-1 | ~0 & ~r7;
                int r9 = r6 ^ ~r8;
                int r10 = r6 & r8;
                int r11 = r6 & ~-1 | ~0 & ~r6;
                int r12 = r7 ^ ~r11;
                int r13 = r7 & r11;
                int r14 = r10 ^ r13 | r10 & r13;
                int r15 = r5 ^ ~(r14 & ~0) & (r14 | 0xffffffff);
                int r16 = r5 ^ ~r14;
                int r17 = r5 & r14;
                int r18 = x / 61;
                int r19 = r17 ^ ~r18;
                int r20 = r17 & r18;
                result = (r20 & ~-1 | ~0 & ~r20) & (r17 ^ r18 | r17 & r18);
                break;
            }
        }

        int state2 = opState;
        int negNinetySeven = -97;
        int negNinetySeven2 = -negNinetySeven;
        int s5 = ((state2 | -negNinetySeven) << 1) - ~-(state2 & ~negNinetySeven2 | negNinetySeven2 & ~state2) - 1;
        opCounter = s5 % 128;
        if (s5 % 2 != 0) {
        }

        return result;
    }

    // Shifts, rotates and optionally reverses the characters of an obfuscated string.
    private static String decodeText(int shift, int offset, int length, String text, boolean reverse) {
        Object source = text;
        int guard = 2 % 2;
        int state = opCounter + 87;
        opState = state % 128;
        if (state % 2 == 0) {
        }

        if (source != null) {
            source = ((String) source).toCharArray();
        }

        char[] chars = (char[]) source;
        int shiftVal = shift;
        int offsetVal = offset;
        int lengthVal = length;
        char[] input = chars;
        boolean reverseVal = reverse;
        int n = lengthVal;
        char[] output = new char[lengthVal];
        int idx = 0;
        int state2 = opCounter + 41;
        opState = state2 % 128;
        if (state2 % 2 == 0) {
            int unused = 3 / 3;
        } else {
            int unused = 2 % 2;
        }

        while (idx < n) {
            output[idx] = (char) (offsetVal + input[idx]);
            output[idx] -= charKey;
            ++idx;
        }

        switch (shiftVal > 0 ? 1 : 0) {
            case 1:
                int k = shiftVal;
                char[] temp = new char[n];
                System.arraycopy(output, 0, temp, 0, n);
                System.arraycopy(temp, 0, output, n - k, k);
                System.arraycopy(temp, k, output, 0, n - k);
        }

        switch (reverseVal ? 1 : 0) {
            case 1:
                char[] temp = new char[n];
                int j = 0;
                int guard2 = 2 % 2;

                for (; j < n; ++j) {
                    temp[j] = output[n - j - 1];
                }

                output = temp;
        }

        return new String(output);
    }

    static void initCharKey() {
        charKey = 124;
    }

    private static String decodeName(int indexSeed, short lengthSeed, short valueSeed) {
        int idx = 0;
        int srcIdx = 4 - 4 * indexSeed;
        int last = 8 - 3 * lengthSeed;
        byte[] table = keyBytes;
        int value = 104 - 2 * valueSeed;
        byte[] result = new byte[last];
        last--;
        int prev = 0;
        int delta = 0;
        int state;
        if (table == null) {
            prev = value;
            delta = srcIdx;
            state = 0;
        } else {
            state = 1;
        }

        while (true) {
            if (state != 0) {
                result[idx] = (byte) value;
                srcIdx++;
                if (idx == last) {
                    return new String(result, 0);
                }

                prev = value;
                idx++;
                delta = table[srcIdx];
                state = 0;
                continue;
            }

            value = prev + -delta + 3;
            state = 1;
        }
    }

    private static void initKeyBytes() {
        keyBytes = new byte[]{0, -128, 46, -76, -67, 10, -15, 14, 40, -41, 14, 2};
        keyLength = 15;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
