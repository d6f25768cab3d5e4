package eb.tresos.svclib.api.event;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Part of the service library stand-in: writes a plain XML schema of a request class from its
 * Simple XML annotations (root element, namespace, elements, attributes, entry lists, and whether
 * each is required). Request values (SingleValue) and strings are text.
 */
final class SchemaWriter {

    private SchemaWriter() {
    }

    static String schema(Class<?> requestClass, String description) {
        Namespace namespace = requestClass.getAnnotation(Namespace.class);
        StringBuilder sb = new StringBuilder("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
        if (namespace != null) {
            sb.append(" targetNamespace=\"").append(namespace.reference()).append("\" xmlns:")
                    .append(namespace.prefix()).append("=\"").append(namespace.reference()).append('"');
        }
        sb.append(">\n  <xsd:annotation><xsd:documentation>").append(description)
                .append("</xsd:documentation></xsd:annotation>\n");
        element(requestClass.getAnnotation(Root.class).name(), requestClass, true, false, "  ", sb);
        return sb.append("</xsd:schema>\n").toString();
    }

    private static void element(String name, Class<?> type, boolean required, boolean many, String indent,
            StringBuilder sb) {
        sb.append(indent).append("<xsd:element name=\"").append(name).append('"')
                .append(required ? "" : " minOccurs=\"0\"").append(many ? " maxOccurs=\"unbounded\"" : "");
        if (type == SingleValue.class || type == String.class) {
            sb.append(" type=\"xsd:string\"/>\n");
            return;
        }
        sb.append(">\n").append(indent).append("  <xsd:complexType>\n").append(indent).append("    <xsd:sequence>\n");
        List<String> attributes = new ArrayList<>();
        String inner = indent + "      ";
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Element e = field.getAnnotation(Element.class);
                ElementList list = field.getAnnotation(ElementList.class);
                Attribute a = field.getAnnotation(Attribute.class);
                if (e != null) {
                    element(e.name(), field.getType(), e.required(), false, inner, sb);
                } else if (list != null && list.inline()) {
                    element(list.entry(), itemType(field), list.required(), true, inner, sb);
                } else if (list != null) {
                    sb.append(inner).append("<xsd:element name=\"").append(list.name()).append('"')
                            .append(list.required() ? "" : " minOccurs=\"0\"").append(">\n")
                            .append(inner).append("  <xsd:complexType>\n").append(inner).append("    <xsd:sequence>\n");
                    element(list.entry(), itemType(field), false, true, inner + "      ", sb);
                    sb.append(inner).append("    </xsd:sequence>\n").append(inner).append("  </xsd:complexType>\n")
                            .append(inner).append("</xsd:element>\n");
                } else if (a != null) {
                    attributes.add("<xsd:attribute name=\"" + a.name() + "\" type=\"xsd:string\" use=\""
                            + (a.required() ? "required" : "optional") + "\"/>");
                }
            }
        }
        sb.append(indent).append("    </xsd:sequence>\n");
        for (String attribute : attributes) {
            sb.append(indent).append("    ").append(attribute).append('\n');
        }
        sb.append(indent).append("  </xsd:complexType>\n").append(indent).append("</xsd:element>\n");
    }

    private static Class<?> itemType(Field listField) {
        return (Class<?>) ((ParameterizedType) listField.getGenericType()).getActualTypeArguments()[0];
    }
}
