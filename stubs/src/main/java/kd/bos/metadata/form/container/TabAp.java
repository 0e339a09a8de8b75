// Stand-in of the host (form platform): the metadata of a tab control, built at run time.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TabAp {
    private final Map<String, Object> control = new HashMap<>();
    private final List<TabPageAp> items = new ArrayList<>();

    public void setKey(String key) {
        control.put("key", key);
    }

    public void setTabStyle(int tabStyle) {
        control.put("tabStyle", tabStyle);
    }

    public void setGrow(int grow) {
        control.put("grow", grow);
    }

    public void setShrink(int shrink) {
        control.put("shrink", shrink);
    }

    public void setCanSlide(boolean canSlide) {
        control.put("canSlide", canSlide);
    }

    public void setCustomeStyles(String customeStyles) {
        control.put("customeStyles", customeStyles);
    }

    public void setHidden(boolean hidden) {
        control.put("hidden", hidden);
    }

    public void setVisible(String visible) {
        control.put("visible", visible);
    }

    public List<TabPageAp> getItems() {
        return items;
    }

    /**
     * The control's metadata as the client receives it: type "tab", its settings and its pages.
     */
    public Map<String, Object> createControl() {
        Map<String, Object> result = new HashMap<>(control);
        result.put("type", "tab");
        result.put("items", items.stream().map(TabPageAp::createControl).collect(Collectors.toList()));
        return result;
    }
}
