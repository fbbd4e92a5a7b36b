package com.welrotec.idp.mobile.otp.dsformatting;

import com.welrotec.idp.mobile.core.util.SecureString;

/**
 * This interface is the entry point into the Data String Format library for templates and message formatting. The
 * interface enables: <br>
 * <ul>
 * <li>Getting a template-based on predefined values.</li>
 * <li>Getting a template-based on a given ABT.</li>
 * <li>Getting a primitive based on the primitive id value.</li>
 * <li>Getting CAP parameters based on a template and transaction data.</li>
 * </ul>
 */
public interface DsFormattingDevice {
    /**
     * Get a template by ABT.
     *
     *
     * @param abt
     *            the ABT value
     *
     * @throws InvalidDigitChecksumException
     *             if a checksum in the {@code abt} does not correspond to the data
     *
     * @return A Template instance that contains the template represented by the ABT
     */
    Template getTemplate(SecureString abt) throws InvalidDigitChecksumException;

    /**
     * Get a predefined template by enumerated value.
     *
     *
     * @param predefined
     *            a predefined abt value
     * @return A Template instance that contains the predefined template
     */
    Template getTemplate(int predefined);

    /**
     * Get a primitive by its ordinal value.
     *
     * @param primitiveOrdinalValue
     *            An ordinal value that defines a primitive
     *
     * @param <T>
     *            a generic placeholder that enables type safety when getting a specific primitive
     * @return The primitive based on its enumerated value
     */
    <T extends Primitive> T getPrimitive(String primitiveOrdinalValue);

    /**
     * Get a CAP parameters instance for the given ABT.
     *
     * @param abt
     *            The ABT that defines the template on which the DS is based.
     *
     * @param domainType
     *            The type of the domain of the credential that is being used.
     * @param mode
     *            The mode in which processing is to be performed
     * @param transactionData
     *            used to create the DS to be used for getting template values
     *
     * @throws InvalidDigitChecksumException
     *             if a checksum in the {@code abt} does not correspond to the data in the ABT
     *
     * @return an instance of CAP parameters initialized from the given ABT
     */
    DsCapParameters getCapParameters(SecureString abt, Template.DomainType domainType, DsCapParameters.DsCapMode mode,
            DsTransactionData transactionData) throws InvalidDigitChecksumException;

    /**
     * Get a CAP parameters instance from a previously set ABT.
     *
     * @param domainType
     *            The type of the domain of the credential that is being used
     *
     * @param mode
     *            The mode that will be used in generating the CAP Data Object
     * @param transactionData
     *            used to create the DS to be used for getting template values
     *
     * @return an instance of CAP parameters initialized from the previously set ABT
     */
    DsCapParameters getCapParameters(Template.DomainType domainType, DsCapParameters.DsCapMode mode,
            DsTransactionData transactionData) throws InvalidDigitChecksumException;

}
