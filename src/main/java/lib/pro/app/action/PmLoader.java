package lib.pro.app.action;

import lib.pro.app.request.PmRequest;

/** Loads the private messages of the inbox tab. */
public class PmLoader {
    public PmRequest request;
}
