/*
 * Holds a template's numeric id, its list of primitives and its set of domain types, and returns
 * them unchanged through the Template getters. The constructor rejects a negative id, and
 * createTransactionData passes this template to a new DsTransactionBuilder. Message and
 * description text come from decodeString.
 */
package util.dsformatting;

import com.welrotec.idp.mobile.otp.dsformatting.DsTransactionData;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.Template;

import java.util.EnumSet;
import java.util.List;

import util.check.SecureCodec;
import util.cipher2.BlowfishCipher;

public class TransactionTemplate implements Template {


  private int templateId;
  private List<Primitive> primitives;
  private EnumSet<Template.DomainType> domains;

  public TransactionTemplate(int id, List<Primitive> primitives, EnumSet<Template.DomainType> domains) {

    SecureCodec.checkAllNotNull(new Object[] {primitives});
    SecureCodec.checkAllNotNull(new Object[] {domains});

    // Zero is accepted; only negative ids throw.
    if (id < 0) {

      throw new IllegalArgumentException(decodeString(new int[] {}, 19).intern());
    }

    this.templateId = id;
    // The list and set are kept as given, so later changes by the caller show through the getters.
    this.primitives = primitives;
    this.domains = domains;
  }

  @Override
  public int getId() {

    return this.templateId;
  }

  @Override
  public List<Primitive> getPrimitives() {
    return this.primitives;
  }

  @Override
  public EnumSet<DomainType> getDomains() {
    return this.domains;
  }

  @Override
  public DsTransactionData createTransactionData() {
    return new DsTransactionBuilder(this);
  }

  @Override
  public String getDescription() {
    // The decoded prefix is followed by the id in decimal; for id 7 the text ends in "7".
    return decodeString(new int[] {}, 14).intern() + this.getId();
  }

  private static int[] keyTable =
      {};

  // Decrypts the encoded ints in blocks of four chars with the key table and keeps the first len chars.
  private static String decodeString(int[] encoded, int len) {

    char[] c = new char[4];
    char[] b = new char[encoded.length << 1];
    // Each call works on its own clone, so whatever cryptBlock does to its key array leaves
    // keyTable unchanged.
    int[] div = keyTable.clone();

    // Each pass splits two ints into their high and low 16 bits, giving one four-char block, so b
    // holds two chars per int.
    for (int i = 0; i < encoded.length; i += 2) {

      c[0] = (char) (encoded[i] >> 16);
      c[1] = (char) (encoded[i]);
      c[2] = (char) (encoded[i + 1] >> 16);
      c[3] = (char) (encoded[i + 1]);

      BlowfishCipher.cryptBlock(c, div, false);

      b[i << 1] = c[0];
      b[(i << 1) + 1] = c[1];
      b[(i << 1) + 2] = c[2];
      b[(i << 1) + 3] = c[3];
    }

    return new String(b, 0, len);
  }
}
