package util.response.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobTransactionVerifyResponse.OobTransactionVerifyResponseValue;

import java.util.Date;

import org.junit.Test;

import util.ipms.message.ContentIncomingMessage;
import com.google.gson.JsonParseException;
import com.google.gson.Gson;

public class ConverterFactoryJsonTest {

    @Test
    public void datesAndVerifyValuesGoThroughTheRegisteredAdapters() {
        Gson gson = ConverterFactory.getConverter();
        assertEquals("1000", gson.toJson(new Date(1000)));
        assertEquals(1000L, gson.fromJson("1000", Date.class).getTime());
        assertEquals("true", gson.toJson(OobTransactionVerifyResponseValue.ACCEPTED));
        assertEquals("false", gson.toJson(OobTransactionVerifyResponseValue.REJECTED));
    }

    @Test
    public void onlyExposedFieldsAreReadUnderTheirSerializedNames() {
        ContentIncomingMessage message = ConverterFactory.getConverter().fromJson(
                "{\"locale\":\"en\",\"contentType\":\"text/plain\",\"messageId\":\"m1\"}",
                ContentIncomingMessage.class);
        assertEquals("en", message.getLocale());
        assertEquals("text/plain", message.getContentType());
        assertNull(message.getMessageId());
    }

    @Test(expected = JsonParseException.class)
    public void malformedJsonFailsWithJsonParseException() {
        ConverterFactory.getConverter().fromJson("{", Date.class);
    }

    @Test
    public void secureValuesStopAtHiddenStrings() {
        Gson gson = ConverterFactory.getConverter();
        try {
            gson.fromJson("\"AQI=\"", SecureByteArray.class);
            fail();
        } catch (LinkageError expected) {
            // SecureCodec.decodeBase64: SecureCodec's static initialiser reads its hidden class name
            // from an empty table (the first use gives ExceptionInInitializerError, later ones
            // NoClassDefFoundError).
        }
        try {
            gson.fromJson("\"abc\"", SecureString.class);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
            // SecureStringConverter.decode: the charset name is decoded from an empty string.
        }
    }
}
