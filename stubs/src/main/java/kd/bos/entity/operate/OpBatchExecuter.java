// Stand-in of the host (form platform): goes through an operation's ids batch by batch (no database: nothing is written).
package kd.bos.entity.operate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class OpBatchExecuter implements Runnable {
    /**
     * The state of each task, by task id.
     */
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();

    private final String taskId;
    private final String entityNumber;
    private final String opKey;
    private final Set<Object> pkIds;
    private final OperateOption option;
    private final int batchSize;
    private ListSelectedRowCollection listSelectedRows;
    private OperateOption interactionOption;

    private static class Task {
        volatile int progress;
        volatile String progressTip;
        volatile boolean completed;
        volatile boolean finished;
        volatile boolean interaction;
        volatile boolean cancel;
        volatile String errorMessage;
        volatile String result;
    }

    public OpBatchExecuter(String taskId, String entityNumber, String opKey, Set<Object> pkIds, OperateOption option,
        int batchSize) {
        this.taskId = taskId;
        this.entityNumber = entityNumber;
        this.opKey = opKey;
        this.pkIds = pkIds;
        this.option = option;
        this.batchSize = batchSize;
    }

    public void setListSelectedRows(ListSelectedRowCollection listSelectedRows) {
        this.listSelectedRows = listSelectedRows;
    }

    public void setInteractionOption(OperateOption interactionOption) {
        this.interactionOption = interactionOption;
    }

    @Override
    public void run() {
        Task task = task(taskId);
        try {
            List<Object> ids = new ArrayList<>(pkIds);
            List<Object> done = new ArrayList<>();
            for (int from = 0; from < ids.size() && !task.cancel; from += batchSize) {
                done.addAll(ids.subList(from, Math.min(from + batchSize, ids.size())));
                task.progress = done.size() * 100 / ids.size();
                task.progressTip = ResManager.loadKDString("{0}：已处理{1}/{2}条", "OpBatchExecuter_0", "bos-entity",
                    opKey, done.size(), ids.size());
            }
            task.result = SerializationUtils.toJsonString(done);
            task.completed = true;
        } catch (RuntimeException e) {
            task.errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
        }
        task.finished = true;
    }

    private static Task task(String taskId) {
        return TASKS.computeIfAbsent(taskId, id -> new Task());
    }

    public static boolean isCompleted(String taskId) {
        return task(taskId).completed;
    }

    public static boolean isFinished(String taskId) {
        return task(taskId).finished;
    }

    public static void setFinished(String taskId, boolean finished) {
        task(taskId).finished = finished;
    }

    public static boolean isInteraction(String taskId) {
        return task(taskId).interaction;
    }

    public static void setInteraction(String taskId, boolean interaction) {
        task(taskId).interaction = interaction;
    }

    public static boolean isError(String taskId) {
        return task(taskId).errorMessage != null;
    }

    public static String getErrorMessage(String taskId) {
        return task(taskId).errorMessage;
    }

    public static int getProgress(String taskId) {
        return task(taskId).progress;
    }

    public static String getProgressTip(String taskId) {
        return task(taskId).progressTip;
    }

    public static String getOperationResult(String taskId) {
        return task(taskId).result;
    }

    public static void setCancel(String taskId, boolean cancel) {
        task(taskId).cancel = cancel;
    }

    public static void clearCache(String taskId) {
        TASKS.remove(taskId);
    }
}
