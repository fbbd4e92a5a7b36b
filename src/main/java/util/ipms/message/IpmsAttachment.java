/*
 * Holds one OOB message attachment (subject, content type, binary content, string metadata) with
 * Gson field names for serialization. Content is cloned when stored and when returned, the subject
 * only when returned, and wipe clears both.
 */
package util.ipms.message;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobUserMessageAttachment;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import util.check.EncodedSecureString;

import java.util.HashMap;
import java.util.Map;

public class IpmsAttachment implements OobUserMessageAttachment {

	@Expose
	@SerializedName("subject")
	private SecureString subject;
	@Expose
	@SerializedName("contentType")
	private String contentType;
	@Expose
	@SerializedName("content")
	private SecureByteArray content;
	@Expose
	@SerializedName("meta")
	private Map<String, String> meta;

	IpmsAttachment(SecureString subject, String contentType, SecureByteArray content, Map<String, String> meta) {
		this.subject = subject;
		this.contentType = contentType;
		// Null content stays null, so each content getter below then returns null.
		this.content = content != null ? content.clone() : null;
		// A null map becomes an empty one, so getMeta never yields null; a given map is kept as
		// the same instance.
		this.meta = (meta != null) ? meta : new HashMap<String, String>();
	}

	@Override
	public SecureString getSubject() {
		return subject != null ? subject.clone() : null;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public SecureByteArray getContent() {
		return content != null ? content.clone() : null;
	}

	@Override
	public SecureString getContentStr() {
		return content != null ? new EncodedSecureString(content.toByteArray(), true) : null;
	}

	@Override
	public SecureString getContentStr(String encoding) {
		// Same as the one-argument form but decodes with the named encoding.
		return content != null ?  new EncodedSecureString(content.toByteArray(), encoding, true) : null;
	}

	@Override
	public Map<String, String> getMeta() {
		if(meta == null)
			meta = new HashMap<String, String>();
		return this.meta;
	}

	@Override
	public void wipe() {
		if(content != null) {
			content.wipe();
		}
		if(subject!=null) {
			subject.wipe();
		}
	}

}
