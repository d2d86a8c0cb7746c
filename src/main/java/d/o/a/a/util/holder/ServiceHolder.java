package d.o.a.a.util.holder;

import d.m.a.b_2;

/**
 * Holder of a shared instance
 */

public class ServiceHolder {
    /**
     * Created eagerly. getInstance recreates it only if this public field was set to null.
     */
    public static volatile b_2 instance = new b_2();

    public static class Marker {
        public Marker(int value) {
        }
    }

    public static b_2 getInstance() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }
}
