package util.errors;

import util.a.y.errors.MismatchException;
import util.field.Entry;

/**
 * A mandatory field is absent from the payload.
 */
public class MissingFieldException extends MismatchException {

    public MissingFieldException(final Entry entry) {
        super(entry.getName());
    }
}
