// Stand-in of the host (form platform): a text by language name.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;

public class LocaleString extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

    public LocaleString() {
    }

    public LocaleString(String text) {
        put(RequestContext.get().getLang().name(), text);
    }

    public static LocaleString fromMap(Map<String, String> texts) {
        LocaleString localeString = new LocaleString();
        if (texts != null) {
            localeString.putAll(texts);
        }
        return localeString;
    }

    @Override
    public String toString() {
        return get(RequestContext.get().getLang().name());
    }
}
