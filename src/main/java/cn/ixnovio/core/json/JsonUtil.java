/*
 * write turns a value into a JSON value by its runtime class. read builds a value from the
 * declared Type, recursing through fields and collections; the current field, when there is one,
 * supplies @Primitive and @Format. fill sets the fields of a built object, passing each field's
 * generic type through resolve. resolve replaces type variables by walking from the given owner
 * type up the superclass chain in bind. The public methods only choose where to start, and parsing
 * and reflection failures reach the caller as Exception.
 */
package cn.ixnovio.core.json;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import cn.ixnovio.core.annotation.Format;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.io.serial.primitive.EnumItem;
import cn.ixnovio.core.io.serial.primitive.IntItem;
import cn.ixnovio.core.reflect.ArgumentsType;
import cn.ixnovio.core.time.DateTime;

/**
 * Maps the public instance fields of objects to JSON keys of the same name and back.
 * <ul>
 * <li>null fields are left out; absent or null keys leave a field as it is;</li>
 * <li>DateTime: epoch milliseconds, or with @Primitive(STRING) text in the @Format pattern;</li>
 * <li>EnumItem: its int, or with @Primitive(STRING) the constant name; IntItem: its int;
 * either as text with @Primitive(STRING_INT);</li>
 * <li>enums by name; collections as arrays; type variables of generic classes are resolved
 * from the Type given (e.g. an ArgumentsType).</li>
 * </ul>
 */
public class JsonUtil {

	/** obj as JSON text. */
	public static String convert(Object obj) throws Exception {
		// A null obj gives null, not the text "null".
		Object json = write(obj, null);
		return json == null ? null : json.toString();
	}

	/** Fills the fields of obj from JSON object text. */
	public static void convert(String json, Object obj) throws Exception {
		// The object's runtime class is used as the type, so its own type variables fall back to
		// their bounds.
		fill(new JSONObject(json), obj, obj.getClass());
	}

	/** obj as a JSONObject (JSONArray for a collection). */
	public static Object convertToJson(Object obj) throws Exception {
		return write(obj, null);
	}

	public static <T> T convertFromJson(JSONObject json, Class<T> cls) throws Exception {
		return cls.cast(read(json, cls, null));
	}

	/** JSON text read as type, a Class or a ParameterizedType such as MHallResponse&lt;Result&gt;. */
	public static Object fromJson(String json, Type type) throws Exception {
		// nextValue accepts any top-level value, so array text read with a Collection type also
		// works.
		return read(new JSONTokener(json).nextValue(), type, null);
	}

