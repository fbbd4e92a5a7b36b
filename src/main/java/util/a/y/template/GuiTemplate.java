package util.a.y.template;

import com.welrotec.idp.mobile.qr.emv.transaction.DataObject;
import com.welrotec.idp.mobile.qr.emv.transaction.TemplateWithGui;

import util.a.y.errors.MismatchException;
import util.qr.emv.tags.DataObjectTag;
import util.qr.emv.template.BaseTemplate;

/**
 * A template with GUI. Its globally unique identifier is the value of data
 * object 00, read through {@link #getDataObject(byte)}.
 */
public class GuiTemplate extends BaseTemplate implements TemplateWithGui {



	private GuiTemplate () {}

	/**
	 * Copies the tag and data objects of the given template.
	 *
	 * @throws MismatchException if the template has no data object 00
	 */
	public static GuiTemplate fromTemplate (BaseTemplate template) throws MismatchException {
		GuiTemplate guiTemplate = new GuiTemplate();
		guiTemplate.tag = template.tag;
		guiTemplate.dataObjects = template.dataObjects;
		if (!guiTemplate.dataObjects.containsKey((byte) 0)) {
			throw new MismatchException(DataObjectTag.GLOBALLY_UNIQUE_IDENTIFIER, guiTemplate.tag);
		}
		return guiTemplate;
	}

	@Override
	public String getGloballyUniqueIdentifier () {
		return getDataObject((byte) 0).getValue();
	}

	@Override
	public DataObject.Type getType () {
		return DataObject.Type.TemplateWithGui;
	}

}
