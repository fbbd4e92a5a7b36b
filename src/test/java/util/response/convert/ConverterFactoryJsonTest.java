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
import util.response.mapping.json.ConversionException;
import util.response.mapping.json.Converter;

public class ConverterFactoryJsonTest {

    @Test
    public void datesAndVerifyValuesGoThroughTheRegisteredAdapters() {
        Converter converter = ConverterFactory.getConverter();
        assertEquals("1000", converter.convert(new Date(1000)));
        assertEquals(1000L, converter.convert("1000", Date.class).getTime());
        assertEquals("true", converter.convert(OobTransactionVerifyResponseValue.ACCEPTED));
        assertEquals("false", converter.convert(OobTransactionVerifyResponseValue.REJECTED));
    }

    @Test
    public void onlyPersistedFieldsAreReadUnderTheirMappedNames() {
        ContentIncomingMessage message = ConverterFactory.getConverter().convert(
                "{\"locale\":\"en\",\"contentType\":\"text/plain\",\"messageId\":\"m1\"}",
                ContentIncomingMessage.class);
        assertEquals("en", message.getLocale());
        assertEquals("text/plain", message.getContentType());
        assertNull(message.getMessageId());
    }

    @Test(expected = ConversionException.class)
    public void malformedJsonFailsWithConversionException() {
        ConverterFactory.getConverter().convert("{", Date.class);
    }

    @Test
    public void secureValuesStopAtHiddenStrings() {
        Converter converter = ConverterFactory.getConverter();
        try {
            converter.convert("\"AQI=\"", SecureByteArray.class);
            fail();
        } catch (LinkageError expected) {
            // SecureCodec.decodeBase64: SecureCodec's static initialiser reads its hidden class name
            // from an empty table (the first use gives ExceptionInInitializerError, later ones
            // NoClassDefFoundError).
        }
        try {
            converter.convert("\"abc\"", SecureString.class);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
            // SecureStringConverter.decode: the charset name is decoded from an empty string.
        }
    }
}
