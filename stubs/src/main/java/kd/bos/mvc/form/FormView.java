// Stand-in of the host (form platform): opens a form from its layout, fires its plug-ins' events, records what they show.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.cache.PageCache;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.DBServiceHelper;

public class FormView implements IFormView {
    private static final Map<String, FormView> PAGES = new ConcurrentHashMap<>();

    protected FormShowParameter parameter;
    protected final List<IFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, List<IFormPlugin>> clickListeners = new HashMap<>();
    private final List<IFormPlugin> itemClickListeners = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Model model = new Model();
    private Map<String, Object> layout;
    private ConfirmCallBackListener pendingConfirm;
    private Object returnData;
    private boolean closed;

    /**
     * Opens the form of the parameter as the host does, giving it a page id; null when it has no layout or a plug-in
     * cancels the opening.
     */
    @SuppressWarnings("unchecked")
    public static FormView show(FormShowParameter parameter) {
        if (parameter.getPageId() == null) {
            parameter.setPageId(DBServiceHelper.genStringId());
        }
        Map<String, Object> layout = EntityMetadataCache.getLayout(parameter.getFormId());
        if (layout == null) {
            return null;
        }
        // Custom params are cached as JSON: arrays come back as lists, small longs as integers.
        parameter.setCustomParams(SerializationUtils.fromJsonString(
            SerializationUtils.toJsonString(parameter.getCustomParams()), Map.class));
        String kind = String.valueOf(layout.getOrDefault("view", "form"));
        FormView view = "base".equals(kind) ? new BaseView() : "list".equals(kind) ? new ListView() : new FormView();
        view.layout = layout;
        view.parameter = parameter;
        view.createControls((Map<String, String>) layout.getOrDefault("controls", new HashMap<>()));
        for (String plugin : (List<String>) layout.getOrDefault("plugins", new ArrayList<>())) {
            try {
                IFormPlugin formPlugin = (IFormPlugin) Class.forName(plugin).newInstance();
                formPlugin.setView(view);
                view.plugins.add(formPlugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create plug-in " + plugin, e);
            }
        }
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        view.fire(plugin -> plugin.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            return null;
        }
        PAGES.put(parameter.getPageId(), view);
        LoadCustomControlMetasArgs customControls = new LoadCustomControlMetasArgs(parameter);
        view.fire(plugin -> plugin.loadCustomControlMetas(customControls));
        for (Map<String, Object> item : customControls.getItems()) {
            String key = (String) item.get("key");
            view.controlMetadata.put(key, item);
            if ("tab".equals(item.get("type"))) {
                Tab tab = new Tab();
                tab.setKey(key);
                view.controls.put(key, tab);
            }
            if (Boolean.TRUE.equals(item.get("hidden"))) {
                view.setVisible(false, key);
            }
        }
        EventObject event = new EventObject(view);
        view.fire(IFormPlugin::initialize);
        view.fire(plugin -> plugin.registerListener(event));
        view.createData();
        view.updateView();
        return view;
    }

    private void createControls(Map<String, String> types) {
        types.forEach((key, type) -> {
            try {
                Control control = (Control) Class.forName("kd.bos.form.control." + type).newInstance();
                control.setKey(key);
                controls.put(key, control);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Unknown control type " + type, e);
            }
        });
    }

    protected void fire(Consumer<IFormPlugin> event) {
        new ArrayList<>(plugins).forEach(event);
    }

    /**
     * A new data entity of the layout's fields, then afterCreateNewData.
     */
    protected void createData() {
        loadData(newDataEntity());
        EventObject event = new EventObject(this);
        fire(plugin -> plugin.afterCreateNewData(event));
    }

    @SuppressWarnings("unchecked")
    protected DynamicObject newDataEntity() {
        return new DynamicObject(EntityMetadataCache.createType(getEntityId(), (Map<String, Object>) layout.get("fields")));
    }

    protected void loadData(DynamicObject data) {
        model.load(data);
    }

    /**
     * What an operation does once no plug-in cancelled it: refresh binds again, other operations do nothing here.
     */
    protected void runOperation(String operateKey, OperateOption option) {
        if ("refresh".equals(operateKey)) {
            updateView();
        }
    }

    protected ListSelectedRowCollection getListSelectedData() {
        return null;
    }

    // ~ What a user does

    public void click(String key) {
        EventObject event = new EventObject(controls.get(key));
        new ArrayList<>(clickListeners.getOrDefault(key, new ArrayList<>())).forEach(plugin -> plugin.click(event));
    }

    public void itemClick(String itemKey) {
        ItemClickEvent event = new ItemClickEvent(this, itemKey);
        new ArrayList<>(itemClickListeners).forEach(plugin -> plugin.itemClick(event));
    }

    /**
     * Answers the pending confirmation.
     */
    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = pendingConfirm;
        pendingConfirm = null;
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(this, listener.getCallBackId(), result));
    }

    public void addClickListener(IFormPlugin plugin, String... keys) {
        for (String key : keys) {
            clickListeners.computeIfAbsent(key, k -> new ArrayList<>()).add(plugin);
        }
    }

    public void addItemClickListener(IFormPlugin plugin) {
        itemClickListeners.add(plugin);
    }

    // ~ What the view records

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, true);
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public Object getReturnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }

    public OperationStatus getStatus() {
        return parameter.getStatus();
    }

    // ~ IFormView

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return parameter.getFormId();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return new PageCache(getPageId());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        // Only IPageCache is served here and every other type gives null, unlike the host, which
        // also hands out its other view services by type.
        return type == IPageCache.class ? (T) getPageCache() : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public IFormView getView(String pageId) {
        return pageId == null ? null : PAGES.get(pageId);
    }

    @Override
    public IFormView getParentView() {
        return getView(parameter.getParentPageId());
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    @Override
    public void setStatus(OperationStatus status) {
        parameter.setStatus(status);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.computeIfAbsent(key, k -> new HashMap<>()).putAll(metadata);
    }

    @Override
    public void updateView() {
        EventObject event = new EventObject(this);
        fire(plugin -> plugin.beforeBindData(event));
        fire(plugin -> plugin.afterBindData(event));
    }

    /**
     * Does nothing in this stub, unlike the host, which refreshes the control of that key on the
     * client.
     */
    @Override
    public void updateView(String key) {
    }

    /**
     * Does nothing in this stub, unlike the host, which sends the other view's pending client
     * actions back with this response.
     */
    @Override
    public void sendFormAction(IFormView view) {
    }

    /**
     * Does nothing in this stub, unlike the host, which writes the show parameter, custom params
     * included, back to its page cache so later requests see the changes.
     */
    @Override
    public void cacheFormShowParameter() {
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        parameter.setParentPageId(getPageId());
        shownForms.add(parameter);
        show(parameter);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public void close() {
        BeforeClosedEvent beforeClosed = new BeforeClosedEvent(this);
        fire(plugin -> plugin.beforeClosed(beforeClosed));
        if (beforeClosed.isCancel()) {
            return;
        }
        EventObject event = new EventObject(this);
        fire(plugin -> plugin.pageRelease(event));
        PAGES.remove(getPageId());
        closed = true;
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    /**
     * beforeDoOperation; unless a plug-in cancels, the operation runs and afterDoOperation hears its success.
     */
    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        FormOperate operate = new FormOperate(operateKey, getEntityId(), option, this, getListSelectedData());
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(plugin -> plugin.beforeDoOperation(before));
        OperationResult result = new OperationResult();
        if (before.isCancel()) {
            return result;
        }
        runOperation(operateKey, option);
        result.setSuccess(true);
        result.setMessage("操作成功");
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, result);
        fire(plugin -> plugin.afterDoOperation(after));
        return result;
    }

    @Override
    public void showErrorNotification(String message) {
        messages.add("error: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        messages.add("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        messages.add("success: " + message);
    }

    @Override
    public void showErrMessage(String message, String title) {
        messages.add("error message: " + message);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
        ConfirmCallBackListener listener, Map<Integer, String> buttonNames) {
        messages.add("confirm: " + message);
        pendingConfirm = listener;
    }

    /**
     * The form's data: values by field; setValue fires propertyChanged outside beginInit and endInit.
     */
    private class Model implements IDataModel {
        private DynamicObject data;
        private boolean initializing;
        private final Set<String> changed = new LinkedHashSet<>();

        void load(DynamicObject data) {
            this.data = data;
            changed.clear();
        }

        @Override
        public DynamicObject getDataEntity() {
            return data;
        }

        @Override
        public void setValue(String name, Object value) {
            if (Objects.equals(data.get(name), value)) {
                return;
            }
            data.set(name, value);
            changed.add(name);
            if (!initializing) {
                PropertyChangedArgs args = new PropertyChangedArgs(data.getDynamicObjectType().getProperty(name),
                    new ChangeData(value));
                fire(plugin -> plugin.propertyChanged(args));
            }
        }

        @Override
        public void beginInit() {
            initializing = true;
        }

        @Override
        public void endInit() {
            initializing = false;
        }

        @Override
        public void setDataChanged(boolean dataChanged) {
            if (!dataChanged) {
                changed.clear();
            }
        }

        @Override
        public boolean getDataChanged() {
            return !changed.isEmpty();
        }

        @Override
        public String getChangeDesc() {
            return String.join(", ", changed);
        }
    }
}
