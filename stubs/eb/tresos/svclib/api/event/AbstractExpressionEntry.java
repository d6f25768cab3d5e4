package eb.tresos.svclib.api.event;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the service library's request entry whose values are evaluated against a base
 * context, which preprocess gives it.
 */
public abstract class AbstractExpressionEntry extends AbstractNamedEntry {

    private DCtxt baseCtxt;

    protected AbstractExpressionEntry() {
    }

    public DCtxt getBaseCtxt() {
        return baseCtxt;
    }

    /** Gives each entry ctxt as its base context; null entries give an empty collection. */
    public static <T extends AbstractExpressionEntry> Collection<T> preprocess(DCtxt ctxt, Collection<T> entries,
            APIOperationStatus status) {
        if (entries == null) {
            return new ArrayList<>();
        }
        for (T entry : entries) {
            ((AbstractExpressionEntry) entry).baseCtxt = ctxt;
        }
        return entries;
    }
}
