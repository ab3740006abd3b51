/*
 * Posts a finish event for the named task: "kin_finish_task_successfully" when KinManager already
 * holds an offer under that id, otherwise "kin_finish_task_failed". The event carries a new
 * KinTask that holds only the id.
 */
package lib.pro.app.reward;

import android.app.Activity;

import core.shared.common.helper.AppUtils;
import lib.common.base.util.Event;
import lib.pro.app.kin.KinManager;
import lib.pro.app.task.KinTask;

/** Claims the Kin reward of a finished task: the task's offer is done. */
public class KinRewardTask {
    public final Activity activity;
    public final String taskName;

    public KinRewardTask(Activity activity, String taskName) {
        this.activity = activity;
        this.taskName = taskName;
    }

    public void start() {
        KinTask task = new KinTask();
        task.id = taskName;
        Event event = new Event(KinManager.instance.hasTask(taskName) ? "kin_finish_task_successfully" : "kin_finish_task_failed");
        event.getParams().put("task", task);
        AppUtils.postEvent(event);
    }
}
