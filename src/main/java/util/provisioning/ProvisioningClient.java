package util.provisioning;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.IdpProvisioningException;

import util.crypto4.RandomSource;
import util.secure.filter.CookieFetcher;

/**
 * Stand-in for the protocol v5 step that {@link StepFactory#createStep(int)} hands out for type 5.
 * The v5 request and response formats are not in this code base, and the only v5 path,
 * {@link ProvisioningCredentials#createCallback(String)}, stops at a hidden attribute name before any
 * exchange; so both operations refuse with {@link IdpProvisioningException}.
 */
public class ProvisioningClient extends RequestFactory {

    private final CookieFetcher fetcher;
    private final String token;

    public ProvisioningClient(final CookieFetcher fetcher, final String token) {
        this.fetcher = fetcher;
        this.token = token;
    }

    @Override
    public SecretKeyBundle createRequest(final SecureString seed, final String username, final byte[] randomBytes,
            final byte[] encodedSessionData, final RandomSource randomSource) throws IdpProvisioningException {
        throw new IdpProvisioningException("provisioning protocol v5 is not available");
    }

    @Override
    public ProvisioningResult submit(final SecretKeyBundle keys, final SessionData data)
            throws IdpProvisioningException {
        throw new IdpProvisioningException("provisioning protocol v5 is not available");
    }
}
