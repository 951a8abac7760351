/*
 * Central JSON entry points over one lazily created Gson instance. A type can bypass Gson by
 * implementing the nested Serializable interface for writing, or Deserializable plus a static
 * deserialize(String) for reading; otherwise Gson handles both directions.
 */
package de.belnonex.backupsdk.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class JsonUtils {

    private static Gson gson;

    private static Gson getGson() {
        // Created on first use and then reused; the date pattern controls how Gson writes and
        // parses Date fields.
        if (gson == null) {
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ").create();
        }
        return gson;
    }

    public static JsonElement toJsonTree(Object object) {
        return getGson().toJsonTree(object);
    }

    public static String serialize(Object object) {
        // This Serializable is the nested interface below, not java.io.Serializable.
        if(object instanceof Serializable) {
            return ((Serializable)object).serialize();
        }
        return getGson().toJson(object);
    }

    public static <T> T deserialize(Class <T> type, String object) throws JsonSyntaxException {
        if(Deserializable.class.isAssignableFrom(type)) {
            try {
                Method method = type.getMethod("deserialize", String.class);
                // The reflective call passes null as the receiver, so the type's
                // deserialize(String) must be static.
                return (T) method.invoke(null, object);
            } catch(InvocationTargetException e) {
                // A failure inside the type's own deserialize surfaces as JsonSyntaxException, the
                // same type the Gson paths throw.
                throw new JsonSyntaxException("Could not deserialize json");
            } catch (NoSuchMethodException | IllegalAccessException e) {
                // fall back to Gson when the class has no usable static deserialize method
                e.printStackTrace();
            }
        }
        return getGson().fromJson(object, type);
    }

    public static <T> T deserialize(Type type, String object) throws JsonSyntaxException {
        try {
            return getGson().fromJson(object, type);
        } catch (JsonSyntaxException e) {
            // Rewrapping replaces Gson's message with a fixed one and does not attach the original
            // cause.
            throw new JsonSyntaxException("Could not deserialize json");
        }
    }

    public interface Deserializable {
    }

    public interface Serializable {
        String serialize();
    }
}
