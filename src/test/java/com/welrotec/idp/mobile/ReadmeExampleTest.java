package com.welrotec.idp.mobile;

import static org.junit.Assert.assertThrows;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import com.welrotec.idp.mobile.authentication.AuthenticationModule;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthService;
import com.welrotec.idp.mobile.authentication.mode.biometric.BiometricAuthService;
import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.otp.OtpModule;
import com.welrotec.idp.mobile.otp.cap.CapService;
import com.welrotec.idp.mobile.otp.dsformatting.DsFormattingService;
import com.welrotec.idp.mobile.otp.vic.VicService;
import com.welrotec.idp.mobile.qr.emv.EmvModule;
import com.welrotec.idp.mobile.qr.emv.EmvService;
import com.welrotec.idp.mobile.qr.emv.EmvTransactionInfo;
import com.welrotec.idp.mobile.qr.emv.exception.EmvException;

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
    }
    // --- end of the example ---

    private static final String QR = "00020101021126270011com.example010812345678520459995303840"
            + "5406100.005802US5913Example Store6008New York63040401";

    @Test
    public void eachModuleRunsToWhereTheCodeStops() {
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
    }
}
