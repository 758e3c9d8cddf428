package unnamed;

/** The listener names the tool screens give a task's listener; both are CommandTask.Listener. */
public final class AudioTask {

    private AudioTask() {
    }

    public interface Listener extends CommandTask.Listener {
    }

    public interface Callback extends CommandTask.Listener {
    }
}
