package dreisoft.tresos.datamodel2.api.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host tool's configuration model: one node of the tree of module
 * configurations that ProjectFile loads from a project file.
 *
 * A node is the project, a module configuration, a container (optional ones carry an enabled
 * flag), a list of containers (new entries are copied from its definition), a choice (its option
 * containers, one of them selected), a parameter, a multi-valued parameter, or one value (item)
 * of a multi-valued parameter. References are parameters whose value is a path.
 *
 * Paths: the data path of a module is /AUTOSAR/TOP-LEVEL-PACKAGES/&lt;type&gt;/ELEMENTS/&lt;name&gt;,
 * followed by one segment per node (a list is a segment, its entries follow by name); "*" after a
 * list names its definition. The AS path is ASPath:/&lt;type&gt;/&lt;name&gt; followed by the short
 * names, list nodes left out. get resolves relative paths and both absolute forms, and gives the
 * selected option for a choice.
 */
public class DCtxt {

    enum Kind {
        PROJECT, MODULE, CONTAINER, LIST, CHOICE, PARAM, MULTI, ITEM
    }

    static final String DATA_ROOT = "/AUTOSAR/TOP-LEVEL-PACKAGES/";
    static final String AS_PATH = "ASPath:";
    private static final Pattern MODCONF = Pattern.compile("as:modconf\\('([^']*)'\\)\\[(\\d+)\\]/(.*)/\\*");

    final Kind kind;
    String name;
    /** The value of a parameter or item, the selected option of a choice. */
    String value;
    boolean optional;
    boolean enabled = true;
    /** Marks a node the service wrote. */
    boolean importerData;
    /** Module type and AUTOSAR version of a module configuration. */
    String moduleType;
    String autosarVersion;
    /** The template of new entries of a list. */
    DCtxt definition;
    DCtxt parent;
    final List<DCtxt> children = new ArrayList<>();

    public final XPathAccess xpath = new XPathAccess();
    public final CtrAccess ctr = new CtrAccess();
    public final AnyAccess any = new AnyAccess();
    public final VarAccess var = new VarAccess();
    public final RefAccess ref = new RefAccess();

