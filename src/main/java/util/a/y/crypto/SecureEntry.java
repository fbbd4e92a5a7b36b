package util.a.y.crypto;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.Vector;

import util.error.DecodeException;

class SecureEntry extends Header implements ProvisioningResponse
{
	// encoded string table
	private static char[] encoded;
	static {
	  encoded = new char[]{};
    }

   private SecureString secret = SecureStrings.createEmpty();
   private SecureString secondary = null;
   private Vector<EntryRegistry> items = new Vector<EntryRegistry>();
   // -- ProvisioningResponse INTERFACE ----------------------------------
   /**
    * {@inheritDoc}
    */
   @Override
   public String getName3()
   {
      return decodeWithPermuter(27, '\uD598', 0).intern();
   }

   public SecureString getSecret()
   {
      return secret;
   }

   public void setSecret(SecureString secret)
   {
      this.secret = secret;
   }

   public SecureString getSecondary()
   {
      return secondary;
   }

   public void setSecondary(SecureString secondary)
   {
      this.secondary = secondary;
   }

   public void addItem(EntryRegistry item)
   {
      items.addElement(item);
   }
   /**
    * @return the number of items
    */
   public int size()
   {
      return items.size();
   }
   /**
    * @param index
    * @return
    * @throws DecodeException when the index is not below the number of items
    */
   public EntryRegistry getItem(int index) throws DecodeException
   {
      if (index >= size())
         throw new DecodeException(1, decodeWithPermuter(64, '\uB909', 27).intern());

      return items.elementAt(index);
   }
   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isValid()
   {
      return title.equals(decodeWithPermuter(7, '\u0000', 27 + 64).intern());
   }
   /**
    * {@inheritDoc}
    */
   @Override
   public void wipe()
   {
      if (null != secret)
      {
         secret.wipe();
      }
      if (null != secondary)
      {
         secondary.wipe();
      }
   }

   /**
	 * Decodes a string of the given length starting at the given offset of the table.
	 */
	private static String decodeWithPermuter(int len, char key, int mask)
	{
		char[] chars = new char[len];
		int pos = 0;
		while (pos < len)
		{
			chars[pos] = (char) ((char) encoded[mask + pos] ^ key ^ ((char) pos * keyshort));
			pos++;
		}
		return new String(chars);
	}

	private static int byteSeed = 187;
	// decodes a name from the byte table
	private static String decodeName(short s1, short s2, short s3){
		int x = s1, y = s2;
		y+=4;
		x=x*3;
		x+=104;
		int bi = 0;
		byte[] str = nameBytes;
		int length = 8-2*s3;
		int ans = 0;
		int las = 0;
		byte[] an = new byte[length];
		length--;
		boolean btf = true;
		if(str == null) {
			las = x;
			ans = y;
			btf = false;
		}

		do {
			if(!btf) {
				x = las-ans+3;
				btf = true;
				continue;
			}

			an[bi] = (byte)x;
			y++;
			if(bi==length)
				return new String(an,0);
			las = x;
			bi++;

			ans = str[y];
			btf = false;
		}while(true);
	}
	private static byte nameBytes[];
	private static long keyshort = 2190976096521668931L;
	private static void init(){
      nameBytes = new byte[]{};
	  byteSeed = 187;
	}
    static {
        init();
    }
}
