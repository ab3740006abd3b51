package lib.pro.app.task;

/** A task that earns Kin. */
public class KinTask {
    public String id;
}
