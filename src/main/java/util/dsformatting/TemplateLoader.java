/*
 * Reads configuration text and builds two maps: primitive objects keyed by their section key, and
 * transaction templates keyed by an integer id. load reads a stream into one string and parses it
 * into a ConfigDocument. It then runs parsePrimitives over one section twice, first with no global
 * attributes and then with the map readAttributes builds from another section. Finally
 * parseTemplates resolves each template's primitive names against the map those passes filled.
 * reload repeats these steps on defaultSource, which the static initializer builds with
 * decodeString after initTable fills the table it reads.
 */
package util.dsformatting;

import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.Template;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.core.otp.config.ConfigDocument;
import util.core.otp.config.ConfigException;
import util.core.otp.config.ConfigNode;
import util.attribute.Attributes;
import util.attribute.DecimalInputPrimitive;
import util.attribute.DigitInputDialog;
import util.attribute.ChoiceField;
import util.attribute.ListField;
import util.attribute.MessageDialog;
import util.attribute.StringField;
import util.attribute.SymbolField;
import util.attribute.TextField;

/**
 * Loads template and primitive definitions from a configuration document.
 */
public class TemplateLoader {

    /**
     * Keyed by the integer parsed from each template's section key; null until load or reload
     * runs.
     */
    private Map<Integer, Template> templates;
    /**
     * parseTemplates looks names up here, so this map must be filled before templates are parsed.
     */
    private Map<String, Primitive> primitives;
    /**
     * Configuration text parsed by reload; assigned once in the static initializer.
     */
    private static String defaultSource;

    /**
     * Unchecked; thrown by parsePrimitives when an attribute-definition entry is neither a nested
     * section nor the expected reference value.
     */
    static public class DecodeException extends RuntimeException {

        protected DecodeException(String s) {
            super(s);
        }
    }

    /**
     * For each key, builds one primitive from its subsection and stores it under that key,
     * replacing any entry with the same id. globalAttributes may be null.
     */
    private void parsePrimitives(ConfigDocument configMainNode, Attributes.AttributeMap globalAttributes) throws ConfigException {
        Enumeration idEnum = configMainNode.keys();
        while (idEnum.hasMoreElements()) {
            String id = (String) idEnum.nextElement();
            ConfigDocument t = configMainNode.getSection(id);
            // Radix 16, so a value of "1F" gives 31; a non-hex value throws NumberFormatException.
            int bitLength = Integer.parseInt((String) t.get(decodeString(3, '\0', 29).intern()), 16);
            // valueOf throws IllegalArgumentException for a name that is not a PrimitiveType
            // constant.
            Primitive.PrimitiveType primitiveType = Primitive.PrimitiveType.valueOf((String) t.get(decodeString(4, '\0', 32).intern()));

            // -1 marks an absent limit and is passed to the constructors unchanged.
            int minAttributeLength = -1;
            if (t.has(decodeString(10, '\0', 36).intern())) {
                minAttributeLength = t.getInt(decodeString(10, '\0', 36).intern());
            }
            int maxAttributeLength = -1;
            if (t.has(decodeString(10, '\ueb0c', 46).intern())) {
                maxAttributeLength = t.getInt(decodeString(10, '\ueb0c', 46).intern());
            }
            DomainTypeHolder.DialogSettings dialogSettings = DomainTypeHolder.DialogSettings.STANDARD;
            // Only a present and true flag selects ALTERNATE; absent or false keeps STANDARD.
            if (t.has(decodeString(3, '\u14d2', 56).intern()) && t.getBoolean(decodeString(3, '\u14d2', 56).intern())) {
                dialogSettings = DomainTypeHolder.DialogSettings.ALTERNATE;
            }
            BasePrimitive primitive = null;
            // Cases follow the declaration order of the PrimitiveType constants, so reordering
            // that enum changes which class each type builds. Ordinals without a case fall to
            // default.
            switch (primitiveType.ordinal()) {
                case 6:
                    primitive = new SymbolField(bitLength, id);
                    break;
                case 2:
                    primitive = new DecimalInputPrimitive(bitLength, id, minAttributeLength, maxAttributeLength, dialogSettings);
                    break;
                case 0:
                    primitive = new DigitInputDialog(bitLength, id, minAttributeLength, maxAttributeLength, dialogSettings);
                    break;
                case 5:
                    primitive = new MessageDialog(bitLength, id);
                    break;
                case 1:
                    primitive = new TextField(bitLength, id, minAttributeLength, maxAttributeLength, dialogSettings);
                    break;
                case 8:
                    primitive = new ChoiceField(id, minAttributeLength, maxAttributeLength);
                    break;
                case 3:
                    primitive = new ListField(bitLength, id, minAttributeLength, maxAttributeLength, dialogSettings);
                    break;
                case 4:
                    Attributes.AttributeMap attributes = null;
                    // The value is either a nested section defining attributes in place or a value
                    // compared with a reference string.
                    Object attrDefRef = t.get(decodeString(14, '\0', 59).intern());
                    if (attrDefRef instanceof ConfigDocument) {
                        // in place definition
                        attributes = readAttributes((ConfigDocument) t.get(decodeString(14, '\0', 59).intern()));
                        primitive = new Attributes(bitLength, id, attributes, dialogSettings);
                    } else {
                        // During load's first pass globalAttributes is null, so this primitive
                        // holds null until the second pass replaces it.
                        if (attrDefRef.equals(decodeString(10, '\0', 10).intern())) {
                            // reference to globally defined parameter set
                            primitive = new Attributes(bitLength, id, globalAttributes, dialogSettings);
                        } else {
                            throw new DecodeException(decodeString(24, '\0', 73).intern());
                        }
                    }
                    break;
                case 7:
                    primitive = new StringField(id);
                    break;
                default:
                    // The message ends with the rejected type's name.
                    throw new IllegalArgumentException(decodeString(25, '\0', 97).intern() + primitiveType);
            }
            primitives.put(id, primitive);
        }
    }

