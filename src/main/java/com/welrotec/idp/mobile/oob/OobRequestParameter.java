package com.welrotec.idp.mobile.oob;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.Map;

/**
 * Extra input of a request, such as authentication headers.
 */
public interface OobRequestParameter {

    /**
     * @return the headers to send with the request
     */
    Map<String, SecureString> getHeaders();
}
