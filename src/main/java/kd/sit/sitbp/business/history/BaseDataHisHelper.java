package kd.sit.sitbp.business.history;

import kd.bos.form.IFormView;

public class BaseDataHisHelper {
    /**
     * A history page is opened with the custom param "fromPage" = "fromHisAction".
     */
    public static boolean isHisPage(IFormView view) {
        // The literal comes first, so a missing "fromPage" param gives false.
        return "fromHisAction".equals(view.getFormShowParameter().getCustomParam("fromPage"));
    }

    /**
     * Any page not opened as a history page counts as the current list.
     */
    public static boolean isCurrList(IFormView view) {
        return !isHisPage(view);
    }
}
