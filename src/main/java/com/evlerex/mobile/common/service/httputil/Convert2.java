/*
 * Routes every JSON conversion through one shared Gson built with default settings, so all callers
 * read and write JSON with the same field-name mapping. Each static method hands its arguments to
 * create(), and malformed input surfaces as Gson's unchecked JsonSyntaxException or
 * JsonIOException.
 */
package com.evlerex.mobile.common.service.httputil;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert2 {

	/**
	 * Reading GsonHolder.gson here triggers that class's initialization on first use, so the Gson
	 * is built lazily and only once, even under concurrent first calls.
	 */
	private static Gson create() {
		return GsonHolder.gson;
	}

	private static class GsonHolder {
		private static final Gson gson = new Gson();
	}

	public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
		return create().fromJson(json, classOfT);
	}

	/**
	 * Use a Type overload for generic targets such as a list of a model class, whose element type
	 * a plain Class argument cannot carry.
	 */
	public static <T> T fromJson(String json, Type typeOfT) {
		return create().fromJson(json, typeOfT);
	}

	public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
		return create().fromJson(reader, typeOfT);
	}

	public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
		return create().fromJson(json, classOfT);
	}

	public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
		return create().fromJson(json, typeOfT);
	}

	public static String toJson(Object src) {
		return create().toJson(src);
	}

	public static String toJson(Object src, Type typeOfSrc) {
		return create().toJson(src, typeOfSrc);
	}

}