	private static Object write(Object value, Field field) throws Exception {
		PrimitiveType mode = mode(field);
		// Plain JSON values pass through unchanged; field annotations do not apply to them.
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Date) {
			// With STRING, the field's @Format pattern, or DateTime.DEFAULT_FORMAT, formats the
			// date in the default time zone; otherwise the date is epoch milliseconds.
			return mode == PrimitiveType.STRING ? new SimpleDateFormat(pattern(field)).format(value)
					: (Object) ((Date) value).getTime();
		}
		if (value instanceof EnumItem) {
			EnumItem<?> item = (EnumItem<?>) value;
			if (item.toEnum() == null) {
				return null;
			}
			// With STRING the constant's name is written. Otherwise the int is written, so value 3
			// gives "3" with STRING_INT and 3 with no annotation.
			return mode == PrimitiveType.STRING ? ((Enum<?>) item.toEnum()).name() : intOut(item.intValue(), mode);
		}
		if (value instanceof IntItem) {
			return intOut(((IntItem) value).intValue(), mode);
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				Object json = write(item, null);
				// Null items stay in place as JSON null, so array positions are kept.
				array.put(json == null ? JSONObject.NULL : json);
			}
			return array;
		}
		JSONObject json = new JSONObject();
		// getFields covers public fields, inherited ones too; non-public fields are never written.
		for (Field f : value.getClass().getFields()) {
			if (mapped(f)) {
				// Putting null removes the key, so unset fields are left out.
				json.put(f.getName(), write(f.get(value), f));
			}
		}
		return json;
	}

	private static Object intOut(int value, PrimitiveType mode) {
		return mode == PrimitiveType.STRING_INT ? (Object) String.valueOf(value) : (Object) value;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object read(Object json, Type type, Field field) throws Exception {
		if (json == null || json == JSONObject.NULL) {
			return null;
		}
		Class<?> raw = rawType(type);
		PrimitiveType mode = mode(field);
		// Object, or a type that maps to it, takes the raw JSON value: JSONObject, JSONArray,
		// String, Number or Boolean.
		if (raw == Object.class) {
			return json;
		} else if (raw == String.class) {
			// Any JSON value is taken as text, so 12 reads as "12".
			return json.toString();
		} else if (raw == int.class || raw == Integer.class) {
			// Numbers may arrive as text. BigDecimal parses them, and intValue drops the fraction,
			// so "7.9" gives 7; values out of range keep only the low bits.
			return number(json).intValue();
		} else if (raw == long.class || raw == Long.class) {
			return number(json).longValue();
		} else if (raw == double.class || raw == Double.class) {
			return number(json).doubleValue();
		} else if (raw == float.class || raw == Float.class) {
			return number(json).floatValue();
		} else if (raw == short.class || raw == Short.class) {
			return number(json).shortValue();
		} else if (raw == byte.class || raw == Byte.class) {
			return number(json).byteValue();
		} else if (raw == boolean.class || raw == Boolean.class) {
			// Text other than "true", in any case, reads as false.
			return json instanceof Boolean ? json : Boolean.valueOf(json.toString());
		} else if (Date.class.isAssignableFrom(raw)) {
			// The result is always a DateTime, even for a field declared as Date.
			return new DateTime(mode == PrimitiveType.STRING
					? new SimpleDateFormat(pattern(field)).parse(json.toString()).getTime()
					: number(json).longValue());
		} else if (EnumItem.class.isAssignableFrom(raw)) {
			EnumItem item = (EnumItem) newInstance(raw);
			// With STRING the name picks the constant; otherwise valueOf maps the number.
			item.setValue(mode == PrimitiveType.STRING
					? Enum.valueOf(((Enum) item.valueOf(0)).getDeclaringClass(), json.toString())
					: item.valueOf(number(json).intValue()));
			return item;
		} else if (raw == IntItem.class) {
			IntItem item = new IntItem();
			item.setValue(number(json).intValue());
			return item;
		} else if (raw.isEnum()) {
			return Enum.valueOf((Class) raw, json.toString());
		} else if (Collection.class.isAssignableFrom(raw)) {
			// Interface types such as List get an ArrayList; concrete types need a no-arg
			// constructor.
			Collection list = raw.isInterface() ? new ArrayList() : (Collection) newInstance(raw);
			// A raw collection reads its items as Object, that is, as raw JSON values.
			Type itemType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0]
					: Object.class;
			// A value that is not an array fails here with ClassCastException.
			JSONArray array = (JSONArray) json;
			for (int i = 0; i < array.length(); i++) {
				list.add(read(array.opt(i), itemType, null));
			}
			return list;
		}
		// Anything else is treated as a bean: built with its no-arg constructor, private ones
		// included, and filled field by field.
		Object obj = newInstance(raw);
		fill((JSONObject) json, obj, type);
		return obj;
	}

	private static void fill(JSONObject json, Object obj, Type type) throws Exception {
		for (Field f : obj.getClass().getFields()) {
			// Keys absent from json leave the field at the value it got from its constructor.
			if (mapped(f) && json.has(f.getName())) {
				// The field's declared type is resolved against type. For example, a field T data
				// in Response<T>, read as Response<Result>, becomes Result.
				Object value = read(json.get(f.getName()), resolve(f.getGenericType(), f.getDeclaringClass(), type), f);
				// A JSON null leaves the field untouched instead of clearing it.
				if (value != null) {
					f.set(obj, value);
				}
			}
		}
	}

	private static boolean mapped(Field f) {
		// Static, final and transient public fields are skipped in both directions.
		return (f.getModifiers() & (Modifier.STATIC | Modifier.FINAL | Modifier.TRANSIENT)) == 0;
	}

	private static PrimitiveType mode(Field field) {
		Primitive primitive = field == null ? null : field.getAnnotation(Primitive.class);
		return primitive == null ? null : primitive.value();
	}

	private static String pattern(Field field) {
		Format format = field == null ? null : field.getAnnotation(Format.class);
		return format == null ? DateTime.DEFAULT_FORMAT : format.value();
	}

	private static BigDecimal number(Object json) {
		// trim lets padded text such as " 12 " parse; text that is not numeric throws
		// NumberFormatException.
		return new BigDecimal(json.toString().trim());
	}

	private static Object newInstance(Class<?> cls) throws Exception {
		Constructor<?> constructor = cls.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private static Class<?> rawType(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		// Type variables, wildcards and generic arrays give Object here, so read returns raw JSON
		// for them.
		return Object.class;
	}

	/**
	 * type, declared in class declaring, with the type variables replaced by what owner (declaring
	 * or a subtype of it) binds them to.
	 */
	private static Type resolve(Type type, Class<?> declaring, Type owner) {
		if (type instanceof TypeVariable) {
			Type bound = bind((TypeVariable<?>) type, declaring, owner);
			// A variable the owner does not bind falls back to the raw class of its first bound,
			// which is Object for a plain T.
			return bound != null ? bound : rawType(((TypeVariable<?>) type).getBounds()[0]);
		} else if (type instanceof WildcardType) {
			// "? extends X" reads as X, while "? super Y" reads as Object, its upper bound.
			return resolve(((WildcardType) type).getUpperBounds()[0], declaring, owner);
		} else if (type instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			for (int i = 0; i < args.length; i++) {
				args[i] = resolve(args[i], declaring, owner);
			}
			// A new ArgumentsType carries the resolved arguments. For example, List<T> in Page<T>,
			// read as Page<Item>, becomes List<Item>.
			ArgumentsType resolved = new ArgumentsType();
			resolved.setRawType(rawType(type));
			resolved.setActualTypeArguments(args);
			return resolved;
		}
		return type;
	}

	private static Type bind(TypeVariable<?> variable, Class<?> declaring, Type owner) {
		for (Type t = owner; t != null;) {
			Class<?> raw = rawType(t);
			if (raw == declaring) {
				TypeVariable<?>[] params = raw.getTypeParameters();
				// A raw owner, a plain Class, binds nothing; the null result sends resolve to the
				// variable's bound.
				for (int i = 0; i < params.length && t instanceof ParameterizedType; i++) {
					if (params[i].equals(variable)) {
						return ((ParameterizedType) t).getActualTypeArguments()[i];
					}
				}
				return null;
			}
			// Climbs to the superclass, resolving its generic form against t. For example, Sub
			// extends Base<Item> binds Base's T to Item.
			t = raw.getGenericSuperclass() == null ? null : resolve(raw.getGenericSuperclass(), raw, t);
		}
		return null;
	}
}
