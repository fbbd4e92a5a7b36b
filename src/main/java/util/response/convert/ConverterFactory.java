package util.response.convert;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobTransactionSigningResponse;
import com.welrotec.idp.mobile.oob.message.OobTransactionVerifyResponse;

import java.util.Date;

import util.response.mapping.json.Converter;
import util.response.mapping.json.ConverterBuilder;

public final class ConverterFactory {
    private static ConverterBuilder builder;
    /**
     * The builder is configured only on the first call; synchronized stops two first callers from
     * both registering adapters. Every call, including later ones, returns build() of that one
     * shared builder.
     */
    public static synchronized Converter getConverter() {
        if (builder == null) {
            builder = new ConverterBuilder().withDefaults();
            builder.initDefaults();
            // Date, SecureString and SecureByteArray each get several adapters, so each type has
            // its read, write or creation role covered by a separate class.
            builder.register(Date.class, new DateDeserializer());
            builder.register(Date.class, new DateSerializer());
            builder.register(SecureString.class, new SecureStringConverter());
            builder.register(SecureString.class, new SecureStringSerializer());
            builder.register(SecureString.class, new EmptySecureStringConverter());
            builder.register(SecureByteArray.class, new SecureByteArrayDeserializer());
            builder.register(SecureByteArray.class, new SecureByteArraySerializer());
            builder.register(SecureByteArray.class, new SecureByteArrayCreator());
            builder.register(OobTransactionVerifyResponse.OobTransactionVerifyResponseValue.class, new TransactionVerifyConverter());
            builder.register(OobTransactionSigningResponse.OobTransactionSigningResponseValue.class,new SigningResponseSerializer());
        }
        return builder.build();
    }
}
