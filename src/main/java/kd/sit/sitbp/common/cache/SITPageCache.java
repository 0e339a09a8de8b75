package kd.sit.sitbp.common.cache;

import kd.bos.form.IFormView;
import kd.hr.hbp.common.cache.HRPageCache;

/**
 * Typed values in the view's page cache, kept as JSON text.
 */
public class SITPageCache extends HRPageCache {
    /**
     * Only the constructor is declared here. All reading and writing comes from HRPageCache.
     */
    public SITPageCache(IFormView view) {
        super(view);
    }
}
