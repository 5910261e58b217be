// Stand-in for Fabric API's Event (Fabric API is not served here): only what the mod calls.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.slf4j.LoggerFactory;

public class Event<T> {
    private final Class<T> type;
    private final Function<T[], T> invokerFactory;
    private final List<T> listeners = new ArrayList<>();
    private T invoker;

    Event(Class<T> type, Function<T[], T> invokerFactory) {
        this.type = type;
        this.invokerFactory = invokerFactory;
        rebuild();
    }

    public T invoker() {
        return invoker;
    }

    public void register(T listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        synchronized (listeners) {
            listeners.add(isolated(listener));
            rebuild();
        }
    }

    // The stand-in applies no mixins, so a listener that needs one fails; it is reported once and the
    // other listeners still run.
    @SuppressWarnings("unchecked")
    private T isolated(T listener) {
        if (!type.isInterface()) {
            return listener;
        }
        Set<Class<?>> reported = new HashSet<>();
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(listener, args);
            }
            try {
                return method.invoke(listener, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (method.getReturnType() != void.class || !(cause instanceof RuntimeException || cause instanceof AssertionError)) {
                    throw cause;
                }
                if (reported.add(cause.getClass())) {
                    LoggerFactory.getLogger("stand-in").error("{} listener {} failed; the stand-in goes on without it",
                            type.getSimpleName(), listener.getClass().getName(), cause);
                }
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        T[] array = (T[]) Array.newInstance(type, listeners.size());
        invoker = invokerFactory.apply(listeners.toArray(array));
    }
}
