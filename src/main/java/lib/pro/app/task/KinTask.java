package lib.pro.app.task;

/** A task that earns Kin, and how far the user got in it (progress of total). */
public class KinTask {
    public String id;
    public String title;
    public int progress;
    public int total;
}
