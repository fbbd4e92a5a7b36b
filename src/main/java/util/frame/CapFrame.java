package util.frame;

import com.welrotec.idp.mobile.msp.MspBaseAlgorithm;
import com.welrotec.idp.mobile.msp.MspField;

import java.util.List;

/**
 * MSP data for a CAP token: the base algorithm of the data block and its fields.
 */
public class CapFrame extends TokenFrame {

    public CapFrame(MspBaseAlgorithm baseAlgorithm, int algorithm, byte flags, String keyName, long counter,
            List<MspField> fields, int dataType, int algorithmByte) {
        super(baseAlgorithm, fields);
    }
}
