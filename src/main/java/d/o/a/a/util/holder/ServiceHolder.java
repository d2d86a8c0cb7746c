/*
 * Keeps one shared event Bus in a static field, created eagerly; getInstance creates a new one
 * only if the field has been set to null.
 */
package d.o.a.a.util.holder;

import com.squareup.otto.Bus;

/**
 * Holder of a shared instance
 */

public class ServiceHolder {
    public static volatile Bus instance = new Bus();

    public static class Marker {
        public Marker(int value) {
        }
    }

    public static Bus getInstance() {
        if (instance == null) {
            instance = new Bus();
        }
        return instance;
    }
}
