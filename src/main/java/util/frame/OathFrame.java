package util.frame;

import com.welrotec.idp.mobile.msp.MspBaseAlgorithm;
import com.welrotec.idp.mobile.msp.MspField;

import java.util.List;

/**
 * MSP data for an OATH token: the base algorithm of the data block and its fields.
 */
public class OathFrame extends TokenFrame {

    public OathFrame(MspBaseAlgorithm baseAlgorithm, int algorithm, byte flags, String keyName, long counter,
            List<MspField> fields, int dataType, int algorithmByte) {
        super(baseAlgorithm, fields);
    }
}
