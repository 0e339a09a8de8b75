/*
 * Tests the empty-card page "sitbp_nullpage". Its label is the page name with a prefix that
 * changes when the "status" param is "E". Clicking newlabel either shows the form named by
 * "pageNumber" in the parent's container "pageKey", or only shows an error when the user lacks
 * function permission. In the permitted case, the current user is granted the permission first and
 * the parent's "pageids" map is seeded. The click then records the new page id in that map under
 * the form id.
 */
package kd.sit.sitbp.formplugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.cache.HRPageCache;

public class NullPagePluginTest {
    private static final Map<String, String> PAGE_NAME = Collections.singletonMap("zh_CN", "参保信息");

    @Test
    public void addOpensTheInfoPageInTheParentWhenPermitted() {
        // Grants the current user the function permission that the click checks for test_hisblock,
        // so the info page may be shown.
        PermissionServiceHelper.grantFunctionPermission(RequestContext.get().getCurrUserId(), "17/+CT1QBPNP",
            "test_hisblock", "47156aff000000ac");
        FormView parent = Forms.parent();
        // The "pageids" map must already exist in the parent's page cache, because the click adds
        // the new page id to it.
        new HRPageCache(parent).put("pageids", new HashMap<>());
        FormView nullPage = Forms.open(parent, new FormShowParameter(), "sitbp_nullpage", "pageName", PAGE_NAME,
            "pageKey", "infoflex", "pageNumber", "test_hisblock");
        assertEquals("暂无参保信息", ((Label) nullPage.getControl("cardname")).getText());

        nullPage.click("newlabel");

        // Index 1, because the parent's first shown form is the null page itself.
        FormShowParameter info = parent.getShownForms().get(1);
        assertEquals("test_hisblock", info.getFormId());
        assertEquals("infoflex", info.getOpenStyle().getTargetKey());
        assertTrue(parent.getView(info.getPageId()) instanceof FormView);
        assertEquals(info.getPageId(), new HRPageCache(parent).get("pageids", Map.class).get("test_hisblock"));
        // Once the info page is shown, its target container is set to not collapsible.
        assertEquals(Boolean.FALSE, parent.getControlMetadata("infoflex").get("collapsible"));
    }

    @Test
    public void addWithoutPermissionOnlyTellsTheUser() {
        // Status "E" changes the label prefix, so the card text differs from the default case.
        FormView nullPage = Forms.open("sitbp_nullpage", "pageName", PAGE_NAME, "status", "E",
            "pageKey", "infoflex", "pageNumber", "test_nopermission");
        assertEquals("无参保信息", ((Label) nullPage.getControl("cardname")).getText());

        nullPage.click("newlabel");

        // Without permission, only an error naming the object and the operation is shown. The
        // parent still shows no form besides the null page.
        assertEquals("error: 您没有业务对象[参保信息]的[新增]操作的功能权限。", nullPage.getMessages().get(0));
        assertEquals(1, ((FormView) nullPage.getParentView()).getShownForms().size());
    }
}
