package lib.common.base.model;

/** Something whose views are counted. */
public interface Trackable<T> {
}
