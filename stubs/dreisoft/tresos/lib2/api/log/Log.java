package dreisoft.tresos.lib2.api.log;

/**
 * Stand-in for the host tool's error log: writes to standard error.
 */
public class Log {

    public static void log(Throwable t) {
        System.err.println("LOG: " + t);
    }
}
