// Stand-in of the host (form platform): the operation log, kept in memory and written to the log.
package kd.bos.servicehelper.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogServiceHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(LogServiceHelper.class);
    private static final List<String[]> ENTRIES = new CopyOnWriteArrayList<>();

    public static void addLog(String entityNumber, String opName, String message) {
        ENTRIES.add(new String[] {entityNumber, opName, message});
        LOGGER.info("operation log: {} {} {}", entityNumber, opName, message);
    }

    /**
     * Entries as {entity, operation name, message}, oldest first.
     */
    public static List<String[]> getLogs() {
        return ENTRIES;
    }
}
