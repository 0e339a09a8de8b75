// Stand-in of the host (form platform): a logger, handed on to SLF4J.
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {
    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void error(Object message) {
        logger.error(String.valueOf(message));
    }

    public void error(String message, Throwable error) {
        logger.error(message, error);
    }
}
