/*
 * Drives an editable base-data form that keeps history versions. On every data bind it picks a
 * read-only layout and a toolbar set from the record, the opener's custom parameters and the page
 * cache. The edit, modify-after-audit, save and save-after-audit operations are refused when the
 * opener-supplied main record status no longer matches the stored one. Edit and modify-after-audit
 * also take a network data mutex and a calculation view lock. Those locks are released when a
 * read-only layout is shown, on refresh, after a successful save, or when the page is released.
 * Cancel either refreshes a saved record in view mode or swaps an unsaved page for an empty
 * placeholder page in the parent container.
 */
package kd.sit.sitbp.formplugin.web.newhismodel;

import java.io.IOException;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.IBillView;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mutex.DataMutex;
import kd.bos.mvc.base.BaseView;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.basecal.BaseCalMutexUtils;
import kd.sit.sitbp.business.history.BaseDataHisHelper;
import kd.sit.sitbp.common.cache.SITPageCache;
import kd.sit.sitbp.common.util.SITStringUtils;

public class SITNewHisBlockBaseDataCommEdit extends AbstractBasePlugIn {

    private static final String ADVBAR_MODIFYAFTERAUDIT = "advbar_modifyafteraudit";
    private static final String MODIFY_AFTER_AUDIT = "modifyafteraudit";
    private static final String ADVBAR_VIEWHIS = "advbar_viewhis";
    private static final String ADVBAR_CANCELAFTERAUDIT = "advbar_cancelafteraudit";
    private static final String ADVBAR_CANCEL = "advbar_cancel";
    private static final String ADVBAR_SAVE = "advbar_save";
    private static final String ADVBAR_SAVEAFTERAUDIT = "advbar_saveafteraudit";
    private static final String ADVBAR_MODIFY = "advbar_modify";
    private static final String SAVE = "save";
    private static final String SAVEAFTERAUDIT = "saveafteraudit";
    private static final String EDIT = "edit";
    /**
     * A non-empty page-cache value under this key makes itemClick ignore both cancel buttons.
     */
    public static final String PROPERTY_CHANGED_CONFIRM = "propertyChangedConfirm";
    /**
     * Page-cache key that holds the primary key of the record this page has locked. It is written
     * only once both locks are granted, and pageRelease reads it to know what to free.
     */
    private static final String PKID = "pkid";
    /**
     * Any Boolean stored under this key, even false, because only null is tested, stops
     * removeMutexLock from releasing anything.
     */
    private static final String CACHE_NO_RELEASE_MUTEX_LOCK = "noreleaseLock";
    private static final Log logger = LogFactory.getLog(SITNewHisBlockBaseDataCommEdit.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Only items of the toolbar registered here reach itemClick.
        this.addItemClickListeners(new String[]{"advtoolbar"});
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String key = evt.getItemKey();
        switch (key) {
        case ADVBAR_CANCEL:
        case ADVBAR_CANCELAFTERAUDIT:
            // A confirmation pending under PROPERTY_CHANGED_CONFIRM makes both cancel buttons do
            // nothing here.
            if (HRStringUtils.isNotEmpty(this.getPageCache().get(PROPERTY_CHANGED_CONFIRM))) {
                return;
            }
            IDataModel dataModel = this.getModel();
            IFormView view = this.getView();
            // With unsaved changes the user must confirm discarding them, and the dialog shows the
            // model's change description. Without changes the cancel goes through at once.
            if (dataModel.getDataChanged()) {
                showChangeForm(view, this, dataModel.getChangeDesc());
            } else {
                showCancelPage();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shows a discard-changes confirmation whose answer comes back to the given plugin's
     * confirmCallBack under the id "continue_close". The Cancel and Yes results get custom button
     * captions, so Yes means discard and Cancel means return to editing.
     */
    public static void showChangeForm(IFormView view, IFormPlugin plugin, String desc) {
        ConfirmCallBackListener confirmCallBack = new ConfirmCallBackListener("continue_close", plugin);
        Map<Integer, String> btnNameMaps = new HashMap<>(2);
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
                ResManager.loadKDString("返回编辑", "SITNewHisBlockBaseDataCommEdit_2", "sit-sitbp-formplugin",
                        new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(),
                ResManager.loadKDString("直接取消", "SITNewHisBlockBaseDataCommEdit_3", "sit-sitbp-formplugin",
                        new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        String question = ResManager.loadKDString("检测到您有更改内容，是否不保存直接取消？",
                "SITNewHisBlockBaseDataCommEdit_4", "sit-sitbp-formplugin", new Object[0]);
        String warning = ResManager.loadKDString("若不保存，将丢失这些更改。", "SITNewHisBlockBaseDataCommEdit_5",
                "sit-sitbp-formplugin", new Object[0]);
        // The question and the warning are joined into one message, and desc is passed as the
        // dialog's detail text.
        String message = question + "\\r\\n" + warning;
        view.showConfirm(message, desc, options, ConfirmTypes.Save, confirmCallBack, btnNameMaps);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        switch (callBackId) {
        case "continue_close":
            MessageBoxResult result = messageBoxClosedEvent.getResult();
            // Only Yes discards the edits. Any other result just closes the dialog and leaves the
            // page in edit. Clearing dataChanged first means the model no longer reports the
            // discarded edits during the refresh that follows.
            if (result == MessageBoxResult.Yes) {
                this.getModel().setDataChanged(false);
                showCancelPage();
            }
            break;
        default:
            break;
        }
    }

    /**
     * The id decides the cancel path. A saved record, such as id 1001, is refreshed in view mode.
     * A record never saved has id 0, and this page is replaced by the placeholder page.
     */
    private void showCancelPage() {
        long pkId = this.getModel().getDataEntity().getLong("id");
        if (pkId != 0) {
            // Dropping the flag lets setViewStatus apply its normal rules on the rebind after
            // refresh instead of returning early and keeping the edit layout.
            new SITPageCache(this.getView()).remove("ismodify");
            this.getView().setStatus(OperationStatus.VIEW);
            this.getView().invokeOperation("refresh");
        } else {
            insertNullPage();
        }
    }

    /**
     * Opens form "sitbp_nullpage" in the parent container named by the pageKey custom parameter
     * and hands it this page's custom parameters. It then marks that container collapsible.
     */
    private void insertNullPage() {
        FormShowParameter showParameter = new FormShowParameter();
        String pageKey = (String) this.getView().getFormShowParameter().getCustomParam("pageKey");
        String pageNumber = (String) this.getView().getFormShowParameter().getCustomParam("pageNumber");
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey(pageKey);
        showParameter.setFormId("sitbp_nullpage");
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        customParams.put("pageNumber", pageNumber);
        showParameter.setCustomParams(customParams);
        IFormView parentView = this.getView().getParentView();
        parentView.showForm(showParameter);
        Map<String, Object> map = new HashMap<>(1);
        map.put("collapsible", Boolean.TRUE);
        parentView.updateControlMetadata(pageKey, map);
        // The form and the metadata change were issued on the parent view from this page's event,
        // so the parent's actions are sent with this page's response.
        this.getView().sendFormAction(parentView);
    }

    /**
     * Version visibility is set before the status logic, and that logic may hide or show further
     * toolbar items.
     */
    @Override
    public void afterBindData(EventObject eventObject) {
        // 控制版本号显隐
        setViewVisible();
        // 控制视图状态
        setViewStatus();
    }

    /**
     * Decides the layout in a fixed order. The cached or passed ismodify flag wins, then a new
     * record outside history view keeps its ADDNEW state. Otherwise the status is chosen, with
     * later overrides winning. Example: custom status "C", no isFollowSelfStatus, record status
     * "A", not a history view, isOnlyView absent gives statusJudge "C", so showViewAfterAudit
     * runs.
     */
    private void setViewStatus() {
        logger.info("start setViewStatus");
        DynamicObject dynamicObject = this.getModel().getDataEntity();
        logger.info("start setViewStatus custom param is {}",
                SerializationUtils.toJsonString(this.getView().getFormShowParameter().getCustomParams()));
        SITPageCache pageCache = new SITPageCache(this.getView());
        // The "ismodify" page cache flag is set when edit or modifyafteraudit passes its checks
        // and cleared after a successful save or saveafteraudit or when the edit is cancelled;
        // while it is set, a rebind keeps the current edit layout instead of forcing view mode.
        Boolean isModify = pageCache.get("ismodify", Boolean.class);
        logger.info("start setViewStatus isModify={}", isModify);
        if (isModify != null && isModify) {
            return;
        }
        // The opener can keep the page in edit by passing ismodify=true as a custom parameter.
        Boolean paramIsModify = (Boolean) this.getView().getFormShowParameter().getCustomParam("ismodify");
        logger.info("start setViewStatus paramIsModify={}", paramIsModify);
        if (paramIsModify != null && paramIsModify) {
            return;
        }
        boolean isHisPage = BaseDataHisHelper.isHisPage(this.getView());
        String dataStatus = dynamicObject.getString("datastatus");
        logger.info("start setViewStatus isHisPage={}", isHisPage);
        logger.info("start setViewStatus dataStatus={}", dataStatus);
        // A history view needs both a history page and datastatus "-2", and it always gets the "B"
        // layout below.
        boolean isHisView = isHisPage && "-2".equals(dataStatus);
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        logger.info("start setViewStatus status={}", status);
        // A new record that is not a history view keeps its ADDNEW state, and no view layout is
        // applied.
        if (!isHisView && OperationStatus.ADDNEW.equals(status)) {
            return;
        }
        String statusParam = (String) this.getView().getFormShowParameter().getCustomParam("status");
        String isFollowSelfStatus = (String) this.getView().getFormShowParameter().getCustomParam("isFollowSelfStatus");
        String statusJudge = dynamicObject.getString("status");
        logger.info("start setViewStatus statusParam={}", statusParam);
        logger.info("start setViewStatus isFollowSelfStatus={}", isFollowSelfStatus);
        logger.info("start setViewStatus statusJudge={}", statusJudge);
        // When status is passed without isFollowSelfStatus it replaces the record's status. With
        // isFollowSelfStatus present, only "B" or "E" replaces it; for example, a passed "A" then
        // leaves the record's own status in force.
        if (statusParam != null) {
            // 没有传是否跟随单据状态参数时，统一用传递过来的状态statusParam
            if (isFollowSelfStatus == null) {
                statusJudge = statusParam;
            }
            // 状态参数为B或E时，一定用statusParam作为statusJudge
            if ("B".equals(statusParam) || "E".equals(statusParam)) {
                statusJudge = statusParam;
            }
        }
        logger.info("start setViewStatus isHisView={}", isHisView);
        // These two overrides run after the parameter rules, so a history view or
        // isOnlyView="true" always ends in the "B" layout.
        if (isHisView) {
            statusJudge = "B";
        }
        String isOnlyView = (String) this.getView().getFormShowParameter().getCustomParam("isOnlyView");
        logger.info("start setViewStatus isOnlyView={}", isOnlyView);
        if ("true".equals(isOnlyView)) {
            statusJudge = "B";
        }
        logger.info("start setViewStatus statusJudge={}", statusJudge);
        switch (statusJudge) {
        case "A":
            showViewBeforeAudit();
            break;
        case "B":
            showView(false);
            break;
        case "C":
            showViewAfterAudit();
            break;
        default:
            // Any other value, including "E", gets the read-only layout with view-history shown.
            showView(true);
        }
    }

    private void setViewVisible() {
        // 当前列表隐藏版本号
        if (BaseDataHisHelper.isCurrList(this.getView())) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"hisversion"});
        }
    }

    /**
     * Read-only layout with every edit and save button hidden. isShowViewHis decides only whether
     * view-history appears.
     */
    private void showView(boolean isShowViewHis) {
        this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
        ((IBillView) this.getView()).setBillStatus(BillOperationStatus.VIEW);
        // This layout offers no editing, so any mutex and calculation view lock this page holds
        // are released here.
        removeMutexLock();
        this.getView().setVisible(Boolean.FALSE,
                new String[]{ADVBAR_MODIFYAFTERAUDIT, ADVBAR_SAVEAFTERAUDIT, ADVBAR_CANCELAFTERAUDIT});
        if (isShowViewHis) {
            this.getView().setVisible(Boolean.TRUE, new String[]{ADVBAR_VIEWHIS});
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[]{ADVBAR_VIEWHIS});
        }
        this.getView().setVisible(Boolean.FALSE, new String[]{ADVBAR_SAVE, ADVBAR_CANCEL});
        this.getView().setVisible(Boolean.FALSE, new String[]{ADVBAR_MODIFY});
    }

    /**
     * Layout for status "A": view mode with only the plain modify button offered. Unlike showView,
     * it does not release locks.
     */
    private void showViewBeforeAudit() {
        this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
        ((IBillView) this.getView()).setBillStatus(BillOperationStatus.VIEW);
        this.getView().setVisible(Boolean.FALSE, new String[]{ADVBAR_MODIFYAFTERAUDIT, ADVBAR_SAVEAFTERAUDIT,
                ADVBAR_CANCELAFTERAUDIT, ADVBAR_VIEWHIS});
        this.getView().setVisible(Boolean.FALSE, new String[]{ADVBAR_SAVE, ADVBAR_CANCEL});
        this.getView().setVisible(Boolean.TRUE, new String[]{ADVBAR_MODIFY});
    }

    /**
     * Layout for status "C": view mode offering modify-after-audit and view-history, with the
     * plain edit and save buttons hidden.
     */
    private void showViewAfterAudit() {
        this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
        ((IBillView) this.getView()).setBillStatus(BillOperationStatus.VIEW);
        this.getView().setVisible(Boolean.TRUE, new String[]{ADVBAR_MODIFYAFTERAUDIT, ADVBAR_VIEWHIS});
        this.getView().setVisible(Boolean.FALSE, new String[]{ADVBAR_SAVEAFTERAUDIT, ADVBAR_CANCELAFTERAUDIT});
        this.getView().setVisible(Boolean.FALSE, new String[]{ADVBAR_MODIFY, ADVBAR_SAVE, ADVBAR_CANCEL});
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        // Passes this page's id to the operation as an option variable.
        operate.getOption().setVariableValue("pageId", this.getView().getPageId());
        String operateKey = operate.getOperateKey();
        switch (operateKey) {
        case EDIT:
        case MODIFY_AFTER_AUDIT:
        case SAVE:
        case SAVEAFTERAUDIT:
            // 校验mainDataId上主数据状态与数据最新状态是否一致
            Object mainDataId = this.getView().getFormShowParameter().getCustomParam("mainDataId");
            Object mainEntityNumber = this.getView().getFormShowParameter().getCustomParam("mainEntityNumber");
            Object mainStatus = this.getView().getFormShowParameter().getCustomParam("mainStatus");
            // The check runs only when the opener passed both mainEntityNumber and mainDataId.
            // Both sides are compared as strings, so a missing mainStatus becomes "null" and fails
            // the match. Example: mainStatus "C" against a stored "A" cancels the operation with
            // an error on the parent view.
            if (mainEntityNumber != null && mainDataId != null) {
                HRBaseServiceHelper helper = new HRBaseServiceHelper(String.valueOf(mainEntityNumber));
                // mainDataId must parse as a long through its string form, or this line throws.
                DynamicObject file = helper.queryOriginalOne("status", Long.valueOf(String.valueOf(mainDataId)));
                if (file == null || !SITStringUtils.equals(String.valueOf(mainStatus), file.getString("status"))) {
                    args.setCancel(true);
                    this.getView().getParentView().showErrorNotification(ResManager
                            .loadKDString("数据状态已更新，请刷新后再试。", "SITNewHisBlockBaseDataCommEdit_6", "sit-sitbp-formplugin",
                                    new Object[0]));
                    // The notification is raised on the parent view, so its actions go out with
                    // this page's response.
                    this.getView().sendFormAction(this.getView().getParentView());
                    return;
                }
            }
            break;
        default:
            break;
        }

        // Locking follows the status check, so an operation refused there never takes a lock. The
        // lock step also runs for refresh, which releases locks.
        mutexLock(operate, args);
        // A refused lock stops the edit state changes below.
        if (args.isCancel()) {
            return;
        }
        // Switches the page to edit and caches the changed show parameter so later requests see
        // EDIT. It shows save and cancel and sets the ismodify flag.
        if (EDIT.equals(operateKey)) {
            this.getView().setStatus(OperationStatus.EDIT);
            this.getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
            this.getView().cacheFormShowParameter();
            this.getView().setVisible(Boolean.TRUE, new String[]{ADVBAR_SAVE, ADVBAR_CANCEL});
            SITPageCache pageCache = new SITPageCache(this.getView());
            pageCache.put("ismodify", Boolean.TRUE);
        }
        // The status is set to "A" inside beginInit/endInit, and dataChanged is reset. This change
        // therefore never counts as a user edit, and a later cancel will not prompt for it.
        if (MODIFY_AFTER_AUDIT.equals(operateKey)) {
            this.getView().getModel().beginInit();
            this.getView().getModel().getDataEntity().set("status", "A");
            this.getModel().setDataChanged(false);
            this.getView().getModel().endInit();
            this.getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
            // The record is also marked as a history page in the cached show parameter.
            this.getView().getFormShowParameter().setCustomParam("ishispage", Boolean.TRUE);
            this.getView().cacheFormShowParameter();
            this.getView().setVisible(Boolean.TRUE, new String[]{ADVBAR_SAVEAFTERAUDIT, ADVBAR_CANCELAFTERAUDIT});
            SITPageCache pageCache = new SITPageCache(this.getView());
            pageCache.put("ismodify", Boolean.TRUE);
        }
        if (SAVE.equals(operateKey)) {
            String statusParam = (String) this.getView().getFormShowParameter().getCustomParam("status");
            // A save opened with status "C" passes "C" on to the save operation through an option
            // variable.
            if (statusParam != null && "C".equals(statusParam)) {
                operate.getOption().setVariableValue("status", "C");
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        OperationResult operationResult = args.getOperationResult();
        // Only a successful result changes state. A failed save keeps the edit layout and the
        // locks held.
        if (null != operationResult) {
            if (operationResult.isSuccess()) {
                // A successful save ends editing: flag cleared, locks released, view status, then
                // refresh.
                if (SAVE.equals(operate.getOperateKey())) {
                    SITPageCache pageCache = new SITPageCache(this.getView());
                    pageCache.remove("ismodify");
                    // 操作成功后移除互斥锁
                    removeMutexLock();
                    // 单据状态转查看
                    this.getView().setStatus(OperationStatus.VIEW);
                    ((IBillView) this.getView()).setBillStatus(BillOperationStatus.VIEW);
                    this.getView().invokeOperation("refresh");
                }
                if (SAVEAFTERAUDIT.equals(operate.getOperateKey())) {
                    // 显示操作成功提示信息，部分实体在上一层页面显示
                    if ("hcsi_sinsurfile".equals(this.getView().getEntityId())) {
                        this.getView().getParentView().showSuccessNotification(operationResult.getMessage());
                    } else if ("hcsi_sinsurperson".equals(this.getView().getEntityId())) {
                        this.getView().getParentView().showSuccessNotification(operationResult.getMessage());
                    } else if ("hcsi_sinsurfilestd".equals(this.getView().getEntityId())) {
                        this.getView().getParentView().showSuccessNotification(operationResult.getMessage());
                    } else {
                        this.getView().showSuccessNotification(operationResult.getMessage());
                    }
                    SITPageCache pageCache = new SITPageCache(this.getView());
                    pageCache.remove("ismodify");
                    // 操作成功后移除互斥锁
                    removeMutexLock();
                    // The page is reopened in view mode unless the operation set
                    // isChangeViewStatusToView to exactly "false". An absent variable reads as
                    // null and still triggers the reopen.
                    if (!"false".equals(operate.getOption().getVariableValue("isChangeViewStatusToView", null))) {
                        // The page is reopened by the record's boid value, not by its id.
                        refreshCurrentPage(this.getModel().getDataEntity().get("boid"));
                    }
                }
            }
        }

    }

    /**
     * Builds a new show parameter in VIEW status for the given key, copying this form's id, open
     * style and custom parameters. It shows that form through the parent view and sends the
     * parent's actions with this response.
     */
    private void refreshCurrentPage(Object pkId) {
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setPkId(pkId);
        baseShowParameter.setStatus(OperationStatus.VIEW);
        BaseShowParameter parameter = (BaseShowParameter) this.getView().getFormShowParameter();
        baseShowParameter.setFormId(parameter.getFormId());
        baseShowParameter.setOpenStyle(parameter.getOpenStyle());
        baseShowParameter.setCustomParams(parameter.getCustomParams());
        this.getView().getParentView().showForm(baseShowParameter);
        this.getView().sendFormAction(this.getView().getParentView());
    }

    private void reloadView(Object newPkId) {
        if (newPkId == null) {
            return;
        }
        BaseView view = (BaseView) this.getView();
        BaseShowParameter showParameter = (BaseShowParameter) view.getFormShowParameter();
        showParameter.setPkId(newPkId);
        view.cacheFormShowParameter();
        view.load(newPkId);
    }

    /**
     * 加锁事件
     *
     * @param operate 操作
     * @param args    参数
     */
    private void mutexLock(FormOperate operate, BeforeDoOperationEventArgs args) {
        // Only edit and modify-after-audit take locks, and refresh releases them.
        switch (operate.getOperateKey()) {
        case EDIT:
        case MODIFY_AFTER_AUDIT:
            String entityId = this.getView().getEntityId();
            // The lock is keyed by the record id as a string, under the entity's "modify" mutex
            // group.
            String pkId = this.getModel().getDataEntity().getString("id");
            String groupId = MutexHelper.getMutexGroupId(entityId, "modify");
            // The DataMutex is closed by try-with-resources whether the lock is granted or not.
            try (DataMutex dataMutex = DataMutex.create()) {
                Map<String, String> lockInfo = getMutexLockInfo(entityId, pkId, groupId, dataMutex);
                // Non-empty lock info means someone already holds this record in the group, so the
                // operation is cancelled and the holder is reported.
                if (null != lockInfo && !lockInfo.isEmpty()) {
                    args.setCancel(true);
                    showMutexNotification(lockInfo);
                } else {
                    // 加锁
                    if (BaseCalMutexUtils.addBaseCalViewLock(this.getView())) {
                        // The key is cached before the mutex is required, so pageRelease frees it
                        // if the page goes away.
                        this.getPageCache().put(PKID, pkId);
                        addMutexLock(entityId, pkId, groupId, dataMutex);
                    } else {
                        args.setCancel(true);
                    }
                }
            } catch (IOException e) {
                // 关闭互斥锁失败时忽略
            }
            break;
        case "refresh":
            removeMutexLock();
            break;
        default:
            break;
        }
    }

    /**
     * A tip appears only when the lock info has a user id and the lock was taken for "modify". A
     * known user name gives a named tip, and a blank name gives the generic one. If no user info
     * is found, no tip is shown.
     */
    private void showMutexNotification(Map<String, String> lockInfo) {
        String userId = lockInfo.get("userid");
        String operateKey = lockInfo.get("opkey");
        if (!SITStringUtils.isEmpty(userId) && SITStringUtils.equals(operateKey, "modify")) {
            // The user id must parse as a long.
            Map<String, Object> userInfo = UserServiceHelper.getUserInfoByID(Long.parseLong(userId));
            if (null != userInfo) {
                String userName = (String) userInfo.get("name");
                if (!SITStringUtils.isEmpty(userName)) {
                    this.getView().showTipNotification(
                            ResManager.loadKDString("{0}正在编辑该记录，当前无法进行修改。", "SITNewHisBlockBaseDataCommEdit_0",
                                    "sit-sitbp-formplugin", new Object[]{userName}));
                } else {
                    this.getView().showTipNotification(
                            ResManager.loadKDString("网络互斥检测出有人正在编辑该记录，当前无法进行修改。", "SITNewHisBlockBaseDataCommEdit_1",
                                    "sit-sitbp-formplugin", new Object[0]));
                }
            }
        }
    }

    /**
     * 移除互斥锁
     */
    private void removeMutexLock() {
        // Releases the lock for the model's current id, not the key cached under PKID, and then
        // removes that cached key.
        SITPageCache pageCache = new SITPageCache(this.getView());
        Boolean noReleaseMutexLock = pageCache.get(CACHE_NO_RELEASE_MUTEX_LOCK, Boolean.class);
        if (null == noReleaseMutexLock) {
            String entityId = this.getView().getEntityId();
            String pkId = this.getModel().getDataEntity().getString("id");
            DataMutex dataMutex = DataMutex.create();
            try {
                dataMutex.release(pkId, entityId, "modify");
                this.getPageCache().remove(PKID);
            } finally {
                // Closing sits in finally so the mutex is closed even when release throws, and a
                // close failure is only logged.
                try {
                    dataMutex.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
            // The calculation view lock is removed after the data mutex.
            BaseCalMutexUtils.removeBaseCalViewLock(this.getView());
        }
    }

    /**
     * 获取互斥锁信息
     *
     * @param entityId 实体id
     * @param pkId     主键id
     * @param groupId  组id
     * @return 互斥锁信息
     */
    private Map<String, String> getMutexLockInfo(String entityId, String pkId, String groupId, DataMutex dataMutex) {
        // The DataMutex call takes the key first, then the group, then the entity.
        return dataMutex.getLockInfo(pkId, groupId, entityId);
    }

    /**
     * 增加互斥锁
     *
     * @param entityId  实体id
     * @param pkId      主键id
     * @param groupId   组id
     * @param dataMutex 互斥锁服务
     */
    private void addMutexLock(String entityId, String pkId, String groupId, DataMutex dataMutex) {
        // Takes the lock with operation key "modify", the value showMutexNotification compares
        // against when someone else holds it.
        dataMutex.require(pkId, groupId, entityId, "modify");
    }

    /**
     * 页面释放事件
     *
     * @param eventObject 事件参数
     */
    @Override
    public void pageRelease(EventObject eventObject) {
        // Runs only if this page recorded a locked key, and it uses that cached key rather than
        // the model. Unlike removeMutexLock, it ignores the no-release flag.
        String pkId = this.getPageCache().get(PKID);
        if (!SITStringUtils.isEmpty(pkId)) {
            String entityId = this.getView().getEntityId();
            DataMutex dataMutex = DataMutex.create();
            try {
                // Release and close follow the same pattern as removeMutexLock, and the
                // calculation view lock is removed afterwards.
                dataMutex.release(pkId, entityId, "modify");
            } finally {
                try {
                    dataMutex.close();
                } catch (IOException ioException) {
                    logger.error(ioException);
                }
            }
            BaseCalMutexUtils.removeBaseCalViewLock(this.getView());
        }
    }
}
