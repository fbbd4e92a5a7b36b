package com.welrotec.idp.mobile.otp.cap.soft;

import com.welrotec.idp.mobile.otp.cap.CapSettings;

/**
 * <p>Interface defining the settings for SoftCap.</p>
 */
public interface SoftCapSettings extends CapSettings {
    /**
     * <p>Sets the MAC padding.</p>
     * @param macPadding MAC padding
     */
     void setMacPadding(byte[] macPadding);

    /**
     * <p>Sets the issuer proprietary bitmap.</p>
     *
     * @param ipb the IPB bytes
     */
     void setIpb(byte[] ipb);

    /**
     * <p>Sets the IAF.</p>
     *
     * @param iaf the IAF byte
     */
     void setIaf(byte iaf);

    /**
     * <p>Sets the IAD.</p>
     *
     * @param iad the IAD bytes
     */
     void setIad(byte[] iad);

    /**
     * <p>Sets the CID.</p>
     *
     * @param cid the CID byte
     */
     void setCid(byte cid);

    /**
     * <p>Sets the CDOL.</p>
     *
     * @param cdol - the CDOL bytes
     */
     void setCdol(byte[] cdol);
}
