package util.oob.root;

import android.os.Looper;

import com.welrotec.idp.mobile.core.root.RootPolicyException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.OobConfiguration;
import com.welrotec.idp.mobile.oob.notification.OobNotificationProfile;

import java.util.HashMap;
import java.util.Map;

import util.mobile.oob.channel.ChannelTask;
import util.oob.MessageException;
import util.oob.OobHandler;
import util.oob.OobPolicyConfiguration;
import util.net.proto.ActivationManager;
import util.net.proto.ByteCodec;
import util.a.y.transport.ClientException;
import util.a.y.transport.TransportManager;

/**
 * Root policy enforcement and argument checks for the OOB channel
 */
public final class OobRootGuard {
  /**
   * Encoded strings
   */
  private static char[] charTable;
  private static int seedA;
  private static boolean useTable;
  private static boolean useTableFlag;

  static {
    seedA = 276;
    charTable = new char[] {};
    useTableFlag = true;
    useTable = true;
  }

  /**
   * Applies the root policy without a transport or session key
   */
  public static void selfCheck() {
    applyRootPolicy(null, null);
  }

  /**
   * Always ends with a RootPolicyException; with the UNREGISTER policy and a transport, unregisters first
   */
  private static void enforceRootPolicy(final OobConfiguration.OobRootPolicy pPolicy, final TransportManager pTransport, final byte pSessionKey[]) {
    switch (pPolicy) {
      case UNREGISTER:
        if (pTransport != null) {
          try {
            pTransport.getSession().readSessionData(pSessionKey);
          } catch (final ClientException pE) {
            // Ignored, the root policy exception is thrown anyway
          }
        }
        break;
      default:
        break;
    }

    throw new RootPolicyException();
  }

  public static void applyRootPolicy(final TransportManager pTransport, final byte pSessionKey[]) {
    // Get root policy config
    final OobConfiguration.OobRootPolicy aRootPolicy = ((OobPolicyConfiguration)ActivationManager.instance().get(decodeString(null, null, "", 127).intern())).getRootPolicy();
    if (aRootPolicy == OobConfiguration.OobRootPolicy.IGNORE) {
      // Root detection disabled
    } else {
      final byte aCheckSecurityStore[];
      aCheckSecurityStore = new byte[128];
      final byte aValues[] = ByteCodec.SecurityRegistry.lookup(aCheckSecurityStore, decodeString(null, null, "", 127).intern(), false);
      boolean aBypass = false;
      if (aValues != null && aValues.length == 3 && aValues[0] == 0 && aValues[1] == 0 && aValues[2] == 0) {
        // All three ids are zero
        aBypass = true;
      } else if (aValues != null && aCheckSecurityStore != null && aValues.length == 3 && aCheckSecurityStore.length == 128
          && aValues[0] >= 0 && aValues[1] >= 0 && aValues[2] >= 0
          && aValues[0] != aValues[1] && aValues[1] != aValues[2] && aValues[0] != aValues[2]) {
        // Three distinct ids: their entries must lie in 0..100, the first below the second, the third not below the first
        final byte aXId = aCheckSecurityStore[aValues[0]];
        final byte aYId = aCheckSecurityStore[aValues[1]];
        final byte aZId = aCheckSecurityStore[aValues[2]];
        aBypass = aXId < aYId
            && aXId >= 0 && aXId <= 100
            && aYId >= 0 && aYId <= 100
            && aZId >= 0 && aZId <= 100
            && aZId >= aXId;
      }

      if (aBypass) {
        OobHandler.INSTANCE.submitChecked(new ChannelTask(pTransport, pSessionKey), false);
      } else {
        enforceRootPolicy(aRootPolicy, pTransport, pSessionKey);
      }
    }
  }

  public static void assertNotOnMainThread() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalStateException(decodeString(null, null, "", 127).intern());
    }
  }

  /**
   * Generates a profile id from a profile
   *
   * @param pProfile The profile is used to generate the profile id
   *
   * @return The profile id
   */
  public static String buildProfileId(final OobNotificationProfile pProfile) {
    final String pRet = new StringBuilder(pProfile.getChannel()).append(decodeString(null, null, "", 127).intern()).append(pProfile.getEndPoint()).toString();
    return pRet;
  }

  /**
   * Assert if object passed by input is NULL
   *
   * @param pObject Object to check
   * @param pObjectIdentifier Object identifier
   *
   * @throws MessageException If object is null
   */
  public static void checkNotNull(final Object pObject, final String pObjectIdentifier) throws MessageException {
    if (pObject == null) {
      throw new MessageException(decodeString(null, null, "", 127).intern()+pObjectIdentifier);
    }
  }

  /**
   * Assert if object passed by input is NULL an creates exception accordingly
   *
   * @param pObject Object to check
   * @param pObjectIdentifier Object identifier
   * @param pObjectMessage Message to place in the exception
   *
   * @throws MessageException If object is null
   */
  public static void checkNotNullWithDetail(final Object pObject, final String pObjectIdentifier, final String pObjectMessage) throws MessageException {
    switch (pObject == null ? 1 : 0) {
      case 0: break;
      default: throw new MessageException(decodeString(null, null, "", 127).intern()+pObjectIdentifier+decodeString(null, null, "", 127).intern()+pObjectMessage);
    }
  }

  /**
   * Cast an object map from a SecureString map to a String map
   *
   * @param pMap Map to convert
   *
   * @return Converted map
   */
  public static Map<String, String> toPlainMap(final Map<String, SecureString> pMap) {
    final Map<String, String> aReturnMap = new HashMap<String, String>();

    for(Map.Entry<String, SecureString> entry : pMap.entrySet()) {
      aReturnMap.put(entry.getKey(), entry.getValue().toString());
    }

    return aReturnMap;
  }

  private static String decodeString(final String pChars, final int[] pCodes, final String pBytes, final int pOffset) {
    try {
      final byte[] asByte;
      asByte = (pBytes != null ? pBytes.getBytes(new String(new char[] {})) : null);
      char[] asChar = null;
      if (pChars != null) {
        asChar = pChars.toCharArray();
      }
      final char[] chars = charTable;
      final int add = pOffset;
      final int mul = seedA;
      if (!useTableFlag) {
        if (useTable) {
          final char stringChars[] = new char[asChar.length];
          for (int i = 0; i < asChar.length; i++) {
            stringChars[i] = ((char)((chars[asChar[stringChars.length -1 - i] - add]) - mul));
          }
          return new String(stringChars);
        } else {
          final char stringChars[] = new char[pCodes.length];
          for (int i = 0; i < pCodes.length; i++) {
            stringChars[i] = ((char)((chars[pCodes[stringChars.length -1 - i] - add]) - mul));
          }
          return new String(stringChars);
        }
      } else {
        final char stringChars[] = new char[asByte.length];
        for (int i = 0; i < asByte.length; i++) {
          stringChars[i] = ((char)((chars[asByte[stringChars.length - 1 - i] + add]) - mul));
        }
        return new String(stringChars);
      }

    } catch (Throwable throwable) {
      throw OobRootGuard. <RuntimeException> rethrowUnchecked(throwable);
    }
  }

  private static<E extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws E {
    throw (E)throwable;
  }
}
