/*
 * Adapts a stored runner, activity and callback into an ActionCallback: invoke hands the activity
 * and callback to runAction on the runner, then returns the shared VoidResult instance.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

public final class ActionInvoker implements ActionCallback {
    public final ActivityActionRunner target;
    public final AppCompatActivity activity;
    public final ActionCallback action;

    public ActionInvoker(ActivityActionRunner target, AppCompatActivity activity, ActionCallback action) {
        this.target = target;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        target.runAction(activity, action);
        return VoidResult.INSTANCE;
    }
}
