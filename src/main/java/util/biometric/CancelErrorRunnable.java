package util.biometric;

import android.hardware.biometrics.BiometricPrompt;

import java.util.Objects;

import util.cipher2.ModularMath;

class CancelErrorRunnable implements Runnable {

    final CancelSignalListener cancelListener;

    CancelErrorRunnable(CancelSignalListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void run() {
        stateA = (stateB + 119) % 128;

        cancelListener.clickListener.callbacks.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_CANCELED,  decryptName("\u0001\u0002\0\u0005\u0005\u0003", 6, (byte) 81).intern());
        stateA = (stateB + 67) % 128;
        if (stateA%2 != 0) {
            Objects.requireNonNull(null);
        }

    }

    private static char[] cancelChars = { 'C', 'a', 'n', 'c', 'e', 'l', 'D', 'E', 'F' };
    private static char xorKey = '\u0003';
    private static int stateA = 0, stateB = 1;

    private static String decryptName(String encryptedName, int nameLength, byte shift) {
        stateA = (stateB + 67) % 128;
        if (stateA%2 != 0) {
            Objects.requireNonNull(null);
        }
        char[] charsToConvert = null;
        if (encryptedName != null) {
            stateA = (stateB + 113) % 128;
            charsToConvert = encryptedName.toCharArray();
            if (stateA%2 != 0) {
                int trap = 1 / 0;
            }
        }

        char[] decryptedChars = charsToConvert;
        int totalNameLength = nameLength;
        char key = xorKey;
        char[] chiper = new char[totalNameLength];
        // An odd trailing character is only shifted
        int index = 0;
        if (totalNameLength%2 != 0) {
            stateB = (stateA + 5) % 128;
            totalNameLength--;
            chiper[totalNameLength] = (char) (decryptedChars[totalNameLength] - shift);
        }

        switch (totalNameLength > 1 ? 28 : 93) {
            case 28:
                for(; index<totalNameLength; index+=2) {
                    char a = decryptedChars[index], b = decryptedChars[index+1];
                    if(a==b) {
                        chiper[index] = (char) (a - shift);
                        chiper[index+1] = (char) (b - shift);
                    } else {
                        int a1 = ModularMath.divide(a, key), a2 = ModularMath.remainder(a, key);
                        int b1 = ModularMath.divide(b, key), b2 = ModularMath.remainder(b, key);
                        if(a2==b2) { // If both remainders are equal
                            int prevA = ModularMath.wrapDecrement(a1, key);
                            int prevB = ModularMath.wrapDecrement(b1, key);
                            int result = ModularMath.multiplyAdd(prevA, a2, key), result2 = ModularMath.multiplyAdd(prevB, b2, key);
                            chiper[index]=cancelChars[result];
                            chiper[index+1]=cancelChars[result2];
                        } else if(a1==b1) { // If both quotients are equal
                            stateA = (stateB + 27) % 128;
                            int prevA = ModularMath.wrapDecrement(a2, key);
                            int prevB = ModularMath.wrapDecrement(b2, key);
                            int result = ModularMath.multiplyAdd(a1, prevA, key), result2 = ModularMath.multiplyAdd(b1, prevB, key);
                            chiper[index]=cancelChars[result];
                            chiper[index+1]=cancelChars[result2];
                            stateA = (stateB + 79) % 128;
                        } else { // Neither matches, so the remainders are swapped
                            int result=ModularMath.multiplyAdd(a1, b2, key), result2 = ModularMath.multiplyAdd(b1, a2, key);
                            chiper[index]=cancelChars[result];
                            chiper[index+1]=cancelChars[result2];
                        }
                    }
                }
        }
        return new String(chiper);
    }
}
