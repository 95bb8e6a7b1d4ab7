/*
 * Abstract ICacheAdOutLoader that stores the already-cached flag set by setAlreadyCached and
 * reports it from isAlreadyCached.
 */
package flow.frame.ad.opt;

import flow.frame.lib.IAdHelper;

/**
 * <br> ClassName:   flow.frame.ad.opt.SimpleCacheAdOutLoader
 */
public abstract class SimpleCacheAdOutLoader implements IAdHelper.ICacheAdOutLoader {
    private boolean mAlreadyCached;

    /**
     * Returns this so the call can be chained.
     */
    public SimpleCacheAdOutLoader setAlreadyCached(boolean alreadyCached) {
        mAlreadyCached = alreadyCached;
        return this;
    }

    @Override
    public boolean isAlreadyCached() {
        return mAlreadyCached;
    }
}
