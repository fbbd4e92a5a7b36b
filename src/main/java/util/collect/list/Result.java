package util.collect.list;

/**
 * One entry found by a {@link ResourceLoader} request.
 */
public class Result {

    public final String value;

    public Result(String value) {
        this.value = value;
    }
}
