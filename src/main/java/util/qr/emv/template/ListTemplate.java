package util.qr.emv.template;

/**
 * A template of data objects and nested templates, such as the additional data field template.
 */
public class ListTemplate extends BaseTemplate {

    private ListTemplate() {
    }

    public static ListTemplate fromTemplate(final BaseTemplate template) {
        final ListTemplate listTemplate = new ListTemplate();
        listTemplate.tag = template.tag;
        listTemplate.dataObjects = template.dataObjects;
        return listTemplate;
    }
}
