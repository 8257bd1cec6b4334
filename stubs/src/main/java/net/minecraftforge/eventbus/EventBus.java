// Stand-in for Forge's event bus implementation: calls each listener whose event type matches,
// in priority order.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, Consumer<Event> call) {}

    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Unlike Forge, which looks up public methods (inherited ones included) and ignores a target
     * it already holds, this takes each method the class itself declares, of any access, and adds
     * the listeners again when a target is registered twice.
     */
    @Override
    public synchronized void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Bad @SubscribeEvent method " + method);
            }
            method.setAccessible(true);
            Object instance = statics ? null : target;
            add(new Listener(method.getParameterTypes()[0], subscribe.priority(), event -> invoke(method, instance, event)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(Consumer<T> consumer) {
        // The event type of a lambda is not recoverable here: the listener is offered every event,
        // and a cast failure in the lambda's own bridge means "not this type".
        Consumer<Event> call = event -> {
            try {
                ((Consumer<Event>) (Consumer<?>) consumer).accept(event);
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                // (The lambda's own frame is hidden from traces, so the cast shows up right here.)
                String thrower = trace.length == 0 ? "" : trace[0].getClassName();
                if (!thrower.equals(EventBus.class.getName()) && !thrower.contains("$$Lambda")) throw e;
            }
        };
        add(new Listener(Event.class, EventPriority.NORMAL, call));
    }

    private void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener listener : snapshot) {
            // Stops at the first cancel; Forge still calls listeners marked receiveCanceled.
            if (event.isCanceled()) break;
            if (listener.type().isInstance(event)) listener.call().accept(event);
        }
        return event.isCanceled();
    }

    private static void invoke(Method method, Object instance, Event event) {
        try {
            method.invoke(instance, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) throw runtime;
            if (e.getCause() instanceof Error error) throw error;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
