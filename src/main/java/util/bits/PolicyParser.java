package util.bits;

import com.welrotec.idp.mobile.otp.provisioning.DskppPolicy;

import util.policy.PolicyParamType;
import util.policy.ProvisioningPolicy;

/**
 * Parses a DSKPP policy string: parameter=value pairs, separated by ';', where each parameter is the
 * name of a {@link PolicyParamType} and each value an integer.
 */
public final class PolicyParser {

    private PolicyParser() {
    }

    /**
     * @param policy the policy string.
     * @return the policy; parameters that the string does not name read back as 0.
     * @throws IllegalArgumentException when a pair is malformed, names no parameter or holds no integer.
     */
    public static DskppPolicy parsePolicy(final String policy) {
        final ProvisioningPolicy result = new ProvisioningPolicy();
        for (final String pair : policy.split(";")) {
            if (pair.trim().isEmpty()) {
                continue;
            }
            final int separator = pair.indexOf('=');
            if (separator < 0) {
                throw new IllegalArgumentException(pair);
            }
            final PolicyParamType name = PolicyParamType.valueOf(pair.substring(0, separator).trim());
            result.setParamValue(name, Integer.parseInt(pair.substring(separator + 1).trim()));
        }
        return result;
    }
}