    /**
     * Returns the live map, not a copy; load and reload assign new maps, so a map fetched earlier
     * keeps its old contents.
     */
    public Map<Integer, Template> getTemplates() {
        return templates;
    }

    public Map<String, Primitive> getPrimitives() {
        return primitives;
    }

    /**
     * Each call starts from fresh maps, so nothing from an earlier load survives.
     */
    public void load(InputStream is) throws ConfigException, IOException {
        templates = new HashMap<Integer, Template>();
        primitives = new HashMap<String, Primitive>();
        String text = readStream(is);

        ConfigDocument configMainNode = new ConfigDocument(text);
        // primitives are read once without and once with the global attribute set
        parsePrimitives(configMainNode.getSection(decodeString(10, '\0', 0).intern()), null);
        // readAttributes returns null when this section is absent, and referencing primitives then
        // receive null.
        Attributes.AttributeMap globalAttributes = readAttributes(configMainNode.getSection(decodeString(10, '\0', 10).intern()));

        ConfigDocument fieldsRoot = configMainNode.getSection(decodeString(10, '\0', 0).intern());
        parsePrimitives(fieldsRoot, globalAttributes);

        // The templates section is optional; without it the templates map stays empty.
        ConfigDocument templatesSection = configMainNode.getSection(decodeString(9, '\u9460', 20).intern());

        if (templatesSection != null) {
            parseTemplates(templatesSection);
        }
    }

    /**
     * Same sequence as load, but parses defaultSource instead of reading a stream.
     */
    public void reload() throws ConfigException, IOException {
        templates = new HashMap<Integer, Template>();
        primitives = new HashMap<String, Primitive>();

        ConfigDocument configMainNode = new ConfigDocument(defaultSource);
        parsePrimitives(configMainNode.getSection(decodeString(10, '\0', 0).intern()), null);
        Attributes.AttributeMap globalAttributes = readAttributes(configMainNode.getSection(decodeString(10, '\0', 10).intern()));

        ConfigDocument fieldsRoot = configMainNode.getSection(decodeString(10, '\0', 0).intern());
        parsePrimitives(fieldsRoot, globalAttributes);

        ConfigDocument templatesSection = configMainNode.getSection(decodeString(9, '\u9460', 20).intern());
        if (templatesSection != null) {
            parseTemplates(templatesSection);
        }
    }

