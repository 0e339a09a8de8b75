package kd.sit.sitbp.formplugin.web;

import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * A caller's list plug-in: its audit runs in batches; the operations done are noted in the page cache "done".
 */
public class BatchCallerList extends AbstractListPlugin {
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Only audit runs in batches. Other operations run as usual.
        if ("audit".equals(((FormOperate) args.getSource()).getOperateKey())) {
            SITOpBatchExecutePlugin.invokeBatchOp(args);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        FormOperate operate = (FormOperate) args.getSource();
        String done = getPageCache().get("done");
        // Entries are "key result" joined by "; ". An operation with no batch result adds its key
        // and a trailing space.
        getPageCache().put("done", (done == null ? "" : done + "; ") + operate.getOperateKey() + " "
            + operate.getOption().getVariableValue("batchop_result", ""));
    }
}
