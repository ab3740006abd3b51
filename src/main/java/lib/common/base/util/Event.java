package lib.common.base.util;

import java.util.HashMap;
import java.util.Map;

/** An event-bus message: a name and its parameters (posted with AppUtils.postEvent). */
public class Event {
    private final String name;
    private final Map<String, Object> params = new HashMap<>();

    public Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
