// Stand-in of the host's HR base layer: typed values in a view's page cache, kept as JSON text.
package kd.hr.hbp.common.cache;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public class HRPageCache {
    private final IPageCache pageCache;

    public HRPageCache(IFormView view) {
        pageCache = view.getPageCache();
    }

    public <T> T get(String key, Class<T> type) {
        String json = pageCache.get(key);
        return json == null ? null : SerializationUtils.fromJsonString(json, type);
    }

    public void put(String key, Object value) {
        pageCache.put(key, SerializationUtils.toJsonString(value));
    }

    public void remove(String key) {
        pageCache.remove(key);
    }
}
