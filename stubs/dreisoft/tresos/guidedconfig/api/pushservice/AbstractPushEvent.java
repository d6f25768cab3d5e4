package dreisoft.tresos.guidedconfig.api.pushservice;

/**
 * Stand-in for the host tool's push event: the type that push operations are invoked with.
 */
public abstract class AbstractPushEvent {
}
