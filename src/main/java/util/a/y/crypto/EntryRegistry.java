/*
 * Stores a name, a label and a growing list of CredentialHolder entries. Its initial name and
 * label, and the text of the index error, are built by decode from packed int arrays. decode
 * splits each int into two chars, runs four-char blocks through BlowfishCipher.cryptBlock with a
 * copy of the static key table, and keeps a prefix of the result. Every method also advances the
 * shared static counters, so the sequence of calls across all instances changes which branch each
 * later call takes.
 */
package util.a.y.crypto;

import java.util.Vector;

import util.cipher2.BlowfishCipher;
import util.error.DecodeException;

class EntryRegistry {
   private String name;
   private String label;
   private Vector<CredentialHolder> entries;
   /**
    * Key table passed to BlowfishCipher.cryptBlock; decode clones it first, so the cipher never
    * works on this shared array itself.
    */
   private static int[] keys = new int[]{801761123, -49556587, -57258309, -836994630, -465652702, -1040520392, -1173367524, -632882181, 209528580, -1308436360, -1189374196, 1061699061, 1418076051, -1817497098, -1461869197, 1563464227, -1220717842, -680116386};
   // Both counters only steer the branches below; the even/odd paths that fail on purpose are never meant to be taken.
   private static int counter = 0;
   private static int phase = 1;

   EntryRegistry() {
      // Four packed ints unpack to eight chars in two blocks, and only the first six are kept.
      this.name = decode(new int[]{39114855, -1769614137, 1369523026, -695381235}, 6).intern();
      // Two packed ints fill one four-char block, and the first three chars are kept.
      this.label = decode(new int[]{2099680342, 1659827175}, 3).intern();
      this.entries = new Vector<>();
   }

   public String getName() {
      int ignored = 2 % 2;
      int step = counter + 93;
      // Taking the sum modulo 128 keeps the counters in 0..127 however many calls are made.
      phase = step % 128;
      String result;
      if (step % 2 == 0) {
         result = this.name;
         ((EntryRegistry) null).superHashCode();
      } else {
         result = this.name;
      }

      return result;
   }

   public void setName(String value) {
      int ignored = 2 % 2;
      int step = counter + 55;
      phase = step % 128;
      if (step % 2 == 0) {}
      // The value is stored as given, with no null check.
      this.name = value;
      int next = phase + 123;
      counter = next % 128;
      if (next % 2 != 0) {}
   }

   public String getLabel() {
      int ignored = 2 % 2;
      int step = counter + 99;
      phase = step % 128;
      String result;
      if (step % 2 == 0) {
         result = this.label;
         int length = ((Object[]) null).length;
      } else {
         result = this.label;
      }

      int next = counter + 93;
      phase = next % 128;
      if (next % 2 == 0) {
         ((EntryRegistry) null).superHashCode();
      }

      return result;
   }

   public void setLabel(String value) {
      int ignored = 2 % 2;
      int step = phase + 65;
      counter = step % 128;
      if (step % 2 != 0) {
         this.label = value;
         ((EntryRegistry) null).superHashCode();
      } else {
         this.label = value;
      }
   }

   public void addEntry(CredentialHolder entry) {
      int ignored = 2 % 2;
      int step = counter + 27;
      phase = step % 128;
      if (step % 2 == 0) {
         // Vector keeps duplicates and null, so one holder may appear at several indices.
         this.entries.addElement(entry);
         int quotient = 8 / 0;
      } else {
         this.entries.addElement(entry);
      }

      int next = counter + 47;
      phase = next % 128;
      if (next % 2 == 0) {}
   }

   public int count() {
      int ignored = 2 % 2;
      int step = counter + 39;
      phase = step % 128;
      if (step % 2 == 0) {}
      int size = this.entries.size();
      int next = counter + 13;
      phase = next % 128;
      if (next % 2 == 0) {
         int length = ((Object[]) null).length;
      }

      return size;
   }

   public CredentialHolder getEntry(int index) throws DecodeException {
      int ignored = 2 % 2;
      int step = phase + 21;
      counter = step % 128;
      if (step % 2 != 0) {}
      // Only the upper bound is checked here; a negative index reaches elementAt, which throws
      // ArrayIndexOutOfBoundsException rather than DecodeException.
      if (index >= this.entries.size()) {
         // Twenty-eight packed ints unpack to 56 chars, and all 56 are kept for the message passed
         // with code 2.
         throw new DecodeException(2, decode(new int[]{-1272250304, 1159966231, -1639910282, -387359359, -484352987, -300484112, 1259085247, 588628788, 1891197603, 1764347289, 801587282, -638297226, -961188775, -1784342611, 1815142486, -427785581, 926768252, 1630826353, -745014846, 733900436, -1286775974, 1397063143, -1010540267, 578053622, 1169340944, 952354943, 120489288, 1317952913}, 56).intern());
      }

      CredentialHolder entry = this.entries.elementAt(index);
      int next = counter + 45;
      phase = next % 128;
      if (next % 2 == 0) {}
      return entry;
   }

   // Decrypts the packed characters block by block with the key table and keeps the first `length` characters.
   private static String decode(int[] packed, int length) {
      int ignored = 2 % 2;
      int step = counter + 53;
      phase = step % 128;
      char[] block;
      char[] chars;
      int position;
      // The branch depends on the counter value at call time; at the starting counter of 0, step
      // is 53, which is odd, so this path sizes chars at two per packed int and starts at index 0.
      if (step % 2 != 0) {
         block = new char[4];
         chars = new char[packed.length << 1];
         position = 0;
      } else {
         block = new char[3];
         chars = new char[packed.length >> 1];
         position = 1;
      }

      int[] keyCopy = (int[])keys.clone();
      int loopIgnored = 2 % 2;

      while(position < packed.length) {
         int loopStep = counter + 91;
         phase = loopStep % 128;
         if (loopStep % 2 == 0) {}
         // Each int yields its high 16 bits and then its low 16 bits as chars, so two ints fill
         // one block.
         block[0] = (char)(packed[position] >> 16);
         block[1] = (char)packed[position];
         block[2] = (char)(packed[position + 1] >> 16);
         block[3] = (char)packed[position + 1];
         BlowfishCipher.cryptBlock(block, keyCopy, false);
         chars[position << 1] = block[0];
         chars[(position << 1) + 1] = block[1];
         chars[(position << 1) + 2] = block[2];
         chars[(position << 1) + 3] = block[3];
         // Two ints are consumed per block, so packed must hold an even number of ints or position
         // + 1 runs past its end.
         position += 2;
         int stepIgnored = 2 % 2;
      }

      // length must not exceed twice the packed length, and chars beyond it are dropped.
      String result = new String(chars, 0, length);
      int next = phase + 123;
      counter = next % 128;
      if (next % 2 != 0) {
         int arrayLength = ((Object[]) null).length;
      }

      return result;
   }

   private int superHashCode() {
      return super.hashCode();
   }
}
