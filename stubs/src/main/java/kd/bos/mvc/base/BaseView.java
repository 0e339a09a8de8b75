// Stand-in of the host (form platform): a base data form; it opens the record of its parameter's pk id.
package kd.bos.mvc.base;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.IBillView;
import kd.bos.dataentity.OperateOption;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BaseView extends FormView implements IBillView {
    @Override
    protected void createData() {
        Object pkId = ((BillShowParameter) parameter).getPkId();
        if (pkId == null) {
            super.createData();
        } else {
            load(pkId);
        }
    }

    public void load(Object pkId) {
        loadData(new HRBaseServiceHelper(getEntityId()).queryOriginalOne("", pkId));
    }

    @Override
    public void setBillStatus(BillOperationStatus status) {
        ((BillShowParameter) parameter).setBillStatus(status);
    }

    /**
     * save and saveafteraudit store the data: save with the status its option's variable gives, if any, and
     * saveafteraudit as an audited record ("C"); refresh loads the stored record again and binds it again.
     */
    @Override
    protected void runOperation(String operateKey, OperateOption option) {
        if ("save".equals(operateKey) || "saveafteraudit".equals(operateKey)) {
            String status = "save".equals(operateKey) ? option.getVariableValue("status", null) : "C";
            if (status != null) {
                getModel().getDataEntity().set("status", status);
            }
            new HRBaseServiceHelper(getEntityId()).save(getModel().getDataEntity());
            getModel().setDataChanged(false);
        } else if ("refresh".equals(operateKey)) {
            long pkId = getModel().getDataEntity().getLong("id");
            if (pkId != 0L) {
                load(pkId);
            }
            updateView();
        }
    }
}
