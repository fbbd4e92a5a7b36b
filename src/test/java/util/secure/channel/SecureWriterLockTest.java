package util.secure.channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.provisioning.ProvisioningResponse;

@RunWith(RobolectricTestRunner.class)
public class SecureWriterLockTest {

    /**
     * The job stops before the licence check (SecureWriter.java:42): SessionRequest's argument check
     * loads SecureCodec, whose hidden-string table is empty (SecureCodec.java:43).
     */
    @Test(expected = LinkageError.class)
    public void processStopsAtSecureCodecTable() throws Exception {
        SecureWriter writer = new SecureWriter(
                () -> new ProvisioningResponse(1, (byte) 0, 0, 0, 0, new byte[2], new byte[2]), null);
        writer.process("1234", 5);
    }
}
