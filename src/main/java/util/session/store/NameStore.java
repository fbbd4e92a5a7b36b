package util.session.store;

import com.welrotec.idp.mobile.core.IdpStorageException;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

import util.cipher2.BlockMixer;
import util.core.natives.fingerprint.NativeBridge;
import util.registry.TokenRegistry;

/**
 * Registry of available tokens.
 */
public class NameStore implements TokenRegistry {


	/**
	 * Retrieve the set of token names in the store.
	 * If the enumeration fails, an empty set is returned.
	 * 
	 * @return a set of available token names in the store.
	 * @throws IdpStorageException 
	 */
	@Override
	public Set<String> getNames() throws IdpStorageException {
		
		// nonce[0] starts at the capacity of flag (10). A -102 reply with nonce[0] above 10
		// triggers the retry below.
		int nonce[] = new int[1]; nonce[0] = 10;
		
		int flag[] = new int[10];
		int zoom[] = new int[1]; zoom[0] = 1;
		byte ratio[] = new byte[1];
		
		Set<String> set = new HashSet<String>();
		
		int result = NativeBridge.INSTANCE.deriveKey(ratio, zoom, flag, nonce);
		
		// retry with a larger buffer when the first call reports -102
		if (result == -102){
			
			// With no larger count reported, result stays -102 and an empty set is returned.
			if (nonce[0] > 10){
				flag = new int[nonce[0]];
				result = NativeBridge.INSTANCE.deriveKey(ratio, zoom, flag, nonce);	
			}
		}
		
		if (result != -102) {
			
			// ratio is sized to the sum of the per-name lengths in flag. For example, lengths 3
			// and 5 give 8 bytes.
			zoom[0] = 0;
			
			for (int i=0; i<flag.length; ++i){
				zoom[0] += flag[i];
				
			}
			
			ratio = new byte[zoom[0]];
			result = NativeBridge.INSTANCE.deriveKey(ratio, zoom, flag, nonce);
		}

		if (result == 0){
			
			int start = 0;
			
			// Names are packed back to back. With lengths 3 and 5, the slices are [0,3) and [3,8).
			for (int i=0; i<flag.length; ++i){
				
				try {				
					
					String name = new String(ratio, start , flag[i], decodeText(469351354, "\ubaa1\uf9bb\ucf1b\u126a", '\u6acf', "\u8319\ud20c\u316a\u4598\u4a9a", "\0\0\0\0").intern());
						
					if (name != null){
						if (!name.equals("")){
							set.add(name);
						}
					}
				
				} catch (UnsupportedEncodingException ex){
					// names that cannot be decoded are skipped
				}
				
				// The offset advances even for skipped or undecodable names, so later slices stay
				// aligned.
				start = start + flag[i];
			}
		}
		
		return set;
	}
	
	/**
	 * Check if the provided token name is contained in this registry
	 * 
	 * @param name the name to be verified
	 * @return boolean true or false
	 * @throws IdpStorageException
	 */
	@Override
	public boolean contains(String name) throws IdpStorageException {
		
		return NativeBridge.INSTANCE.isSupported(name);
	}

	private static long seed = 0;
	private static int offset = 0;
	private static char mask = '\ued01';
	/**
	 * keyString needs at least 4 chars and mixString at least 3. The result has the same length as
	 * encoded.
	 */
	private static String decodeText(int shift, String keyString, char keyCharacter, String encoded, String mixString){
    	char[] mix = mixString != null ? mixString.toCharArray() : null;
    	char[] array = encoded != null ? encoded.toCharArray() : null;
    	char[] key = keyString != null ? keyString.toCharArray() : null;

    	int seedSum = shift;
    	
    	key = (char[]) key.clone();
    	mix = (char[]) mix.clone();

    	key[0] ^= keyCharacter;
    	mix[2] += seedSum;

    	char decodedString[] = new char[array.length];

    	for( int i = 0; i < decodedString.length; i++ ){
    		
    		BlockMixer.mix( key, mix, i );
    		// Each char is XORed with the key char picked by (i+3)%4 after mixing for index i,
    		// plus the static seed, offset and mask.
    		decodedString[i] = (char) (array[i] ^ key[( i+3 ) % 4] ^ seed ^ offset ^ mask);
    	}

    	return new String(decodedString);
    }
	
}
