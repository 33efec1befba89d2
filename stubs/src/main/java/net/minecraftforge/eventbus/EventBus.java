// Stand-in for Forge eventbus net.minecraftforge.eventbus.EventBus: listeners by event type and priority, post in order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private static final class Listener {
        final Object owner;
        Class<?> type; // null until learned (lambda listeners)
        final EventPriority priority;
        final boolean receiveCanceled;
        final Consumer<Event> call;
        final Object rawConsumer;
        final int order;
        final String description;

        Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled,
                 Consumer<Event> call, Object rawConsumer, int order, String description) {
            this.owner = owner;
            this.type = type;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.call = call;
            this.rawConsumer = rawConsumer;
            this.order = order;
            this.description = description;
        }
    }

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    private int counter;

    public EventBus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) {
                    continue;
                }
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take exactly one Event");
                }
                m.setAccessible(true);
                Object receiver = isClass ? null : target;
                Consumer<Event> call = event -> {
                    try {
                        m.invoke(receiver, event);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException re) throw re;
                        if (cause instanceof Error err) throw err;
                        throw new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                };
                add(new Listener(target, params[0], sub.priority(), sub.receiveCanceled(), call, null, 0,
                        cls.getName() + "." + m.getName()));
                found++;
            }
        }
        if (found == 0 && !isClass) {
            throw new IllegalArgumentException(cls + " has no @SubscribeEvent methods");
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // Forge resolves a lambda's event type when the listener is added and refuses one it
        // cannot resolve, whereas here such a listener keeps a null type, which is learned only
        // when a post fails to cast.
        addConsumer(priority, false, resolveType(consumer), consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        addConsumer(priority, receiveCancelled, eventType, consumer);
    }

    @SuppressWarnings("unchecked")
    private void addConsumer(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<?> consumer) {
        Consumer<Event> call = (Consumer<Event>) consumer;
        add(new Listener(consumer, type, priority, receiveCanceled, call, consumer, 0, consumer.getClass().getName()));
    }

    private synchronized void add(Listener l) {
        listeners.add(new Listener(l.owner, l.type, l.priority, l.receiveCanceled, l.call, l.rawConsumer, counter++, l.description));
    }

    /** The event type from a Consumer class's generic interface; null for lambdas (learned on first post). */
    private static Class<?> resolveType(Object consumer) {
        for (Class<?> c = consumer.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class) {
                    Type arg = p.getActualTypeArguments()[0];
                    if (arg instanceof Class<?> k) return k;
                    if (arg instanceof ParameterizedType pk && pk.getRawType() instanceof Class<?> k) return k;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized void unregister(Object object) {
        listeners.removeIf(l -> l.owner == object);
    }

    private synchronized List<Listener> sorted() {
        List<Listener> copy = new ArrayList<>(listeners);
        copy.sort(Comparator.comparingInt((Listener l) -> l.priority.ordinal()).thenComparingInt(l -> l.order));
        return copy;
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : sorted()) {
            if (l.type != null && !l.type.isInstance(event)) {
                continue;
            }
            if (event.isCanceled() && !l.receiveCanceled) {
                continue;
            }
            invokeListener(l, event);
        }
        return event.isCanceled();
    }

    private void invokeListener(Listener l, Event event) {
        if (l.type != null) {
            l.call.accept(event);
            return;
        }
        try {
            l.call.accept(event);
        } catch (ClassCastException e) {
            // A lambda listener whose parameter type was not known: the cast of the event into
            // its parameter failed in the lambda itself, so the event is not for it. Learn its type.
            StackTraceElement[] trace = e.getStackTrace();
            boolean atEntry = trace.length > 0
                    && ((trace[0].getClassName().equals(EventBus.class.getName()) && trace[0].getMethodName().equals("invokeListener"))
                    || (trace[0].getClassName().equals(l.rawConsumer.getClass().getName()) && trace[0].getMethodName().equals("accept")));
            if (!atEntry) {
                throw e;
            }
            Class<?> learned = castTarget(e.getMessage(), l.rawConsumer.getClass().getClassLoader());
            if (learned != null && Event.class.isAssignableFrom(learned) && !learned.isInstance(event)) {
                synchronized (this) {
                    l.type = learned;
                }
            }
        }
    }

    private static Class<?> castTarget(String message, ClassLoader loader) {
        if (message == null) return null;
        String marker = " cannot be cast to class ";
        int i = message.indexOf(marker);
        if (i < 0) return null;
        String rest = message.substring(i + marker.length());
        int end = rest.indexOf(' ');
        String name = end < 0 ? rest : rest.substring(0, end);
        try {
            return Class.forName(name, false, loader != null ? loader : EventBus.class.getClassLoader());
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
