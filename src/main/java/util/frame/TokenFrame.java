package util.frame;

import com.welrotec.idp.mobile.msp.MspBaseAlgorithm;
import com.welrotec.idp.mobile.msp.MspData;
import com.welrotec.idp.mobile.msp.MspField;

import java.util.List;

/**
 * MSP data of a token's data block: its base algorithm and its fields.
 */
abstract class TokenFrame implements MspData {

    private final MspBaseAlgorithm baseAlgorithm;
    private final List<MspField> fields;

    TokenFrame(MspBaseAlgorithm baseAlgorithm, List<MspField> fields) {
        this.baseAlgorithm = baseAlgorithm;
        this.fields = fields;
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
