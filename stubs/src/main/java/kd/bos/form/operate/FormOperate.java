// Stand-in of the host (form platform): an operation invoked on a form.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public class FormOperate {
    private final String operateKey;
    private final String entityId;
    private final OperateOption option;
    private final IFormView view;
    private ListSelectedRowCollection listSelectedData;

    public FormOperate(String operateKey, String entityId, OperateOption option, IFormView view,
        ListSelectedRowCollection listSelectedData) {
        this.operateKey = operateKey;
        this.entityId = entityId;
        this.option = option;
        this.view = view;
        this.listSelectedData = listSelectedData;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getEntityId() {
        return entityId;
    }

    /**
     * The permission is checked on the operation's own entity.
     */
    public String getPermissionEntityId() {
        return entityId;
    }

    public OperateOption getOption() {
        return option;
    }

    public IFormView getView() {
        return view;
    }

    public ListSelectedRowCollection getListSelectedData() {
        return listSelectedData;
    }

    public void setListSelectedData(ListSelectedRowCollection listSelectedData) {
        this.listSelectedData = listSelectedData;
    }
}
