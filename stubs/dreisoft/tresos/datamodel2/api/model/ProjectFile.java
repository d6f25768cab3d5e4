package dreisoft.tresos.datamodel2.api.model;

import dreisoft.tresos.datamodel2.api.model.DCtxt.Kind;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the host tool's project: loads the module configurations of a project file into
 * DCtxt nodes, and prints them back in the same format.
 *
 * <pre>
 * &lt;project&gt;
 *   &lt;module type="Os" name="Os" autosar="4.0.3"&gt;
 *     &lt;container name="OsIoc" optional="true" enabled="false"&gt; ... &lt;/container&gt;
 *     &lt;list name="OsTask"&gt;
 *       &lt;definition&gt; children of a new entry &lt;/definition&gt;
 *       &lt;container name="Task1"&gt; ... &lt;/container&gt;
 *     &lt;/list&gt;
 *     &lt;choice name="OsAlarmAction" selected="OsAlarmActivateTask"&gt; option containers &lt;/choice&gt;
 *     &lt;param name="OsTaskPriority" value="5"/&gt;
 *     &lt;multi name="OsTaskEventRef"&gt;&lt;value&gt;ASPath:/Os/Os/Ev1&lt;/value&gt;&lt;/multi&gt;
 *   &lt;/module&gt;
 * &lt;/project&gt;
 * </pre>
 *
 * Every node but a module may be optional="true" with enabled="true|false"; importer="true" marks
 * what the service wrote. A param without value, or an empty value element, has no value. A list
 * entry (and a container or choice in it) gets a copy of each child its definition declares and
 * the file leaves out.
 */
public class ProjectFile {

    public static DCtxt load(File file) throws IOException {
        try (InputStream in = java.nio.file.Files.newInputStream(file.toPath())) {
            return load(in);
        }
    }

    public static DCtxt load(InputStream in) throws IOException {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            return read(root, new DCtxt(Kind.PROJECT, null));
        } catch (Exception e) {
            throw new IOException("cannot read project file: " + e.getMessage(), e);
        }
    }

    /** Adds the nodes that the child elements of element describe to node. */
    private static DCtxt read(Element element, DCtxt node) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            if (e.getTagName().equals("definition")) {
                node.definition = read(e, new DCtxt(Kind.CONTAINER, "*"));
                node.definition.parent = node;
                continue;
            }
            Kind kind = e.getTagName().equals("value") ? Kind.ITEM : Kind.valueOf(e.getTagName().toUpperCase());
            DCtxt child = node.add(new DCtxt(kind, kind == Kind.ITEM ? null : e.getAttribute("name")));
            child.optional = Boolean.parseBoolean(e.getAttribute("optional"));
            child.enabled = !"false".equals(e.getAttribute("enabled"));
            child.importerData = Boolean.parseBoolean(e.getAttribute("importer"));
            child.moduleType = kind == Kind.MODULE ? e.getAttribute("type") : null;
            child.autosarVersion = kind == Kind.MODULE ? e.getAttribute("autosar") : null;
            String value = kind == Kind.ITEM ? e.getTextContent() : e.getAttribute(kind == Kind.CHOICE ? "selected" : "value");
            child.value = value.isEmpty() ? null : value;
            read(e, child);
            if (child.definition != null) {
                for (DCtxt entry : child.children) {
                    complete(entry, child.definition);
                }
            }
        }
        return node;
    }

    /** Adds to node what its definition has and it lacks. */
    private static void complete(DCtxt node, DCtxt definition) {
        for (DCtxt declared : definition.children) {
            DCtxt present = null;
            for (DCtxt c : node.children) {
                present = declared.name.equals(c.name) ? c : present;
            }
            if (present == null) {
                node.add(declared.copy());
            } else if (present.kind == Kind.LIST && present.definition == null && declared.definition != null) {
                present.definition = declared.definition.copy();
                present.definition.parent = present;
                for (DCtxt entry : present.children) {
                    complete(entry, present.definition);
                }
            } else if (present.kind == Kind.CONTAINER || present.kind == Kind.CHOICE) {
                complete(present, declared);
            }
        }
    }

    /** The project in the format load reads. */
    public static String print(DCtxt project) {
        StringBuilder sb = new StringBuilder("<project>\n");
        for (DCtxt module : project.children) {
            print(module, "  ", sb);
        }
        return sb.append("</project>\n").toString();
    }

    private static void print(DCtxt node, String indent, StringBuilder sb) {
        String tag = node.kind == Kind.ITEM ? "value" : node.kind.name().toLowerCase();
        sb.append(indent).append('<').append(tag);
        if (node.kind == Kind.MODULE) {
            attribute(sb, "type", node.moduleType);
            attribute(sb, "name", node.name);
            attribute(sb, "autosar", node.autosarVersion);
        } else if (node.kind != Kind.ITEM) {
            attribute(sb, "name", node.name);
        }
        if (node.optional) {
            attribute(sb, "optional", "true");
            attribute(sb, "enabled", String.valueOf(node.enabled));
        }
        if (node.importerData) {
            attribute(sb, "importer", "true");
        }
        if (node.kind == Kind.PARAM || node.kind == Kind.CHOICE) {
            attribute(sb, node.kind == Kind.PARAM ? "value" : "selected", node.value);
        }
        if (node.kind == Kind.ITEM) {
            sb.append('>').append(node.value == null ? "" : escape(node.value)).append("</value>\n");
        } else if (node.children.isEmpty() && node.definition == null) {
            sb.append("/>\n");
        } else {
            sb.append(">\n");
            if (node.definition != null) {
                sb.append(indent).append("  <definition>\n");
                for (DCtxt c : node.definition.children) {
                    print(c, indent + "    ", sb);
                }
                sb.append(indent).append("  </definition>\n");
            }
            for (DCtxt c : node.children) {
                print(c, indent + "  ", sb);
            }
            sb.append(indent).append("</").append(tag).append(">\n");
        }
    }

    private static void attribute(StringBuilder sb, String attributeName, String value) {
        if (value != null) {
            sb.append(' ').append(attributeName).append("=\"").append(escape(value)).append('"');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
