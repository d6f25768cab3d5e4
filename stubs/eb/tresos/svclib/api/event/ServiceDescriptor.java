package eb.tresos.svclib.api.event;

/**
 * Stand-in for the service library's service descriptor: name, version, description and the
 * AUTOSAR version of a provided service.
 */
public class ServiceDescriptor {

    private final String name;
    private final int version;
    final String description;
    private final String autosarVersion;

    public ServiceDescriptor(String name, int version, String description, String autosarVersion) {
        this.name = name;
        this.version = version;
        this.description = description;
        this.autosarVersion = autosarVersion;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    /** The number before the first dot of the AUTOSAR version, e.g. 4 for "4.0". */
    public int getAutosarMajorVersion() {
        return Integer.parseInt(autosarVersion.split("\\.")[0]);
    }
}
