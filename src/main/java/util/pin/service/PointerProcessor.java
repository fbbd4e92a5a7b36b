package util.pin.service;

import com.sun.jna.Pointer;

import java.io.IOException;

import util.nativeio.NativeWorkspace;

/**
 * Passes PIN change requests to the native workspace.
 */
public class PointerProcessor {

  public static PointerProcessor INSTANCE = new PointerProcessor();
  private static int stateCounter;
  private static int stateNext = 1;
  static {
    int startResult = stateNext;
    int initialResult = ((startResult | 0x1f) << 1) - (startResult ^ 0x1f);
    stateCounter = initialResult % 128;
    switch (initialResult % 2 != 0 ? 32 : 5) {
      case 32:
        try {
          ((PointerProcessor) null).superHashCode();
          break;

        } catch (final Throwable e) {
          throw e;

        }
      default:
        break;
    }
  }

  /**
   * Create new processor instance (note this is a singleton).
   */
  private PointerProcessor() {

  }

  /**
   * Process PIN change.
   * <p>
   * @param context
   *          The native context to use
   * @param session
   *          The native session to use
   * @param oldPin
   *          The current PIN
   * @param newPin
   *          The new PIN
   * @return The native error code, or -100 if the workspace failed
   */
  public int process(final Pointer context, final Pointer session,
      final Pointer oldPin, final Pointer newPin) {
    int nativeError = 0;
    processing: {
      try {
        final NativeWorkspace workspace = new NativeWorkspace();
        workspace.setSourcePointer(context);
        workspace.setKeyPointer(session);
        workspace.setTargetPointer(oldPin);
        workspace.setWorkPointer(newPin);
        nativeError = workspace.readResult();

      } catch (final IOException e) {
        nativeError = -100;
        break processing;

      }
      int initialState = stateCounter;
      int finalResult = (initialState & ~79 | 79 & ~initialState)
          + ((initialState & 79) << 1);
      stateNext = finalResult % 128;
    }
    int localFinish = nativeError;
    nativeError = localFinish;
    int currentState = stateCounter;
    int secondStage = (currentState & ~33 | 0x21 & ~currentState)
        - ~((currentState & 0x21) << 1) - 1;
    stateNext = secondStage % 128;
    if (secondStage % 2 == 0) {

    }
    return nativeError;

  }

  private int superHashCode() {
    return super.hashCode();
  }

}
