package util.dsformatting;

import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.Template;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import util.attribute.Attributes;
import util.core.otp.config.ConfigDocument;
import util.core.otp.config.ConfigException;
import util.core.otp.config.ConfigNode;

public class TemplateLoader {

            private void parseTemplates(ConfigDocument templatesDoc) throws ConfigException {
                    Enumeration templateIds = templatesDoc.keys();

                    while(templateIds.hasMoreElements()) {
                        String id = (String)templateIds.nextElement();
                        ConfigNode template = templatesDoc.getNode(id);
                        // Each template node holds its primitive names at index 0 and its domain
                        // type names at index 1.
                        ConfigNode allowedPrimitives = (ConfigNode)template.getNode(0);
                        List primitiveList = new ArrayList<>();

                        for(int i = 0 ; i < allowedPrimitives.size(); ++i) {
                            String primitiveName = allowedPrimitives.getValue(i);
                            // A name missing from primitives adds null rather than failing, so
                            // primitives must be filled before this runs.
                            primitiveList.add(primitives.get(primitiveName));
                        }

                        ConfigNode allowedDomains = (ConfigNode)template.getNode(1);
                        // Duplicate domain names collapse into one entry, while the primitive list
                        // keeps order and duplicates.
                        EnumSet domainTypeList = EnumSet.noneOf(Template.DomainType.class);

                        for(int i = 0 ; i < allowedDomains.size(); ++i) {
                            // An unknown domain name throws and stops parsing, leaving templates
                            // loaded so far in place.
                            Template.DomainType domainType = Template.DomainType.valueOf(allowedDomains.getValue(i));
                            domainTypeList.add(domainType);
                        }

                        // Ids must be decimal. Ids such as "7" and "07" map to the same key, and
                        // the later one replaces the earlier.
                        int idInt = Integer.parseInt(id);
                        TransactionTemplate t = new TransactionTemplate(idInt, primitiveList, domainTypeList);
                        templates.put(idInt, t);
                    }
            }

                private Attributes.AttributeMap readAttributes(ConfigDocument src) throws ConfigException {
                // A null source gives null, not an empty map.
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

                char decoded[] = new char[length];

    for(int i = 0;i < length;i++)
    {
        decoded[i] = (char)(decodeTable[start + i] ^ i * seed ^ key);
    }
    return new String(decoded);
            }

    private Map<Integer, Template> templates;
    
    private Map<String, Primitive> primitives;

    private static char[] decodeTable;
    private static long seed;
    private static int flowCounter = 0;
    private static int flowMirror;
}
