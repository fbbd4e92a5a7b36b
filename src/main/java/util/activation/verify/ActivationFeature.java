package util.activation.verify;

/**
 * Features that an activation can enable; each is one bit of the activation's key id.
 */
public enum ActivationFeature {
  VIC(0),
  OATH_PROVISIONING(1);

  private final int bit;

  ActivationFeature(final int bit) {
    this.bit = bit;
  }

  /**
   * @return Index of the feature's bit, counting from the least significant bit of the key id
   */
  public int bitIndex() {
    return bit;
  }
}
