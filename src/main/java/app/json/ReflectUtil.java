/*
 * Reflection helpers behind JsonMapper. createInstance builds an empty object, collectFields
 * classifies a class's declared instance fields into FieldInfo records, and setField writes a
 * value back by name. Fields are found with getDeclaredFields and getDeclaredField on the exact
 * class, so inherited fields are neither read nor written. The is* checks decide which types count
 * as scalars and numeric arrays, and JsonMapper's readers use the per-type checks to pick a JSON
 * getter. Reflection failures are printed when JsonMapper.debug is set and are otherwise
 * swallowed.
 */
package app.json;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reflection helper for JSON mapping.
 */
public class ReflectUtil {

	// CREATE ::

	protected static Object createInstance(Class clazz) {
		try {
			// Looks up the no-argument constructor, and setAccessible lets a private one be used
			// too. Any of the caught failures, such as a class without that constructor, makes the
			// method return null.
			Constructor defaultConstructor = clazz.getDeclaredConstructor((Class[]) null);
			defaultConstructor.setAccessible(true);
			return defaultConstructor.newInstance();
		} catch (InstantiationException e) {
			if (JsonMapper.debug) e.printStackTrace();
		} catch (IllegalAccessException e) {
			if (JsonMapper.debug) e.printStackTrace();
		} catch (NoSuchMethodException e) {
			if (JsonMapper.debug) e.printStackTrace();
		} catch (IllegalArgumentException e) {
			if (JsonMapper.debug) e.printStackTrace();
		} catch (InvocationTargetException e) {
			if (JsonMapper.debug) e.printStackTrace();
		}
		return null;
	}

	// READ ::

	protected static List collectFields(Class clazz, Object source) {
		List fieldInfos = null;
		Field[] fields = clazz.getDeclaredFields();

		if (fields.length > 0) {
			// A class with fields gets a mutable ArrayList, and one with none gets the immutable
			// empty list; both callers only iterate it.
			fieldInfos = new ArrayList();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				Class type = field.getType();

				// Static fields do not belong to an instance's state, so they are skipped.
				if (Modifier.isStatic(field.getModifiers())) continue;

				int kind = 0;
				// Order matters here. isPrimitive also matches boxed types, and isPrimitiveArray
				// is tested before isArray, so int[] and Double[] get kind 2 while other arrays
				// fall through to 5. Every remaining type is treated as a nested object (4).
				if (isPrimitive(type) || isString(type)) {
					kind = 1;
				} else if (isEnum(type)) {
					kind = 1;
				} else if (isPrimitiveArray(type)) {
					kind = 2;
				} else if (isArray(type)) {
					kind = 5;
				} else {
					kind = 4;
				}

				// Needed so private fields can be read here and written later by setField.
				field.setAccessible(true);
				try {
					Object value = null;
					// Objectify primitives value.
					if (source != null) {
						value = field.get(source);
					}
					// The declared type is stored, so a null or subclass value does not change the
					// recorded type or kind.
					FieldInfo fieldInfo = new FieldInfo(field.getType(), field.getName(), value, kind);
					fieldInfos.add(fieldInfo);
				} catch (IllegalArgumentException e) {
					// This should never happen.
					if (JsonMapper.debug) e.printStackTrace();
					continue;
				} catch (IllegalAccessException e) {
					// We never set the accessibility false so this should never happen.
					if (JsonMapper.debug) e.printStackTrace();
					continue;
				}
			}
		} else {
			fieldInfos = Collections.emptyList();
		}

		return fieldInfos;
	}

	protected static List getFields(Object javaObject) {
		// Uses the runtime class, so a subclass instance contributes only the fields the subclass
		// itself declares.
		return collectFields(javaObject.getClass(), javaObject);
	}

	// WRITE ::

	protected static void setField(Object javaObject, FieldInfo field) {
		try {
			// The field is looked up again by name on the runtime class. A missing name is printed
			// in debug mode and otherwise ignored.
			Field javaField = javaObject.getClass().getDeclaredField(field.name);
			javaField.setAccessible(true);
			javaField.set(javaObject, field.value);
		} catch (NoSuchFieldException e) {
			if (JsonMapper.debug) e.printStackTrace();
		} catch (IllegalAccessException e) {
			// We always set the accessibility true so this should never happen.
			if (JsonMapper.debug) e.printStackTrace();
		} catch (IllegalArgumentException e) {
			if (JsonMapper.debug) e.printStackTrace();
		}
	}

	// CHECKS ::

	protected static boolean isEnum(Class clazz) {
		return clazz.isEnum();
	}

	protected static boolean isPrimitiveArray(Class clazz) {
		// Covers the seven primitive array types and their boxed forms. char[] and Character[] are
		// not listed, so they fall to kind 5.
		return (isArray(clazz) &&
				(clazz.equals(boolean[].class) || clazz.equals(Boolean[].class) ||
						clazz.equals(byte[].class) || clazz.equals(Byte[].class) ||
						clazz.equals(short[].class) || clazz.equals(Short[].class) ||
						clazz.equals(int[].class) || clazz.equals(Integer[].class) ||
						clazz.equals(long[].class) || clazz.equals(Long[].class) ||
						clazz.equals(float[].class) || clazz.equals(Float[].class) ||
						clazz.equals(double[].class) || clazz.equals(Double[].class)));
	}

	protected static boolean isArray(Class clazz) {
		return clazz.isArray();
	}

	protected static boolean isPrimitive(Class clazz) {
		// True for every Java primitive, including char, and for boxed Boolean, Byte, Short,
		// Integer, Long, Float and Double, but not Character.
		return (clazz.isPrimitive() ||
				clazz.equals(Boolean.class) || clazz.equals(Byte.class) || clazz.equals(Short.class) ||
				clazz.equals(Integer.class) || clazz.equals(Long.class) || clazz.equals(Float.class) ||
				clazz.equals(Double.class));
	}

	protected static boolean isString(Class clazz) {
		return clazz.equals(String.class);
	}

	public static boolean isBoolean(Class clazz) {
		return clazz.equals(boolean.class) || clazz.equals(Boolean.class);
	}

	public static boolean isByte(Class clazz) {
		return clazz.equals(byte.class) || clazz.equals(Byte.class);
	}

	public static boolean isShort(Class clazz) {
		return clazz.equals(short.class) || clazz.equals(Short.class);
	}

	public static boolean isInt(Class clazz) {
		return clazz.equals(int.class) || clazz.equals(Integer.class);
	}

	public static boolean isLong(Class clazz) {
		return clazz.equals(long.class) || clazz.equals(Long.class);
	}

	public static boolean isFloat(Class clazz) {
		return clazz.equals(float.class) || clazz.equals(Float.class);
	}

	public static boolean isDouble(Class clazz) {
		return clazz.equals(double.class) || clazz.equals(Double.class);
	}

}
