package util.oob.unregister;

import com.welrotec.idp.mobile.oob.OobException;

import util.a.y.transport.TransportManager;

public interface RegistrationHandle {

    TransportManager getResult() throws OobException;

}
