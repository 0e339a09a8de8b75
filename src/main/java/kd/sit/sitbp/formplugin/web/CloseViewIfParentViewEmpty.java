/*
 * Cancels opening the form when its show parameter has no parent page id, so it can only open from
 * another page.
 */
package kd.sit.sitbp.formplugin.web;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;

public class CloseViewIfParentViewEmpty extends AbstractFormPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        String parentPageId = args.getFormShowParameter().getParentPageId();
        if (HRStringUtils.isEmpty(parentPageId)) {
            args.setCancel(true);
        }
    }
}
