package eb.tresos.svclib.api.pushservice;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the service library's managed entries of one service: the containers the service
 * created or fills.
 */
public class ServiceManagedEntries {

    private final List<DCtxt> entries = new ArrayList<>();

    public boolean add(DCtxt entry) {
        return entry != null && !entries.contains(entry) && entries.add(entry);
    }
}
