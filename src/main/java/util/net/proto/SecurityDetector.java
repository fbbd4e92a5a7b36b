/*
 * Runs static device-security checks (signature match, detector-service probe, debugger or
 * hooking, virtual environment), each reporting a POSITIVE or NEGATIVE DetectorResult. Each of
 * these four checks first calls initializeChecks, which probes ByteCodec.SecurityRegistry with
 * this class and SecurityDetectionService. On a flagged probe it lets the hooking listener decide
 * whether the registry is cleared; otherwise it registers a CleanupCallback. Shared static state
 * is the two listeners, the hookingEnabled flag and one lazily created ResourceLoader used by
 * getDetectionNames and checkDetectorService. Registry and loader failures surface as
 * IdpSecurityDetectorException with codes 3300 to 3302.
 */
package util.net.proto;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.HookingDetectionListener;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpSecurityDetectorException;
import com.welrotec.idp.mobile.core.SecurityDetectionService;
import com.welrotec.idp.mobile.core.VirtualEnvironmentDetectionListener;
import com.welrotec.idp.mobile.core.util.SecureList;
import util.check.DebuggerDetector;
import util.check.EnvironmentChecker;
import util.check.SecureCodec;
import util.events.CleanupCallback;
import util.collect.list.CodedException;
import util.collect.list.GrowableList;
import util.collect.list.ResourceLoader;
import util.collect.list.Result;
import util.collect.list.Route;
import util.net.core.meta.PublicApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class SecurityDetector {
  // Table used by decodeName
  private static byte[] nameTable;
  // Offset subtracted by decodeText
  private static int textKey;

  static {
    // Static initializers run in textual order, so both decoding inputs are set before the
    // listener field below is assigned.
    initNameTable();
    initTextKey();
  }

  /**
   * The default listener answers false, so checkHooking reports true and a flagged probe in
   * initializeChecks clears the registry until another listener is set.
   */
  private static HookingDetectionListener hookingListener = new HookingDetectionListener() {
    @Override
    public boolean onHookingDetected() {
      return false;
    }
  };

  /**
   * Only stored and read back by its setter and getter; no check in this class consults it.
   */
  private static boolean hookingEnabled = true;

  private static ResourceLoader loader = null;
  private static VirtualEnvironmentDetectionListener virtualListener = null;

  @PublicApi
  public static synchronized void setHookingListener(HookingDetectionListener l) {
    SecureCodec.checkAllNotNull(new Object[]{l});
    hookingListener = l;
  }

  @PublicApi
  public static synchronized boolean hasHookingListener() {
    return hookingListener != null;
  }

  /**
   * With no listener, checkHooking returns false and initializeChecks returns at once, so no probe
   * runs and no CleanupCallback is registered.
   */
  public static synchronized void clearHookingListener() {
    hookingListener = null;
  }

  @PublicApi
  public static void setVirtualListener(VirtualEnvironmentDetectionListener l) {
    SecureCodec.checkAllNotNull(new Object[]{l});
    virtualListener = l;
  }

  @PublicApi
  public static boolean hasVirtualListener() {
    return virtualListener != null;
  }

  public static void clearVirtualListener() {
    virtualListener = null;
  }

  @PublicApi
  public static synchronized boolean notifyVirtualEnvironment() {
    // With no listener this reports true; otherwise the listener's answer is passed through
    // unchanged.
    return virtualListener != null ? virtualListener.onVirtualEnvironmentDetected() : true;
  }

  @PublicApi
  public static synchronized boolean checkHooking() {
    // Inverts the listener: a listener returning false makes this true, and no listener gives
    // false.
    return hookingListener != null ? !hookingListener.onHookingDetected() : false;
  }

  /**
   * The name under which the biometric helpers ask {@link #checkHooking()}: whether the registry is
   * to be reset after a positive tamper probe.
   */
  public static boolean isProtectionEnabled() {
    return checkHooking();
  }

  /** The name under which the fingerprint helpers ask {@link #checkHooking()}. */
  public static boolean isResetRequired() {
    return checkHooking();
  }

  @PublicApi
  public static void setHookingEnabled(boolean enabled) {
    hookingEnabled = enabled;
  }

  @PublicApi
  public static boolean isHookingEnabled() {
    return hookingEnabled;
  }

  @PublicApi
  public static Set<String> getDetectionNames() {
    if (loader == null) {
      loader = new ResourceLoader();
    }

    Set<String> names = new HashSet<String>();
    try {
      // Request code 65664 yields a Route; names are read only when bit 0x02 of its mode is set.
      Route route = (Route)loader.load(ApplicationContextHolder.getContext(), 65664);
      if ((route.mode & 0x02) == 0x02) {
        GrowableList results = route.primary;
        // Each Result's value goes into a HashSet, so duplicate names collapse to one entry.
        for (int idx = 0; idx < results.size(); idx++) {
          names.add(((Result)results.get(idx)).value);
        }
      }
    } catch(CodedException e) {
      // names collected before the failure are still returned
    }

    return names;
  }

  @PublicApi
  public static SecurityDetectionService.DetectorResult checkSignatures(
      SecureList<Object> signatures) throws IdpSecurityDetectorException {
    SecureCodec.checkAllNotNull(new Object[]{signatures});

    initializeChecks();

    // The SecureList is copied element by element into a plain List for lookup.
    List<Object> psignatures = new ArrayList<Object>();
    for (int idx = 0; idx < signatures.size(); idx++) {
      psignatures.add(signatures.get(idx));
    }

    SecurityDetectionService.DetectorResult result = SecurityDetectionService.DetectorResult.NEGATIVE;
    // lookup fills this 128-byte mask and returns three positions into it.
    byte[] mask = new byte[128];
    byte[] indexes = null;
    try {
      indexes = ByteCodec.SecurityRegistry.lookup(false, mask, psignatures, null);
    } catch(IllegalArgumentException e) {
      String message;
      try {
        // invokes the accessor named by the encoded string
        message = (String)IllegalArgumentException.class
            .getMethod(decodeName((byte)0, 0, (byte)0), (Class<?>[])null)
            .invoke(e, (Object[])null);
      } catch(Throwable t) {
        // Reflection wraps the accessor's own exception, so its cause is rethrown when present,
        // unchecked via sneakyThrow.
        Throwable cause = t.getCause();
        if (cause != null) {
          throw sneakyThrow(cause);
        }
        throw sneakyThrow(t);
      }
      // Code 3300 keeps the original IllegalArgumentException as cause and its message as text.
      throw new IdpSecurityDetectorException(3300, message, e);
    } catch(IdpException e) {
      // Code 3301 carries only the IdpException's numeric code in the formatted text, with no
      // cause attached.
      throw new IdpSecurityDetectorException(3301,
          String.format(Locale.US, decodeText(10, 257, 17, "", true).intern(),
              Integer.valueOf(e.getCode())), (Throwable)null);
    }

    // Skips the all-zero triple and needs three distinct non-negative positions; as indexes are
    // bytes, non-negative means 0 to 127, always inside the 128-byte mask.
    if ((indexes == null || indexes.length != 3 || indexes[0] != 0 || indexes[1] != 0 || indexes[2] != 0)
        && indexes != null && mask != null
        && indexes.length == 3 && mask.length == 128
        && indexes[0] >= 0 && indexes[1] >= 0 && indexes[2] >= 0
        && indexes[0] != indexes[1] && indexes[1] != indexes[2] && indexes[0] != indexes[2]) {
      byte first = mask[indexes[0]];
      byte second = mask[indexes[1]];
      byte third = mask[indexes[2]];
      // POSITIVE only when third < first < second and all lie in 0..100: mask values 20, 50, 10
      // pass, while 20, 50, 30 fail because third is not below first.
      if (first < second
          && first >= 0 && first <= 100
          && second >= 0 && second <= 100
          && third >= 0 && third <= 100
          && third < first) {
        result = SecurityDetectionService.DetectorResult.POSITIVE;
      }
    }

    return result;
  }

  @PublicApi
  public static SecurityDetectionService.DetectorResult checkDetectorService() throws IdpSecurityDetectorException {
    SecurityDetectionService.DetectorResult result = SecurityDetectionService.DetectorResult.NEGATIVE;
    initializeChecks();
    if (loader == null) {
      loader = new ResourceLoader();
    }

    try {
      // Request code 131200; bit 0x04 of the mode alone decides POSITIVE.
      Route route = (Route)loader.load(ApplicationContextHolder.getContext(), 131200);
      if ((route.mode & 0x04) == 0x04) {
        result = SecurityDetectionService.DetectorResult.POSITIVE;
      }
    } catch (CodedException e) {
      // Unlike getDetectionNames, a loader failure is not swallowed: code 3302 carries the error
      // code and detail, with the CodedException as cause.
      throw new IdpSecurityDetectorException(3302,
          String.format(Locale.US, decodeText(12, 244, 21, "", true).intern(),
              Integer.valueOf(e.getCode()), e.getDetail()), e);
    }

    return result;
  }

  @PublicApi
  public static SecurityDetectionService.DetectorResult detectHooking() throws IdpSecurityDetectorException {
    SecurityDetectionService.DetectorResult result = SecurityDetectionService.DetectorResult.NEGATIVE;
    initializeChecks();

    DebuggerDetector dd = new DebuggerDetector();
    // An attached debugger short-circuits to POSITIVE and the registry check is not consulted.
    if (dd.isDebuggerAttached()) {
      result = SecurityDetectionService.DetectorResult.POSITIVE;
    } else {
      result = ByteCodec.SecurityRegistry.check();
    }

    return result;
  }

  @PublicApi
  public static SecurityDetectionService.DetectorResult detectVirtualEnvironment() throws IdpSecurityDetectorException {
    SecurityDetectionService.DetectorResult result = SecurityDetectionService.DetectorResult.NEGATIVE;
    initializeChecks();

    EnvironmentChecker checker = new EnvironmentChecker();
    // isAvailable returning true is what counts as a detected virtual environment.
    if (checker.isAvailable()) {
      result = SecurityDetectionService.DetectorResult.POSITIVE;
    }

    return result;
  }

  private static synchronized void initializeChecks() {
    // Without a listener there is no one to ask on a flagged probe, so the whole step is skipped.
    if (hookingListener == null)
      return;

    List<Object> prereqs = new ArrayList<Object>();
    prereqs.add(SecurityDetector.class);
    prereqs.add(SecurityDetectionService.class);

    boolean errors = false;
    byte[] mask = new byte[128];
    // Same three-position mask test as checkSignatures, but with probe and the flag true.
    byte[] indexes = ByteCodec.SecurityRegistry.probe(true, mask, prereqs);
    if ((indexes == null || indexes.length != 3 || indexes[0] != 0 || indexes[1] != 0 || indexes[2] != 0)
        && indexes != null && mask != null
        && indexes.length == 3 && mask.length == 128
        && indexes[0] >= 0 && indexes[1] >= 0 && indexes[2] >= 0
        && indexes[0] != indexes[1] && indexes[1] != indexes[2] && indexes[0] != indexes[2]) {
      byte first = mask[indexes[0]];
      byte second = mask[indexes[1]];
      byte third = mask[indexes[2]];
      if (first < second
          && first >= 0 && first <= 100
          && second >= 0 && second <= 100
          && third >= 0 && third <= 100
          && third < first) {
        errors = true;
        // the listener decides whether the registry is kept
        if (!hookingListener.onHookingDetected()) {
          // Cleared only when the listener answers false; answering true keeps the registry as is.
          ByteCodec.SecurityRegistry.clear();
        }
      }
    }

    if (!errors) {
      // Registers the callback whenever the probe did not flag, including when indexes fail the
      // shape test or are null.
      ByteCodec.SecurityRegistry.register(new CleanupCallback());
    }
  }

  private static String decodeText(int rotation, int offset, int length, String encoded, boolean reverse) {
    char[] source = encoded != null ? encoded.toCharArray() : null;
    char[] chars = new char[length];
    for (int idx = 0; idx < length; idx++) {
      // Each char is source char plus offset minus textKey, wrapping modulo 65536 by the char
      // cast; source must hold at least length chars.
      chars[idx] = (char)(offset + source[idx]);
      chars[idx] -= textKey;
    }

    if (rotation > 0) {
      char[] copy = new char[length];
      System.arraycopy(chars, 0, copy, 0, length);
      // Rotates left by rotation, so for length 5 and rotation 2, "abcde" becomes "cdeab";
      // rotation must not exceed length.
      System.arraycopy(copy, 0, chars, length - rotation, rotation);
      System.arraycopy(copy, rotation, chars, 0, length - rotation);
    }

    // Reversal is applied after rotation, so "cdeab" would become "baedc".
    if (reverse) {
      char[] reversed = new char[length];
      for (int idx = 0; idx < length; idx++) {
        reversed[idx] = chars[length - idx - 1];
      }
      chars = reversed;
    }

    return new String(chars);
  }

  static void initTextKey() {
    // Called once from the static block before any decodeText call.
    textKey = 167;
  }

  private static String decodeName(byte seed, int lengthAdjust, byte start) {
    // start picks the first table position, lengthAdjust shrinks the output by two bytes per unit,
    // and seed sets the first byte as 4 * seed + 103.
    int tableIndex = 4 - 3 * start;
    byte[] table = nameTable;
    int last = 10 - 2 * lengthAdjust;
    int value = 4 * seed;
    value += 103;
    int pos = 0;
    byte[] out = new byte[last];
    last--;
    int previous = 0;
    int delta = 0;
    boolean emit;
    if (table == null) {
      previous = last;
      delta = tableIndex;
      emit = false;
    } else {
      emit = true;
    }
    while (true) {
      if (emit) {
        out[pos] = (byte)value;
        if (pos++ == last) {
          // The hibyte constructor maps each byte to a char with high byte 0, so the result has
          // exactly last + 1 chars.
          return new String(out, 0);
        }
        previous = value;
        // Each following byte is the previous byte minus the next table entry minus 7, one table
        // entry consumed per byte.
        delta = table[tableIndex];
        emit = false;
        continue;
      }
      tableIndex++;
      value = previous + -delta - 7;
      emit = true;
    }
  }

  private static void initNameTable() {
    nameTable = new byte[]{};
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generic erasure makes the cast unchecked, so checked throwables propagate undeclared; the
    // RuntimeException return type lets callers write throw.
    throw (T)thrown;
  }
}
