/*
 * Saves a base data record, then opens it in view status inside a parent page. It uses the primary
 * key returned by the save to load the record. The script then switches to edit, changes the name
 * and saves, printing the form's status, its visible toolbar buttons and the visible summary
 * fields after each step. print finds the summary form through the page id that the edit view
 * keeps in its page cache under "summaryPageId".
 */
package kd.sit.sitbp.example;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Plays the host's part: stores a base data record, shows its form in a parent page, edits its name and saves it,
 * printing the toolbar and the summary form the plug-ins show.
 */
public class SummaryExample {
    private static final String ENTITY = "example_basedata";

    public static void main(String[] args) {
        DynamicObject record = new DynamicObject(EntityMetadataCache.getDataEntityType(ENTITY));
        record.set("number", "SB-001");
        record.set("name", "养老保险基数");
        record.set("status", "A");
        record.set("enable", "1");
        // The key this save returns is the one the show parameter below uses, so the form loads
        // this same record.
        Object pkId = new HRBaseServiceHelper(ENTITY).save(record);

        FormShowParameter parentParameter = new FormShowParameter();
        parentParameter.setFormId("example_parent");
        FormView parent = FormView.show(parentParameter);
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(ENTITY);
        parameter.setPkId(pkId);
        parameter.setStatus(OperationStatus.VIEW);
        parent.showForm(parameter);
        // The page id is assigned to the parameter when showForm runs, so the shown view can only
        // be looked up after that call.
        FormView view = (FormView) parent.getView(parameter.getPageId());

        print("opened", view);
        // The steps run in order: view, then edit, then a name change on the model, then save. The
        // edit has to come first so that the name field can be set.
        view.invokeOperation("edit");
        print("after edit", view);
        view.getModel().setValue("name", "养老保险缴费基数");
        view.invokeOperation("save");
        print("after save", view);
    }

    private static void print(String step, FormView view) {
        // Only buttons whose key is visible are kept, joined in this fixed order, so the toolbar
        // line lists the buttons the current status shows.
        String buttons = Arrays.stream(new String[] {"advbar_modify", "advbar_save", "advbar_cancel",
            "advbar_modifyafteraudit", "advbar_saveafteraudit", "advbar_cancelafteraudit", "advbar_viewhis"})
            .filter(view::isVisible).collect(Collectors.joining(", "));
        FormView summary = (FormView) view.getView(view.getPageCache().get("summaryPageId"));
        DynamicObject data = summary.getModel().getDataEntity();
        // Every property of the summary's data type is checked, and only those whose key is
        // visible in the summary form are printed as name=value using getString.
        String fields = data.getDynamicObjectType().getProperties().stream().map(property -> property.getName())
            .filter(summary::isVisible).map(name -> name + "=" + data.getString(name))
            .collect(Collectors.joining(", "));
        System.out.println(step + ": status " + view.getStatus() + ", toolbar [" + buttons + "]");
        System.out.println(step + ": summary [" + fields + "]");
    }
}
