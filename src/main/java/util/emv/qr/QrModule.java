/*
 * Subclasses EmvModule without adding any members.
 */
package util.emv.qr;

import com.welrotec.idp.mobile.qr.emv.EmvModule;

public class QrModule extends EmvModule {
}
