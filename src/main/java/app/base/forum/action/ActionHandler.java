package app.base.forum.action;

/** Receives the actions of a list's rows. */
public interface ActionHandler {
}
