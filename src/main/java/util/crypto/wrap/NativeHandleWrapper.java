package util.crypto.wrap;

import com.welrotec.idp.mobile.core.IdpException;
import com.sun.jna.Pointer;

import util.check.NativeChecks;
import util.fingerprint.CardSession;
import util.core.natives.fingerprint.NativeBridge;

public class NativeHandleWrapper implements CardSession
{
	private PointerHandle handle;

	public NativeHandleWrapper(Pointer aHandle)
	{
		handle = new PointerHandle(aHandle);

	}
	
	class PointerHandle extends Pointer
	{
		PointerHandle(Pointer aHandle)
		{
			// Copies only the native address, so this wrapper and the given pointer refer to the
			// same native memory.
			super(nativeValue(aHandle));
		}

		@Override
        public void finalize()
		{
            try {
                NativeChecks.verifyCode((NativeBridge.INSTANCE.getInfo(this)));
            }
catch (final IdpException e)
  {
	// a failed native check is ignored during finalization
} finally {
                try {
                    super.finalize();
                } catch (Throwable ignored) {
                    // errors from the parent finalizer are ignored
                }
        }
                }

	}

    public Pointer getHandle() {
        return handle;
    }

    @Override
    public int getHandleValue() {
        int value = NativeBridge.INSTANCE.resetState(getHandle());
	    return value;
	}
}