    DCtxt(Kind kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    /** Adds child as the last child of this node. */
    DCtxt add(DCtxt child) {
        child.parent = this;
        children.add(child);
        return child;
    }

    /** The node that path names; for a choice, its selected option; null when there is none. */
    public DCtxt get(String path) {
        DCtxt node = resolve(path);
        return node != null && node.kind == Kind.CHOICE ? node.child(node.value) : node;
    }

    /** The i-th child (list entry, value), counted from 0; null past the end. */
    public DCtxt get(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    public List<DCtxt> getChildren() {
        return new ArrayList<>(children);
    }

    public List<DCtxt> getChildren(String path) {
        DCtxt node = get(path);
        return node == null ? null : node.getChildren();
    }

    /** Whether this node is still in the tree. */
    public boolean isExisting() {
        if (parent == null) {
            return kind == Kind.PROJECT;
        }
        return (parent.children.contains(this) || parent.definition == this) && parent.isExisting();
    }

    /** Whether path names a node, enabled or not. */
    public boolean isExisting(String path) {
        return resolve(path) != null;
    }

    public String getName() {
        return name;
    }

    public DCtxt getParent() {
        return parent;
    }

    public int getIndex() {
        return parent == null ? -1 : parent.children.indexOf(this);
    }

    /** A path that resolves to this node's definition: each list entry is replaced by "*". */
    public String getSchemaPath() {
        if (kind == Kind.ITEM || kind == Kind.MODULE || parent == null) {
            return kind == Kind.ITEM ? parent.getSchemaPath() : getPath();
        }
        return parent.getSchemaPath() + "/" + (parent.kind == Kind.LIST ? "*" : name);
    }

    /** The data path; a value of a multi-valued parameter is &lt;parameter path&gt;__&lt;index&gt;. */
    public String getPath() {
        switch (kind) {
        case PROJECT:
            return "";
        case MODULE:
            return DATA_ROOT + moduleType + "/ELEMENTS/" + name;
        case ITEM:
            return parent.getPath() + "__" + getIndex();
        default:
            return parent.getPath() + "/" + name;
        }
    }

    /** For "ASPath" the AS path, else the data path. */
    public String getPath(String pathType) {
        return "ASPath".equals(pathType) ? AS_PATH + shortNamePath() : getPath();
    }

    private String shortNamePath() {
        if (kind == Kind.MODULE) {
            return "/" + moduleType + "/" + name;
        }
        if (parent == null) {
            return "";
        }
        return kind == Kind.LIST || kind == Kind.ITEM ? parent.shortNamePath() : parent.shortNamePath() + "/" + name;
    }

    /** A parameter or value prints as &lt;path&gt;=&lt;value&gt;, any other node as its path. */
    @Override
    public String toString() {
        return kind == Kind.PARAM || kind == Kind.ITEM ? getPath() + "=" + value : getPath();
    }

    // ---- operations the service library stand-in uses ----

    /**
     * Writes value into the node at path: a parameter takes it, a multi-valued parameter appends it
     * when it is not there yet, a choice selects the option of that name. Writing a value into an
     * optional parameter enables it. Returns whether the write was done.
     */
    public boolean setValue(String path, String newValue) {
        DCtxt node = resolve(path);
        if (node == null) {
            return false;
        }
        switch (node.kind) {
        case PARAM:
            node.value = newValue;
            node.enabled |= newValue != null;
            return true;
        case MULTI:
            node.enabled |= newValue != null;
            for (DCtxt item : node.children) {
                if (newValue == null ? item.value == null : newValue.equals(item.value)) {
                    return true;
                }
            }
            node.var.addValue(newValue);
            return true;
        case CHOICE:
            if (newValue == null || node.child(newValue) == null) {
                return false;
            }
            node.value = newValue;
            return true;
        default:
            return false;
        }
    }

    /**
     * Takes back a write: a value of a multi-valued parameter is deleted, an enabled optional node
     * disabled, a parameter's value cleared. Returns whether anything changed.
     */
    public boolean unset() {
        if (kind == Kind.ITEM) {
            return remove();
        }
        if (optional && enabled) {
            enabled = false;
            return true;
        }
        if (kind == Kind.PARAM && value != null) {
            value = null;
            return true;
        }
        return false;
    }

    public boolean isImporterData() {
        return importerData;
    }

    public void setImporterData(boolean importerData) {
        this.importerData = importerData;
    }

    /** The module type of a module configuration, null for other nodes. */
    public String getModuleType() {
        return moduleType;
    }

    /** The AUTOSAR version of a module configuration, null for other nodes. */
    public String getAutosarVersion() {
        return autosarVersion;
    }

    /** The module configurations of that type in the project this node belongs to. */
    public List<DCtxt> getModules(String type) {
        List<DCtxt> modules = new ArrayList<>();
        for (DCtxt module : root().children) {
            if (type.equals(module.moduleType)) {
                modules.add(module);
            }
        }
        return modules;
    }

    // ---- internals ----

    /** The node that path names, a choice itself rather than its selected option. */
    private DCtxt resolve(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith(AS_PATH)) {
            String[] segments = path.substring(AS_PATH.length()).split("/");
            DCtxt node = segments.length < 3 ? null : root().module(segments[1], segments[2]);
            for (int i = 3; node != null && i < segments.length; i++) {
                node = node.shortNameChild(segments[i]);
            }
            return node;
        }
        if (path.startsWith(DATA_ROOT)) {
            String[] segments = path.substring(DATA_ROOT.length()).split("/", 4);
            DCtxt module = segments.length < 3 || !"ELEMENTS".equals(segments[1]) ? null
                    : root().module(segments[0], segments[2]);
            return module == null || segments.length == 3 ? module : module.resolve(segments[3]);
        }
        DCtxt node = this;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                node = node.child(segment);
                if (node == null) {
                    return null;
                }
            }
        }
        return node;
    }

    /** The child of that name; "*" is a list's definition; a choice also looks into its selection. */
    private DCtxt child(String childName) {
        if (kind == Kind.LIST && "*".equals(childName)) {
            return definition;
        }
        for (DCtxt c : children) {
            if (c.name != null && c.name.equals(childName)) {
                return c;
            }
        }
        if (kind == Kind.CHOICE && value != null && !value.equals(childName)) {
            DCtxt selected = child(value);
            return selected == null ? null : selected.child(childName);
        }
        return null;
    }

    /** The child of that short name, looking through lists into their entries. */
    private DCtxt shortNameChild(String shortName) {
        for (DCtxt c : children) {
            DCtxt found = c.kind == Kind.LIST ? c.child(shortName) : shortName.equals(c.name) ? c : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private DCtxt root() {
        return parent == null ? this : parent.root();
    }

    private DCtxt module(String type, String moduleName) {
        for (DCtxt module : getModules(type)) {
            if (module.name.equals(moduleName)) {
                return module;
            }
        }
        return null;
    }

    /** A copy of this node and everything below it, without importer marks. */
    DCtxt copy() {
        DCtxt copy = new DCtxt(kind, name);
        copy.value = value;
        copy.optional = optional;
        copy.enabled = enabled;
        if (definition != null) {
            copy.definition = definition.copy();
            copy.definition.parent = copy;
        }
        for (DCtxt c : children) {
            copy.add(c.copy());
        }
        return copy;
    }

    private boolean remove() {
        return parent != null && parent.children.remove(this);
    }

    /** Enabling a node that cannot be disabled is done already; disabling it is refused. */
    private boolean enable(boolean enable) {
        if (optional) {
            enabled = enable;
        }
        return optional || enable;
    }

    /** The host's XPath access; getAll supports as:modconf('&lt;type&gt;')[n]/&lt;path&gt;/*. */
    public class XPathAccess {
        public DCtxt get(String path) {
            return DCtxt.this.get(path);
        }

        public List<DCtxt> getAll(String path) {
            Matcher m = MODCONF.matcher(path);
            if (!m.matches()) {
                return null;
            }
            List<DCtxt> modules = getModules(m.group(1));
            int n = Integer.parseInt(m.group(2));
            DCtxt node = n < 1 || n > modules.size() ? null : modules.get(n - 1).get(m.group(3));
            return node == null ? null : node.getChildren();
        }
    }

    /** Container access. */
    public class CtrAccess {
        /** Adds an entry to this list, made from the list's definition. */
        public DCtxt addCtr(String entryName) {
            if (kind != Kind.LIST || definition == null) {
                return null;
            }
            DCtxt entry = add(definition.copy());
            entry.name = entryName;
            return entry;
        }

        public void move(int from, int to) {
            children.add(to, children.remove(from));
        }

        public boolean setEnable(String path, boolean enable) {
            DCtxt node = resolve(path);
            return node != null && node.enable(enable);
        }

        public boolean isEnabled(String path) {
            DCtxt node = resolve(path);
            return node != null && node.enabled;
        }

        public List<String> getChildNames(String path) {
            List<String> names = new ArrayList<>();
            DCtxt node = resolve(path);
            for (DCtxt c : node == null ? List.<DCtxt>of() : node.children) {
                names.add(c.name);
            }
            return names;
        }

        public String getName() {
            return name;
        }

        public void setName(String newName) {
            name = newName;
        }

        public void delete() {
            remove();
        }
    }

    /** Access to any node. */
    public class AnyAccess {
        public void delete() {
            remove();
        }

        /** For a list the name of its first entry, else the node's name. */
        public String getName() {
            if (kind == Kind.LIST) {
                return children.isEmpty() ? null : children.get(0).name;
            }
            return name;
        }

        public DCtxt get(String path) {
            return DCtxt.this.get(path);
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isEnabled(String path) {
            DCtxt node = resolve(path);
            return node != null && node.enabled;
        }

        public boolean setEnable(boolean enable) {
            return enable(enable);
        }

        public List<DCtxt> getEntries() {
            return getChildren();
        }

        public boolean isExisting(String path) {
            return DCtxt.this.isExisting(path);
        }
    }

    /** Parameter values. */
    public class VarAccess {
        public String getString(String path) {
            return getValue(path);
        }

        public String getValue(String path) {
            DCtxt node = DCtxt.this.get(path);
            return node == null ? null : node.value;
        }

        public String getValue() {
            return value;
        }

        /** The value as a number; 0 when there is none or it is not a number. */
        public double getFloat() {
            try {
                return Double.parseDouble(value);
            } catch (NullPointerException | NumberFormatException e) {
                return 0;
            }
        }

        /** Appends a value to this multi-valued parameter. */
        public void addValue(String newValue) {
            if (kind == Kind.MULTI) {
                add(new DCtxt(Kind.ITEM, null)).value = newValue;
            }
        }

        public void delete() {
            remove();
        }
    }

    /** Reference values. */
    public class RefAccess {
        public String getValue() {
            return value;
        }

        /** The node the reference at path points to, null when it is unset or does not resolve. */
        public DCtxt getRef(String path) {
            DCtxt node = resolve(path);
            return node == null || node.value == null ? null : node.get(node.value);
        }
    }
}
