// Stand-in of the host (form platform): new unique ids.
package kd.bos.servicehelper;

import java.util.UUID;

public class DBServiceHelper {
    public static String genStringId() {
        return UUID.randomUUID().toString();
    }
}
