// Stand-in for the host app: the SDK's service locator, one instance per class made with its no-arg
// constructor; a BaseManagerProxy gets init(application context) once, when it is made.
package tcs;

import java.util.HashMap;
import java.util.Map;

import tmsdk.common.TMSDKContext;

public final class ServiceLocator {

    private static final Map<Class<?>, Object> sInstances = new HashMap<>();

    private ServiceLocator() {
    }

    public static synchronized <T> T get(Class<T> cls) {
        Object instance = sInstances.get(cls);
        if (instance == null) {
            try {
                instance = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + cls.getName(), e);
            }
            sInstances.put(cls, instance);
            if (instance instanceof BaseManagerProxy) {
                ((BaseManagerProxy) instance).init(TMSDKContext.getApplicaionContext());
            }
        }
        return cls.cast(instance);
    }
}