            /**
             * Each template node holds a list of primitive names at index 0 and a list of domain
             * type names at index 1. A name missing from primitives adds null to the list, since
             * HashMap.get returns null. A key that is not an integer throws NumberFormatException.
             */
            private void parseTemplates(ConfigDocument templatesDoc) throws ConfigException {
                    Enumeration templateIds = templatesDoc.keys();

                    while(templateIds.hasMoreElements()) {
                        String id = (String)templateIds.nextElement();
                        ConfigNode template = templatesDoc.getNode(id);
                        ConfigNode allowedPrimitives = (ConfigNode)template.getNode(0);
                        List primitiveList = new ArrayList<>();

                        for(int i = 0 ; i < allowedPrimitives.size(); ++i) {
                            String primitiveName = allowedPrimitives.getValue(i);
                            primitiveList.add(primitives.get(primitiveName));
                        }

                        ConfigNode allowedDomains = (ConfigNode)template.getNode(1);
                        // A domain named twice counts once in the EnumSet; an unknown name makes
                        // valueOf throw IllegalArgumentException.
                        EnumSet domainTypeList = EnumSet.noneOf(Template.DomainType.class);

                        for(int i = 0 ; i < allowedDomains.size(); ++i) {
                            Template.DomainType domainType = Template.DomainType.valueOf(allowedDomains.getValue(i));
                            domainTypeList.add(domainType);
                        }

                        // Keys "7" and "07" both parse to 7, so the later template replaces the
                        // earlier one.
                        int idInt = Integer.parseInt(id);
                        TransactionTemplate t = new TransactionTemplate(idInt, primitiveList, domainTypeList);
                        templates.put(idInt, t);
                    }
            }

                /**
                 * Copies each key of src, with its getAttribute value, into a new map. A null src
                 * gives null; an empty section gives an empty map.
                 */
                private Attributes.AttributeMap readAttributes(ConfigDocument src) throws ConfigException {
                if (src == null) {
                    return null;
                }

                Attributes.AttributeMap resultMap = new Attributes.AttributeMap();
                Enumeration e = src.keys();

                while(e.hasMoreElements()) {
                    String name = (String)e.nextElement();
                    resultMap.put(name, src.getAttribute(name));
                }

                return resultMap;
            }

            // Builds a string from decodeTable[start .. start + length), each char masked with its index times seed and the key.
            private static String decodeString(int length, char key, int start) {

                // start + length must not exceed the table's 9858 chars, or the loop throws
                // ArrayIndexOutOfBoundsException.
                char decoded[] = new char[length];

    for(int i = 0;i < length;i++)
    {
        // i * seed is a long, so the XOR runs in long and the cast keeps only the low 16 bits. At
        // i = 0 the index term is 0, so the first char is just the table value XOR key.
        decoded[i] = (char)(decodeTable[start + i] ^ i * seed ^ key);
    }
    return new String(decoded);
            }

	// fills the decode table from the embedded ISO-8859-1 data
	static void initTable() {
		// seed must be set here before any decodeString call. asCharBuffer reads two bytes per
		// char in big-endian order, so 9858 chars use 19716 bytes. Any throwable is rethrown
		// unwrapped.
		try {
			seed = 5238777448238024705L;
			char[] table = new char[9858];
			ByteBuffer.wrap("".getBytes("ISO-8859-1"))
					.asCharBuffer().get(table, 0, 9858);
			decodeTable = table;
		} catch (Throwable e) {throw sneakyThrow(e);}
	}
	
	/**
	 * The cast to T is unchecked and erased, so the original throwable propagates unwrapped even
	 * when checked. The return type lets callers write throw sneakyThrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
	    throw (T) t;
	}
	
	/**
	 * The superclass is Object, so this returns Object's identity-based hash.
	 */
	private int superHashCode() {
		return super.hashCode();
	}

    /**
     * Uses the platform default charset and joins lines with no separator, so "a\nb" becomes "ab".
     * The stream is left open for the caller to close.
     */
    private String readStream(InputStream is) throws IOException {
        StringBuilder buf = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = rd.readLine()) != null) {
            buf.append(line);
        }
        return buf.toString();
    }

    /**
     * Set by initTable and mixed into every decoded char.
     */
    private static long seed;
    private static char[] decodeTable;
    private static int stateA = 0x0;
    private static int opState = 1;
    private static int flowCounter = 0;
    private static int flowMirror;
    static {
        // initTable must run first, because decodeString reads both seed and decodeTable.
        initTable();
        // 122 + 9736 = 9858, so this string runs to the table's last char.
        defaultSource = decodeString(9736, '\0', 122).intern();
    }
}
