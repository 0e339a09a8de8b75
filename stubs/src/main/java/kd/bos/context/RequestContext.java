// Stand-in of the host (form platform): the one session of this process and its current user.
package kd.bos.context;

import kd.bos.lang.Lang;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return 1L;
    }

    public String getUserName() {
        return "administrator";
    }

    public Lang getLang() {
        return Lang.zh_CN;
    }
}
