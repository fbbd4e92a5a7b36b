package util.crypto2;

/**
 * The result code that heads an opened response; 0 is success.
 */
public final class ResultCode {

    public static final ResultCode SUCCESS = new ResultCode(0);

    private final int code;

    private ResultCode(int code) {
        this.code = code;
    }

    public static ResultCode fromCode(int code) {
        return code == 0 ? SUCCESS : new ResultCode(code);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
