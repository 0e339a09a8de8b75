// Stand-in of the host (form platform): user info; this process knows only its current user.
package kd.bos.servicehelper.user;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;

public class UserServiceHelper {
    public static Map<String, Object> getUserInfoByID(long userId) {
        if (userId != RequestContext.get().getCurrUserId()) {
            return null;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("id", userId);
        info.put("name", RequestContext.get().getUserName());
        return info;
    }
}
