// Stand-in of the host (form platform): function permissions, granted in memory; none are held by default.
package kd.bos.servicehelper.permission;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionServiceHelper {
    private static final Set<String> GRANTS = ConcurrentHashMap.newKeySet();

    /**
     * The administrator grants a user a function permission on an entity of an application.
     */
    public static void grantFunctionPermission(long userId, String appId, String entityNumber, String permItemId) {
        GRANTS.add(userId + "|" + appId + "|" + entityNumber + "|" + permItemId);
    }

    public static boolean checkFunctionPermission(long userId, String appId, String entityNumber, String permItemId) {
        return GRANTS.contains(userId + "|" + appId + "|" + entityNumber + "|" + permItemId);
    }
}
