package de.belnonex.backupsdk.Utils.IoC;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this class handles all dependency injection
 */
@IoC.DependencyProvider(Dependencies.class)
public class IoC
{
    /**
     * Keys are exact declared classes, so a lookup matches neither subtypes nor interfaces. A
     * later put for the same class replaces the earlier provider.
     */
    private static final Map<Class<?>, DependencyProvider.Provider> dependencyProviders = new HashMap<>();
    private static boolean isProviderMethod(Method m)
    { return Modifier.isStatic(m.getModifiers()) && m.getAnnotation(Provides.class) != null; }
    private static boolean isSingletonProvider(Method m)
    { Provides a = m.getAnnotation(Provides.class); return a != null && a.singleton(); }
    private static boolean isInjectableField(Field f)
    { return f.getAnnotation(Inject.class) != null; }

    /**
     * retrieve from annotations all provider methods and their return type, and map return type to method
     */
    static
    {
        // getMethods returns only public methods, inherited ones included. If two static Provides
        // methods return the same type, the one iterated last wins, and that order is unspecified.
        for (final Method method : IoC.class.getAnnotation(DependencyProvider.class).value().getMethods())
        if ( isProviderMethod(method))
            dependencyProviders.put(method.getReturnType(), new DependencyProvider.Provider()
            {
                private Object singleton;
                private boolean isSingleton = isSingletonProvider(method);
                @Override public Object provide()
                {
                    if ( isSingleton )
                    {
                        // Created lazily on the first provide and then reused. A null result fails
                        // inside callProviderMethod, so only a non-null object is stored.
                        if ( singleton == null )
                            singleton = callProviderMethod(method);
                        return singleton;
                    }
                    else
                        return callProviderMethod(method);
                }
            });
    }

    /**
     * retrieve from object all fields with inject annotation, then for each decide its type, find the provider,
     * invoke, then set the return value to the field
     * @param o object to inject dependencies to
     */
    public static void inject(Object o)
    {
        // getFields sees only public fields, inherited ones included, so an Inject annotation on a
        // private or protected field has no effect.
        for (Field f : o.getClass().getFields())
        if ( isInjectableField(f) )
        {
            // Checking first gives a readable error for a missing provider instead of a
            // NullPointerException on the lookup below.
            checkProviders(f.getType());
            try {
                // The provider is asked once per field, so a non-singleton type gives each field
                // its own new instance.
                f.set(o, dependencyProviders.get(f.getType()).provide());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new RuntimeException("cannot provide object for field "+f+" of type "+f.getType());
            }
        }
    }

    /**
     * register any object type and its via provider supplied dependencies
     * @param c class identifier
     * @param p provider object
     */
    public static void registerType(Class c, DependencyProvider.Provider p)
    {
        dependencyProviders.put(c, p);
    }

    /**
     * register some object instance as singleton
     * @param c class identifier
     * @param o instance
     * @param <T> type of the instance, should be something instanceof c.class
     */
    public static <T> void registerSingleton(Class<T> c, final T o)
    {
        dependencyProviders.put(c, new DependencyProvider.Provider() { public Object provide() { return o; } });
    }

    /**
     * check whether there is some provider for given type, throw exception if this collides with the design
     * @param c class identifier
     */
    private static void checkProviders(Class c)
    {
        // The message always names the annotated class, even for types added through registerType
        // or registerSingleton.
        if ( ! dependencyProviders.containsKey(c) )
            throw new RuntimeException("dependency "+c.getName()+" has no provide-method in "+
                    IoC.class.getAnnotation(DependencyProvider.class).value().getName());
    }

    /**
     * call a provider method. this involves retrieving all the parameter requirements, decide their types, find their
     * providers, get the required values from those, then call. be warned of recursion!
     * @param m method to call to
     * @return return value of the method
     */
    private static Object callProviderMethod(Method m)
    {
        // Arguments are resolved in parameter order, and each one may call further provider
        // methods. A cycle between providers recurses until a StackOverflowError, which the catch
        // below does not handle.
        final Class[] dependencies = m.getParameterTypes();
        final List<Object> args = new ArrayList<>(dependencies.length);
        for (Class dependency : dependencies)
        {
            checkProviders(dependency);
            args.add(dependencyProviders.get(dependency).provide());
        }
        try {
            // A static method needs no receiver. The result then gets its own public Inject fields
            // filled before it is returned.
            Object o = m.invoke(null, args.toArray(new Object[args.size()]));
            inject(o);
            return o;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("error when calling IoC provider method "+m.getName()+
                    " which provides "+m.getGenericReturnType()+" (REASON: "+e.getMessage()+")");
        }
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface DependencyProvider
    {
        public interface Provider { Object provide(); }
        public Class value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Inject { }

    /**
     * With the default false, every provide call runs the method again and yields a new object.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Provides { boolean singleton() default false; }
}
