package org.bukkit.event;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in keeps one list for every event: a handler gets each event that fits its parameter.
 */
public class HandlerList {
    private static final HandlerList ALL = new HandlerList();
    private final List<Object[]> handlers = new ArrayList<>();

    public static ArrayList<HandlerList> getHandlerLists() {
        ArrayList<HandlerList> lists = new ArrayList<>();
        lists.add(ALL);
        return lists;
    }

    public synchronized void unregister(Listener listener) {
        handlers.removeIf(h -> h[0] == listener);
    }

    public static void unregisterAll() {
        synchronized (ALL) {
            ALL.handlers.clear();
        }
    }

    /**
     * Adds every @EventHandler method of the listener.
     */
    public static void register(Listener listener) {
        // Only public methods count, run in list order; Bukkit also takes non-public declared ones
        // and orders by priority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                synchronized (ALL) {
                    ALL.handlers.add(new Object[] {listener, method});
                }
            }
        }
    }

    /**
     * Calls the handlers over a copy of the list, so they may register and unregister meanwhile.
     */
    public static void call(Event event) {
        List<Object[]> copy;
        synchronized (ALL) {
            copy = new ArrayList<>(ALL.handlers);
        }
        for (Object[] h : copy) {
            Method method = (Method) h[1];
            boolean skip = method.getAnnotation(EventHandler.class).ignoreCancelled() && event instanceof Cancellable
                    && ((Cancellable) event).isCancelled();
            if (method.getParameterTypes()[0].isInstance(event) && !skip) {
                try {
                    method.invoke(h[0], event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    new RuntimeException("Could not pass " + event.getClass().getSimpleName(), e).printStackTrace();
                }
            }
        }
    }
}
