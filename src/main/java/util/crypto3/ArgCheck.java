package util.crypto3;

public final class ArgCheck {

    public static void check(String phrase, String passphrase) {
        // Accepts any arguments; performs no validation.
    }//check()
}//class ArgCheck
