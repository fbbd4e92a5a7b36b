/*
 * Builds the Gson setup used to read and write response messages. Only fields carrying Gson's
 * Expose annotation take part, and values of Date, SecureString, SecureByteArray and two
 * out-of-band response value types go through the converters registered here. The configured
 * GsonBuilder is kept in a static field and filled once, and each getConverter call makes a new
 * Gson from it.
 */
package util.response.convert;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobTransactionSigningResponse;
import com.welrotec.idp.mobile.oob.message.OobTransactionVerifyResponse;

import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class ConverterFactory {
    /**
     * Null until the first getConverter call, and after that it holds the configured builder for
     * as long as the class is loaded.
     */
    private static GsonBuilder builder;
    /**
     * The builder is configured only on the first call; synchronized stops two first callers from
     * both registering adapters. Every call, including later ones, returns create() of that one
     * shared builder.
     */
    public static synchronized Gson getConverter() {
        if (builder == null) {
            // With excludeFieldsWithoutExposeAnnotation, a model field that lacks Expose is
            // neither written nor read, so any new field needs the annotation before it appears in
            // JSON.
            builder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
            // Date gets its reading and its writing from two separate classes, each registered on
            // its own for the same type.
            builder.registerTypeAdapter(Date.class, new DateDeserializer());
            builder.registerTypeAdapter(Date.class, new DateSerializer());
            builder.registerTypeAdapter(SecureString.class, new SecureStringConverter());
            builder.registerTypeAdapter(SecureString.class, new SecureStringSerializer());
            builder.registerTypeAdapter(SecureString.class, new EmptySecureStringConverter());
            builder.registerTypeAdapter(SecureByteArray.class, new SecureByteArrayDeserializer());
            builder.registerTypeAdapter(SecureByteArray.class, new SecureByteArraySerializer());
            builder.registerTypeAdapter(SecureByteArray.class, new SecureByteArrayCreator());
            builder.registerTypeAdapter(OobTransactionVerifyResponse.OobTransactionVerifyResponseValue.class, new TransactionVerifyConverter());
            builder.registerTypeAdapter(OobTransactionSigningResponse.OobTransactionSigningResponseValue.class,new SigningResponseSerializer());
        }
        return builder.create();
    }
}
