package com.welrotec.idp.mobile;

import static org.junit.Assert.assertThrows;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import com.welrotec.idp.mobile.authentication.AuthenticationModule;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthService;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricAuthService;
import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.oob.notification.OobNotificationManager;
import com.welrotec.idp.mobile.oob.registration.OobUnregistrationManager;
import com.welrotec.idp.mobile.otp.OtpModule;
import com.welrotec.idp.mobile.otp.cap.CapService;
import com.welrotec.idp.mobile.otp.dsformatting.DsFormattingService;
import com.welrotec.idp.mobile.otp.vic.VicService;
import com.welrotec.idp.mobile.qr.emv.EmvModule;
import com.welrotec.idp.mobile.qr.emv.EmvService;
import com.welrotec.idp.mobile.qr.emv.EmvTransactionInfo;
import com.welrotec.idp.mobile.qr.emv.exception.EmvException;

import util.a.y.transport.ClientException;
import util.licensing.LicenseClient;
import util.net.client.TlsSessionManager;
import util.notification.profile.NotificationProfileService;
import util.oob.unregister.OobUnregistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example, as written there, run to the points where the code itself stops.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExampleTest {

    // --- the README's example ---
    static final class SecurityStart {

        /** In Application.onCreate(): hands the SDK the application context. */
        static void start(final Context context) {
            ApplicationContextHolder.setContext(context);
        }

        /** Decodes a merchant-presented EMV QR code. */
        static EmvTransactionInfo decodeQr(final String qr) throws EmvException {
            final EmvService emvService = EmvService.createService(EmvModule.createModule());
            return emvService.createFactory().createEmvMpmDecoder().decode(qr);
        }

        /** The OTP module's services. */
        static CapService capService() {
            return CapService.create(OtpModule.create());
        }

        static DsFormattingService dsFormattingService() {
            return DsFormattingService.create(OtpModule.create());
        }

        static VicService vicService() {
            return VicService.create(OtpModule.create());
        }

        /** The authentication module's services. */
        static BiometricAuthService biometricAuthService() {
            return BiometricAuthService.create(new AuthenticationModule());
        }

        static BioFingerprintAuthService bioFingerprintAuthService() throws UnsupportedEncodingException {
            return BioFingerprintAuthService.create(new AuthenticationModule());
        }

        /** The OOB module: its transport over a licence client, then the managers of a registered client. */
        static TlsSessionManager oobTransport(final Context context, final String appId, final PublicKey publicKey,
                                              final String token, final String serviceName) throws ClientException {
            return new TlsSessionManager(new LicenseClient.Builder(context, appId, publicKey, token, serviceName).build());
        }

        static OobNotificationManager oobNotificationManager(final TlsSessionManager transport, final String clientId) {
            return new NotificationProfileService(transport.getRequestSender(), clientId.getBytes(StandardCharsets.UTF_8));
        }

        static OobUnregistrationManager oobUnregistrationManager(final TlsSessionManager transport, final String clientId) {
            return new OobUnregistrar(transport, clientId);
        }
    }
    // --- end of the example ---

    private static final String QR = "00020101021126270011com.example010812345678520459995303840"
            + "5406100.005802US5913Example Store6008New York63040401";

    @Test
    public void eachModuleRunsToWhereTheCodeStops() throws Exception {
        // ApplicationContextHolder.java:52 reads a hidden table
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> SecurityStart.start(RuntimeEnvironment.getApplication()));
        // Crc16Codec.java:30: the CRC's charset name and format are hidden
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> SecurityStart.decodeQr(QR));
        // SecureCodec.java:43: its static initialiser reads a hidden class name
        assertThrows(LinkageError.class, SecurityStart::capService);
        assertThrows(LinkageError.class, SecurityStart::dsFormattingService);
        assertThrows(LinkageError.class, SecurityStart::vicService);
        assertThrows(LinkageError.class, SecurityStart::biometricAuthService);
        // BioFingerprintAuthService.java:34 (-> :141) decodes a hidden argument name
        assertThrows(ArrayIndexOutOfBoundsException.class, SecurityStart::bioFingerprintAuthService);
        // TlsSessionManager.java:52: `new` initialises the class first; its static initialiser reads hidden names
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        PublicKey key = generator.generateKeyPair().getPublic();
        assertThrows(LinkageError.class, () ->
                SecurityStart.oobTransport(RuntimeEnvironment.getApplication(), "app", key, "token", "service"));
    }
}
