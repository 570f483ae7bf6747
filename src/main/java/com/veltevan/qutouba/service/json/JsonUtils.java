package com.veltevan.qutouba.service.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Utility class wrapping {@link com.google.gson.Gson}.
 */
public class JsonUtils {
    /**
     * The default instance runs afterRead on any parsed object that implements PostReadCallback.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new PostReadAdapterFactory()).create();

    /**
     * Complex key serialization lets maps with non-string keys be written as arrays of key-value
     * pairs; this instance does not run the post-read hook.
     */
    private static final Gson COMPLEX_KEY_GSON = new GsonBuilder().enableComplexMapKeySerialization().create();
    private static final JsonParser PARSER = new JsonParser();

    /**
     * Converts the given JsonElement to a string.
     */
    public static String toJson(JsonElement json) {
        return GSON.toJson(json);
    }

    /**
     * Converts given json string to the given class.
     */
    public static <T> T fromJson(String serialized, Class<T> clazz) {
        return GSON.fromJson(serialized, clazz);
    }

    /**
     * The TypeToken keeps the element type that erasure would otherwise lose, so list items are
     * built as T and not as maps.
     */
    public static <T> List<T> fromJsonList(String serialized, TypeToken<List<T>> typeToken) {
        return GSON.fromJson(serialized, typeToken.getType());
    }

    /**
     * Converts given {@link JsonElement} to the given class.
     */
    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static Map toMap(JsonElement json) {
        // Used without a type token, so nested objects come back as generic maps and numbers come
        // back as doubles.
        return COMPLEX_KEY_GSON.fromJson(json, Map.class);
    }

    public static <T> List<T> fromJsonList(JsonArray array, TypeToken<List<T>> typeToken) {
        return GSON.fromJson(array, typeToken.getType());
    }

    /**
     * The member's text, or "" when the member is missing or a JSON null.
     */
    public static String optString(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    /**
     * Converts the given object to a JSON string using the default Gson instance.
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Converts the given object to a JsonObject, using the default Gson instance.
     */
    public static JsonObject toJsonObject(Object object) {
        // Throws IllegalStateException when the object does not serialize to a JSON object, for
        // example a null or a list.
        return GSON.toJsonTree(object).getAsJsonObject();
    }

    /**
     * Converts the given object to a JsonArray, using the default Gson instance.
     */
    public static JsonArray toJsonArray(Object object) {
        return GSON.toJsonTree(object).getAsJsonArray();
    }

    /**
     * Parses a JSON string into a JsonObject. Returns an empty JsonObject if the
     * string is null or empty or doesn't hold a JSON object.
     *
     * @param serialized the JSON string representing a JSON object
     * @throws com.google.gson.JsonSyntaxException if {@code serialized} isn't valid JSON
     */
    public static JsonObject parseObject(String serialized) {
        if (TextUtils.isEmpty(serialized)) {
            return new JsonObject();
        }
        JsonElement element = PARSER.parse(serialized);
        // Valid JSON that is not an object, such as an array or a number, yields an empty object
        // and not an exception.
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /**
     * @see #parseObject(String)
     */
    public static JsonArray parseArray(String serialized) {
        if (TextUtils.isEmpty(serialized)) {
            return new JsonArray();
        }
        JsonElement element = PARSER.parse(serialized);
        return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }


    /**
     * Wraps every adapter Gson creates so the hook runs after each value, nested ones included, is
     * read.
     */
    public static class PostReadAdapterFactory implements TypeAdapterFactory {

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Passing this skips this factory, so the wrapper does not end up wrapping itself
            // forever.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    T value = delegate.read(in);
                    // Values that are null or do not implement the callback pass through
                    // unchanged.
                    if (value instanceof PostReadCallback) {
                        ((PostReadCallback) value).afterRead();
                    }
                    return value;
                }
            };
        }

        public interface PostReadCallback {
            void afterRead();
        }
    }
}
