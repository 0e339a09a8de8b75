/*
 * Splits a list operation into batches behind a modal progress form. invokeBatchOp runs in an
 * operation's before-do step. When the selection is larger than the batch size, it cancels the
 * operation and opens this form with the entity, operation key, primary keys, rows, option
 * variables and batch size as custom parameters. The progress bar's ticks drive onProgress: the
 * first tick starts an OpBatchExecuter on a shared pool and keeps its task id in the page cache,
 * and later ticks read that task's status. On completion the parent operation is invoked again
 * with batchop_completed set, so invokeBatchOp lets it run. Closing is blocked until the task
 * finishes, and page release clears or cancels the task, releases mutexes and refreshes the
 * parent.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.Collection;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.OpBatchExecuter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.param.ParameterReader;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.servicehelper.MutexServiceHelper;
import kd.sit.sitbp.common.enums.SInsuranceInfoEnum;

public class SITOpBatchExecutePlugin extends AbstractFormPlugin implements ProgresssListener {

    private static final Log log = LogFactory.getLog(SITOpBatchExecutePlugin.class);

    private static final String FORMID_OPBATCHEXECUTE = "bos_opbatchexecute";

    /**
     * Custom parameter keys that showOpBatchForm writes and the private getters read back; both
     * sides must use the same key.
     */
    private static final String CUSTPARAM_ENTITYNUMBER = "entitynumber";
    private static final String CUSTPARAM_OPKEY = "opkey";
    private static final String CUSTPARAM_PKIDS = "pkids";
    private static final String CUSTPARAM_LISTSELECTEDROWS = "listselectedrows";
    private static final String CUSTPARAM_OPERATEOPTION = "operateoption";
    private static final String CUSTPARAM_BATCHSIZE = "batchsize";
    private static final String CUSTPARAM_PERMISSIONENTITYID = "permissionentityid";

    private static final String KEY_PROGRESSBAR = "progressbarap";
    private static final String KEY_LBLPROGRESS = "lblprogress";

    /**
     * Page cache key for the executor task id; a blank value means no task has been started yet.
     */
    private static final String CACHEKEY_TASKID = "taskid";

    /**
     * Option variable names read by releaseMutex; release happens only when NEED_RELEASE_MUTEX
     * holds the string "true".
     */
    public static final String NEED_RELEASE_MUTEX = "NeedReleaseMutex";
    public static final String MUTEX_ENTITY_NUMBER = "MutexEntityNumber";
    public static final String MUTEX_ENTITY_PKIDS = "MutexEntityPKIds";

    /**
     * Option variable that may name the form to open; showOpBatchForm falls back to
     * sitbp_defaultbatchexecute.
     */
    public static final String OP_BATCH_EXECUTE_META = "OpBatchExecuteMeta";

    /**
     * Static pool of size 4, shared by every page that uses this plugin, so batch tasks from
     * different pages compete for the same threads.
     */
    private static final ThreadPool PREPARE_POOL = ThreadPools.newFixedThreadPool("SITBP_OpBatch_MultiThreadTaskExecutor", 4);

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        FormShowParameter p = args.getFormShowParameter();
        // 如果 parentPageId 为空, 则取消打开
        String parentPageId = p.getParentPageId();
        // The completion, error and release paths all act on the parent view, so the form is not
        // opened without a parent page id.
        if (HRStringUtils.isEmpty(parentPageId)) {
            args.setCancel(true);
        }
    }

    /**
     * Example: with a batch size of 100, 250 selected rows open the batch form and cancel the
     * operation, while 80 rows run normally. A batch size of 0 or less never splits.
     */
    public static void invokeBatchOp(BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();
        ListSelectedRowCollection listSelectedData = args.getListSelectedData();
        // A null selection becomes an empty collection, so the size check below works and the
        // operate always holds a non-null selection.
        if (listSelectedData == null) {
            listSelectedData = new ListSelectedRowCollection();
        }
        formOperate.setListSelectedData(listSelectedData);
        // complete() invokes the operation again with batchop_completed=true; this check stops
        // that second pass from opening another batch form.
        boolean batchFinish = isBatchFinish(formOperate);
        int batchCount = getBatchSize(formOperate);
        boolean needSplitBatch = batchCount > 0
                && batchCount < formOperate.getListSelectedData().size();
        if (batchFinish || !needSplitBatch) {
            return;
        }
        showOpBatchForm(formOperate, batchCount);
        // Cancelling stops the original operation from also running on the whole selection.
        args.setCancel(true);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        ProgressBar progressBar = this.getView().getControl(KEY_PROGRESSBAR);
        // With this listener in place, each progress-bar tick calls onProgress, which drives the
        // whole task.
        progressBar.addProgressListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The bar is started only after data binding, once the custom parameters are available to
        // start().
        this.start();
    }

    @Override
    public void onProgress(ProgressEvent event) {
        // 任务id
        String taskId = this.getTaskId();
        // A blank task id means this is the first tick. The task is created and started, and its
        // status is read from the next tick on.
        if (StringUtils.isBlank(taskId)) {
            // 如果TaskId不存在,说明初始化完成,准备执行任务
            taskId = DBServiceHelper.genStringId();
            OpBatchExecuter opBatchExecuter = new OpBatchExecuter(taskId, getEntityNumber(), getOpKey(), getPKIds(),
                    getOption(), getBatchSize());
            opBatchExecuter.setListSelectedRows(getListSelectedRows());
            PREPARE_POOL.execute(opBatchExecuter);
            // 保存TaskId下次回调时参数
            this.setTaskId(taskId);
            return;
        }
        // 是否完成
        boolean completed = OpBatchExecuter.isCompleted(taskId);
        // 是否运行结束
        boolean finished = OpBatchExecuter.isFinished(taskId);
        // 是否需要交互
        boolean isInteraction = OpBatchExecuter.isInteraction(taskId);
        // 是否执行错误
        boolean isError = OpBatchExecuter.isError(taskId);
        ProgressBar progressBar = this.getControl(KEY_PROGRESSBAR);
        if (completed) {
            // 完成并返回操作
            this.complete();
            // 停止执行回调
            progressBar.stop();
        } else if (isError) {
            // 显示错误
            IFormView parentView = this.getView().getParentView();
            String errMsg = OpBatchExecuter.getErrorMessage(taskId);
            // 提示错误
            parentView.showErrMessage(errMsg, "");
            // The error message is set on the parent view, so the parent's pending actions are
            // sent to the client before this form closes.
            this.getView().sendFormAction(getView().getParentView());
            this.getView().close();
            // 停止执行回调
            progressBar.stop();
        } else if (isInteraction) {
            // 是否交互
            // 设置未完成
            OpBatchExecuter.setFinished(taskId, false);
            // 重置查询交互状态
            OpBatchExecuter.setInteraction(taskId, false);
            // 继续执行
            this.interaction();
        } else if (finished) {
            // 执行单批完成后
            this.getView().close();
            // 停止执行回调
            progressBar.stop();
        } else {
            // 更新进度条
            int progress = OpBatchExecuter.getProgress(taskId);
            String progressTip = OpBatchExecuter.getProgressTip(taskId);
            // A reading at or above PERCENTAGE_ALL is shown as PERCENTAGE_ALL_DELAY while the task
            // is still neither completed nor finished.
            if (progress >= BasicProcessPlugin.PERCENTAGE_ALL) {
                progress = BasicProcessPlugin.PERCENTAGE_ALL_DELAY;
            }
            event.setProgress(progress);
            // 提示当前任务执行情况
            if (StringUtils.isNotBlank(progressTip)) {
                setProgressTip(progressTip);
            }
        }
    }

    /**
     * 关闭前事件 任务未结束时禁止关闭
     */
    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        super.beforeClosed(event);
        // 是否允许关闭
        boolean taskFinished = isTaskFinished();
        if (!taskFinished) {
            event.setCancel(true);
        }
    }

    /**
     * 关闭时触发 更新界面/释放互斥缓存
     */
    @Override
    public void pageRelease(EventObject e) {
        String taskId = this.getTaskId();
        // A finished task only has its cached status cleared. An unfinished one is flagged for
        // cancellation instead, because the executor may still be running on the pool.
        if (isTaskFinished()) {
            OpBatchExecuter.clearCache(taskId);
        } else {
            OpBatchExecuter.setCancel(taskId, true);
        }
        // 释放互斥
        releaseMutex();
        if (this.getView().getParentView() != null) {
            this.getView().getParentView().invokeOperation("refresh");
        }
    }

    // ~ Private method

    /**
     * 进度条开始
     */
    private void start() {
        String entityNumber = this.getEntityNumber();
        // Without an entity number the bar is never started, so onProgress is never called and no
        // task runs.
        if (StringUtils.isBlank(entityNumber)) {
            return;
        }
        ProgressBar progressBar = this.getView().getControl(KEY_PROGRESSBAR);
        progressBar.start();
        // 加载进度条 执行中***
        this.setProgressTip(SInsuranceInfoEnum.COMMON_BATCH_OP_TIPS.getErrInfo());
    }

    /**
     * 进度条交互
     */
    private void interaction() {
        // Every interaction prompt is answered automatically by setting option variable "sponsor"
        // to Yes.
        continueExecute("sponsor", MessageBoxResult.Yes.toString());
    }

    /**
     * 继续执行
     *
     * @param sponsor           调用方UUID
     * @param interactionResult 调用方返回值
     */
    private void continueExecute(final String sponsor, final String interactionResult) {
        // 任务id
        String taskId = this.getTaskId();
        // A new executor is built under the existing task id, so it continues that task's status
        // rather than starting a fresh one. Its interaction option is a copy of the rebuilt option
        // with the answer added.
        OpBatchExecuter opBatchExecuter = new OpBatchExecuter(taskId, getEntityNumber(), getOpKey(), getPKIds(),
                getOption(), getBatchSize());
        opBatchExecuter.setListSelectedRows(getListSelectedRows());
        OperateOption interactionOption = getOption().copy();
        interactionOption.setVariableValue(sponsor, interactionResult);
        opBatchExecuter.setInteractionOption(interactionOption);
        PREPARE_POOL.execute(opBatchExecuter);
    }

    /**
     * 完成方法
     */
    private void complete() {
        // 回传结果并关闭页面。
        String taskId = this.getTaskId();
        String result = OpBatchExecuter.getOperationResult(taskId);
        // A blank result skips the second invocation; the page still closes.
        if (StringUtils.isNotBlank(result)) {
            // getOption rebuilds the original variables. Adding batchop_completed=true makes
            // invokeBatchOp return early, so the parent operation runs instead of opening another
            // batch form.
            OperateOption option = getOption();
            option.setVariableValue("batchop_result", result);
            option.setVariableValue("batchop_completed", String.valueOf(true));
            this.getView().getParentView().invokeOperation(getOpKey(), option);
            //同步客户端的parentView
            this.getView().sendFormAction(this.getView().getParentView());
        }
        this.getView().close();
    }

    private String getTaskId() {
        return this.getPageCache().get(CACHEKEY_TASKID);
    }

    private void setTaskId(String taskId) {
        this.getPageCache().put(CACHEKEY_TASKID, taskId);
    }

    private String getEntityNumber() {
        return (String) this.getView().getFormShowParameter().getCustomParam(CUSTPARAM_ENTITYNUMBER);
    }

    protected String getOpKey() {
        return (String) this.getView().getFormShowParameter().getCustomParam(CUSTPARAM_OPKEY);
    }

    /**
     * Integer keys are widened to Long, so 5 and 5L end up as one entry. The LinkedHashSet keeps
     * the original order and drops duplicates.
     */
    private Set<Object> getPKIds() {
        List<Object> ids = (List<Object>) this.getView().getFormShowParameter().getCustomParam(CUSTPARAM_PKIDS);
        // Integer主键统一转为Long
        Set<Object> set = new LinkedHashSet<>(16);
        for (Object id : ids) {
            if (id instanceof Integer) {
                set.add(((Integer) id).longValue());
            } else {
                set.add(id);
            }
        }
        return set;
    }

    private ListSelectedRowCollection getListSelectedRows() {
        String str = (String) this.getView().getFormShowParameter().getCustomParam(CUSTPARAM_LISTSELECTEDROWS);
        // A blank parameter gives an empty collection rather than null.
        if (StringUtils.isBlank(str)) {
            return new ListSelectedRowCollection();
        }
        return SerializationUtils.fromJsonString(str, ListSelectedRowCollection.class);
    }

    /**
     * A new option is built on each call from the passed variables, so changes to a returned
     * option are not kept between calls.
     */
    protected OperateOption getOption() {
        OperateOption option = OperateOption.create();
        Map<String, String> vars =
                (Map<String, String>) this.getView().getFormShowParameter().getCustomParam(CUSTPARAM_OPERATEOPTION);
        if (vars != null) {
            for (Map.Entry<String, String> entry : vars.entrySet()) {
                option.setVariableValue(entry.getKey(), entry.getValue());
            }
        }
        // Set after the loop, so this value replaces any "permissionentityid" entry from the
        // variables map.
        option.setVariableValue("permissionentityid",
                (String) this.getView().getFormShowParameter().getCustomParam(CUSTPARAM_PERMISSIONENTITYID));
        return option;
    }

    private int getBatchSize() {
        return (Integer) this.getView().getFormShowParameter().getCustomParam(CUSTPARAM_BATCHSIZE);
    }

    /**
     * 加载文本为xx中
     *
     * @param text 显示的文本
     */
    private void setProgressTip(String text) {
        Label lblTip = this.getControl(KEY_LBLPROGRESS);
        lblTip.setText(text);
    }

    /**
     * 任务是否完成(任务是否结束返回给前台或者进入批处理)
     *
     * @return true : 完成<br>
     *         false: 未完成
     */
    protected boolean isTaskFinished() {
        String taskId = this.getTaskId();
        // Returns false before the first tick, which keeps beforeClosed blocking until a task
        // exists and reports finished.
        return StringUtils.isNotBlank(taskId) && OpBatchExecuter.isFinished(taskId);
    }

    /**
     * 窗口页面关闭后,释放互斥缓存
     */
    private void releaseMutex() {
        // The primary keys arrive as a Base64-serialized collection, and each one is released
        // under this operation's key. Exceptions are only logged, so pageRelease still goes on to
        // refresh the parent.
        Map<String, String> variables = getOption().getVariables();
        try {
            if (variables != null && Boolean.TRUE.toString().equals(variables.get(NEED_RELEASE_MUTEX))) {
                String mutexEntityNumber = variables.get(MUTEX_ENTITY_NUMBER);
                String mutexEntityPKIds = variables.get(MUTEX_ENTITY_PKIDS);

                if (StringUtils.isNotBlank(mutexEntityNumber) && StringUtils.isNotBlank(mutexEntityPKIds)) {
                    Collection<?> mutexEntityPKIdArr =
                            (Collection<?>) SerializationUtils.deSerializeFromBase64(mutexEntityPKIds);
                    if (mutexEntityPKIdArr != null) {
                        for (Object mutexEntityPKId : mutexEntityPKIdArr) {
                            MutexServiceHelper.release(mutexEntityNumber, String.valueOf(mutexEntityPKId), getOpKey());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            log.error("SITOpBatchExecutePlugin#releaseMutex, error info is: ", ex);
        }

    }

    // ~Public method

    /**
     * 判断当前动作是否为"批处理(设置上级窗口)"，即是否批处理完成。
     *
     * @param formOperate FormOperate <动作执行器>
     * @return true:完成<br>
     *         false：未完成
     */
    public static boolean isBatchFinish(FormOperate formOperate) {
        // A missing variable defaults to "false", so any operation not invoked again by complete()
        // counts as not finished.
        String completed = formOperate.getOption().getVariableValue("batchop_completed", String.valueOf(false));
        return Boolean.parseBoolean(completed);
    }

    /**
     * 获取单批执行的条数.
     *
     * @param formOperate FormOperate <动作执行器>
     * @return 执行条数
     */
    public static int getBatchSize(FormOperate formOperate) {
        // The batch size comes from the first of three sources found. Example: option variable
        // batchop_batchsize "50" gives 50. Otherwise the bill parameter opbatchcount is used, and
        // if both are absent the result is 100.
        String variableValue = formOperate.getOption().getVariableValue("batchop_batchsize", null);
        if (StringUtils.isNotBlank(variableValue)) {
            return Integer.parseInt(variableValue);
        }

        DynamicObject billParamObj = ParameterReader.getBillParameter(formOperate.getEntityId());
        // The property is checked before reading, since not every bill parameter object defines
        // opbatchcount.
        return (billParamObj != null && billParamObj.getDataEntityType().getProperties().containsKey("opbatchcount")
                && billParamObj.get("opbatchcount") != null) ? (int) billParamObj.get("opbatchcount") : 100;

    }

    /**
     * 打开批量执行页面
     *
     * @param formOperate 动作执行器
     * @param batchCount  单批执行条数
     */
    public static FormShowParameter showOpBatchForm(FormOperate formOperate, int batchCount) {
        FormShowParameter formShowParameter = new FormShowParameter();
        // 获取批处理动态表单元数据
        String formId = formOperate.getOption().getVariableValue(OP_BATCH_EXECUTE_META, "sitbp_defaultbatchexecute");
        formShowParameter.setFormId(formId);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.getCustomParams().put(CUSTPARAM_ENTITYNUMBER, formOperate.getEntityId());
        formShowParameter.getCustomParams().put(CUSTPARAM_OPKEY, formOperate.getOperateKey());
        ListSelectedRowCollection listSelectedData = formOperate.getListSelectedData();
        if (listSelectedData == null) {
            listSelectedData = new ListSelectedRowCollection();
        }
        // Primary keys are collected in selection order with duplicates removed before being
        // stored as an array.
        Set<Object> pkIds = listSelectedData.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toCollection(LinkedHashSet::new));
        formShowParameter.getCustomParams().put(CUSTPARAM_PKIDS, pkIds.toArray());
        formShowParameter.getCustomParams().put(CUSTPARAM_LISTSELECTEDROWS,
                SerializationUtils.toJsonString(formOperate.getListSelectedData()));
        // The option variables travel as a plain map, and getOption turns them back into an
        // OperateOption on the batch form.
        formShowParameter.getCustomParams().put(CUSTPARAM_OPERATEOPTION, formOperate.getOption().getVariables());
        formShowParameter.getCustomParams().put(CUSTPARAM_BATCHSIZE, batchCount);
        formShowParameter.getCustomParams().put(CUSTPARAM_PERMISSIONENTITYID, formOperate.getPermissionEntityId());
        formShowParameter.getCustomParams().put("beginOpBatch", Boolean.TRUE);
        IFormView formView = formOperate.getView();
        // Without an operate view no form is shown, but the built parameter is still returned.
        if (formView != null) {
            String appId = formView.getFormShowParameter().getServiceAppId();
            formShowParameter.setAppId(appId);
            formView.showForm(formShowParameter);
        }
        return formShowParameter;
    }

}
