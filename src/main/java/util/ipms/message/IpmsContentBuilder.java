package util.ipms.message;

import com.welrotec.idp.mobile.oob.OobException;
import util.net.http.Content;

import java.io.UnsupportedEncodingException;

/**
 * Content builder for IPMS.
 *
 * Implementation of this interface is responsible to create
 * IPMS content in desired format.
 *
 */
public interface IpmsContentBuilder {

    /**
     * Creates IPMS content.
     *
     * @return content
     */
    public Content buildIpmsContent()
        throws UnsupportedEncodingException, OobException;

}
