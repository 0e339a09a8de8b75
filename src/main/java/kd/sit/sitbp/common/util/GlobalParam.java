package kd.sit.sitbp.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters held for the current thread.
 */
public class GlobalParam {
    /**
     * Each thread gets its own map on first use. The values stay with a reused thread until
     * remove() is called.
     */
    private static final ThreadLocal<Map<String, Object>> PARAMS = ThreadLocal.withInitial(HashMap::new);

    /**
     * Clears the parameters of the current thread.
     */
    public static void remove() {
        PARAMS.remove();
    }
}
