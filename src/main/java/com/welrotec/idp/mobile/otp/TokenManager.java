package com.welrotec.idp.mobile.otp;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;

import java.util.Map;
import java.util.Set;

/**
 * Base functionality for all token managers.
 *
 */
public interface TokenManager {

    interface TokenCreationCallback {
        /**
         * This method is called when the creation of a soft Token is complete, and returns the newly provisioned token
         * instance and a Map of the activation challenges.
         *
         * @param token
         *            The created token.
         * @param activationChallenges
         *            Map of activation challenges created for the Token
         */
        void onSuccess(Token token, Map<String, String> activationChallenges);

        /**
         * This method is called when the creation of a soft Token fails.
         *
         * @param e
         *            reason why token creation failed.
         */
        void onError(final IdpException e);
    }

    /**
     * Gets the names of all existing Tokens.
     *
     * @return The set of existing Token names.
     *
     */
    Set<String> getTokenNames() throws IdpStorageException;

    /**
     * Removes a given Token.
     *
     * @param name
     *            The name of the Token to be removed.
     *
     * @return <code>true</code> if the operation succeeded, or <code>false</code>
     *         if there is no Token with the given name.
     *
     */
    boolean removeToken(final String name) throws IdpException;

    /**
     * Removes a given Token.
     *
     * @param token
     *            The Token to be removed.
     *
     * @return <code>true</code> if the operation succeeded, or <code>false</code>
     *         if the given Token does not exist.
     *
     */
    boolean removeToken(final Token token) throws IdpException;

}
