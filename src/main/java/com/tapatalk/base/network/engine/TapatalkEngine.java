package com.tapatalk.base.network.engine;

/** The forum API client. */
public class TapatalkEngine {

    /** Whether a call waits for its answer (SNC) or is answered on the main thread later (ASNC). */
    public enum CallMethod {
        ASNC, SNC
    }
}
