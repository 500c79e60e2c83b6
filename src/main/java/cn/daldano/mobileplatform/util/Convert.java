/*
 * Static JSON helpers that forward every call to one shared Gson instance with default settings.
 * The holder class creates that instance the first time any method runs, and it is reused for all
 * later calls.
 */
package cn.daldano.mobileplatform.util;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert {

    private static Gson create() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson(String json, Class<T> clazz) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, clazz);
    }

    /**
     * Use a Type overload, such as one built with TypeToken, when the target is generic like a
     * List of items, because a Class loses its element type.
     */
    public static <T> T fromJson(String json, Type type) {
        return create().fromJson(json, type);
    }

    public static <T> T fromJson(JsonReader jsonReader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(jsonReader, typeOfT);
    }

    public static <T> T fromJson(Reader jsonReader, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(jsonReader, classOfT);
    }

    public static <T> T fromJson(Reader jsonReader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(jsonReader, typeOfT);
    }

    public static String toJson(Object o) {
        return create().toJson(o);
    }

    public static String toJson(Object o, Type type) {
        return create().toJson(o, type);
    }

    /**
     * 使用静态内部类实现单例模式
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }
}
