package lib.common.base.model;

/** A forum account of the user's. */
public class AccountItem {
}
