/*
 * Builds the outgoing reply to an out-of-band transaction-signing request, carrying an
 * accept/reject value, an optional one-time password and string metadata that Gson writes under
 * the keys accepted, otp and meta. The constructor checks the answer against the OTP before
 * storing the metadata. The error text, message type and MIME type are held as int arrays that
 * decode rebuilds into strings with the static key table on each call.
 */
package util.ipms.message;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobTransactionSigningResponse;

import java.util.HashMap;
import java.util.Map;

import util.cipher2.BlowfishCipher;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class OobSigningResponse extends OutgoingMessageBase implements OobTransactionSigningResponse {
    @Expose
    @SerializedName("accepted")
    private OobTransactionSigningResponseValue responseValue;
    @Expose
    @SerializedName("otp")
    private SecureString otp;
    @Expose
    @SerializedName("meta")
    protected Map< String, String> meta;

    /**
     * Key table shared by every decode call; each call works on its own clone of it.
     */
    private static int[] stringKey;

    static {
        stringKey = new int[]{-1427182174, -324844137, 184046987, -752655128, -743552213, 287670469, 352618034, 1000971837,
                -1195961083, -963683922, 1323743998, -357775553, -1216031443, -906243176, -1344670040, -2096978604,
                2039442922, -265390730};
    }

    public OobSigningResponse( OobTransactionSigningResponseValue response, SecureString secureString, Map<String, String> meta) throws OobException {
        super();
        this.responseValue = response;
        this.otp = secureString;

        // An accepted answer must carry an OTP and a rejected one must not; any other combination
        // passes unchecked.
        if ( (otp == null && responseValue == OobTransactionSigningResponseValue.ACCEPTED) ||
             (otp != null && responseValue == OobTransactionSigningResponseValue.REJECTED) ) {
            // 32 ints decode to 64 chars, and length 64 keeps them all.
            throw new OobException( decode( new int[]{710221881, -1982953263, 1918279275, 920533018, 185198161, -1168073585,
                    -1026679499, 1192380146, 756334028, 94873808, -1758629072, 136616104, -204516597, -1321600599,
                    -1578452975, -423348790, 1566593727, -613461858, 202645002, 1302960470, 2131581628, -901890831,
                    -1148410293, -507215800, 1281099361, -1037067678, 302992246, 1867146579, 1457611000, -1519889333,
                    1121706071, 158594169}, 64 ).intern() );
        }

        this.meta = meta;
    }

    @Override
    public OobTransactionSigningResponseValue getResponse() {
        return responseValue;
    }

    @Override
    public String getMessageType() {
        // 18 ints give 36 chars, of which the first 33 are returned.
        return decode( new int[]{1816940372, 1840975615, -1714127715, 1405627887, 321454385, 126436505, 960374265,
                -192849945, -2001800412, -1845710256, 1411718932, 138302487, 527585688, 1362605032, 1672953249,
                -2085252387, 336605491, -1639184753}, 33 ).intern();
    }

    @Override
    public String getMessageMIMEType() {
        // 32 ints give 64 chars, trimmed to 61.
        return decode( new int[]{47748786, 1003193022, -914588549, -1897748146, 861310419, 1950800480, 1063093443,
                1672209640, -1734662887, -1040120824, -1245187196, -894567155, -1792730259, -1541568207, -135210031,
                193478276, 408703647, 1069615103, -1578452975, -423348790, 1566593727, -613461858, -456042114,
                1228134555, 217473468, 1821137890, -1045309557, -1158160245, 130290413, -2147028521, 671821872,
                929785681}, 61 ).intern();
    }

    @Override
    public Map<String, String> getMeta() {
        // Creates the map on first access so callers never receive null; edits to the returned map
        // change this message's metadata.
        if (meta == null) {
            meta = new HashMap< String, String>();
        }
        return meta;
    }

    @Override
    public void wipe() {
        // Only the OTP is wiped; a reply built without one has nothing to clear.
        if (otp != null) {
            otp.wipe();
        }
    }

    // Decrypts an encoded string table entry block by block and keeps the first length chars
    private static String decode( int[] data, int length ) {
        char[] block = new char[4];
        char[] out = new char[ data.length << 1 ];
        // Cloning means nothing cryptBlock does with the key array can reach the shared table or
        // later calls.
        int[] key = (int[]) stringKey.clone();
        // Takes ints in pairs, so data must have an even length or data[i + 1] overruns.
        for ( int i = 0; i < data.length; i += 2 ) {
            // Each int yields two chars: the shift takes its high 16 bits and the cast keeps its
            // low 16 bits.
            block[0] = (char)( data[ i ] >> 16 );
            block[1] = (char)data[ i ];
            block[2] = (char)( data[ i + 1 ] >> 16 );
            block[3] = (char)data[ i + 1 ];
            BlowfishCipher.cryptBlock( block, key, false );
            out[( i << 1 ) ] = block[ 0 ];
            out[( i << 1 ) + 1] = block[ 1 ];
            out[( i << 1 ) + 2] = block[ 2 ];
            out[( i << 1 ) + 3] = block[ 3 ];
        }
        // Throws if length exceeds twice data.length.
        return new String( out, 0, length );
    }
}
