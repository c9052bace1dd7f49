/*
 * Builds a dynamic proxy implementing one interface, routing its calls to the given handler.
 */
package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class ProxyFactory {
    public static <T> T create(Class<T> clazz, InvocationHandler handler) {
        // A null handler yields null, not a proxy.
        if (handler == null) {
            return null;
        }
        // Proxy.newProxyInstance rejects a clazz that is not an interface.
        return clazz.cast(Proxy.newProxyInstance(ProxyFactory.class.getClassLoader(), new Class[]{clazz}, handler));
    }
}
