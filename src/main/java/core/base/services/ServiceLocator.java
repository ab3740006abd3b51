package core.base.services;

import android.app.Application;

/** Where the app's services find the application they run in; set up once at start. */
public final class ServiceLocator {

    public static final ServiceLocator INSTANCE = new ServiceLocator();
    public static final Initializer initializer = new Initializer();

    private Application application;

    public static final class Initializer {
        public void init(Application application) {
            INSTANCE.application = application;
        }
    }
}
