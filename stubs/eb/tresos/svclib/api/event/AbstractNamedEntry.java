package eb.tresos.svclib.api.event;

import org.simpleframework.xml.Attribute;

/**
 * Stand-in for the service library's named request entry: the name is the XML attribute "name";
 * asPath records where the entry landed in the configuration.
 */
public abstract class AbstractNamedEntry {

    @Attribute(name = "name")
    private String name;

    @Attribute(name = "asPath", required = false)
    private String asPath;

    protected AbstractNamedEntry() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAsPath() {
        return asPath;
    }

    public void setAsPath(String asPath) {
        this.asPath = asPath;
    }

    @Override
    public String toString() {
        return name;
    }
}
