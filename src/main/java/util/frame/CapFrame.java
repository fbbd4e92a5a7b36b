package util.frame;

import com.welrotec.idp.mobile.msp.MspBaseAlgorithm;
import com.welrotec.idp.mobile.msp.MspData;
import com.welrotec.idp.mobile.msp.MspField;

import java.util.List;

/**
 * MSP data for a CAP token: the header values of the data block and its fields.
 */
public class CapFrame implements MspData {

    private final MspBaseAlgorithm baseAlgorithm;
    private final int algorithm;
    private final byte flags;
    private final String keyName;
    private final long counter;
    private final List<MspField> fields;
    private final int dataType;
    private final int algorithmByte;

    public CapFrame(MspBaseAlgorithm baseAlgorithm, int algorithm, byte flags, String keyName, long counter,
            List<MspField> fields, int dataType, int algorithmByte) {
        this.baseAlgorithm = baseAlgorithm;
        this.algorithm = algorithm;
        this.flags = flags;
        this.keyName = keyName;
        this.counter = counter;
        this.fields = fields;
        this.dataType = dataType;
        this.algorithmByte = algorithmByte;
    }

    @Override
    public MspBaseAlgorithm getBaseAlgorithm() {
        return baseAlgorithm;
    }

    @Override
    public List<MspField> getFields() {
        return fields;
    }
}
