/*
 * Converts objects to and from JSON text by reflecting over their declared instance fields.
 * ReflectUtil.collectFields tags each field with a kind code (1 scalar, 2 numeric or boolean
 * array, 4 nested object, 5 other array). Both toJsonObject and fromJson switch on that code and
 * recurse for kinds 4 and 5. A field whose conversion throws JSONException is skipped, so the
 * remaining fields still map. The static debug flag, also read by ReflectUtil, decides whether
 * failures are printed.
 */
package app.json;

import java.lang.reflect.Array;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Log;

/**
 * Lightweight (but feature lacking) JSON mapping helper that works with simple classes
 * (e.g. bean objects cleaned from unsupported features).
 */
public class JsonMapper {

	// STATE ::

	public static boolean debug = true;

	// SERIALIZE ::

	public static String toJson(Object object) {
		// Only fields declared on the object's own runtime class are serialized, because
		// ReflectUtil uses getDeclaredFields.
		return toJsonObject(object).toString();
	}

	private static JSONObject toJsonObject(Object object) {
		List fields = ReflectUtil.getFields(object);
		if (debug && fields.size() == 0) Log.info("JSMP", "Object without fields provided!");
		JSONObject ob = new JSONObject();
		for (int i = 0; i < fields.size(); i++) {
			try {
				FieldInfo field = (FieldInfo) fields.get(i);
				Object val = field.value;
				switch (field.kind) {
					case 1:
						// Scalars, boxed numbers and enums are put as they are; org.json removes
						// the key when val is null.
						ob.put(field.name, val);
						continue;
					case 2:
						// A null array leaves the key out; otherwise each element is copied
						// through java.lang.reflect.Array, which boxes primitive elements such as
						// those of an int[].
						if (val != null) {
							JSONArray array = new JSONArray();
							int size = Array.getLength(val);
							for (int j = 0; j < size; j++) array.put(Array.get(val, j));
							ob.put(field.name, array);
						}
						continue;
					case 4:
						// A nested object is serialized recursively and stored as a JSON object
						// under the field name.
						ob.put(field.name, toJsonObject(val));
						continue;
					case 5:
						if (val != null) {
							JSONArray array = new JSONArray();
							int size = Array.getLength(val);
							// Each element of an object array becomes its own nested JSON object.
							for (int j = 0; j < size; j++) array.put(toJsonObject(Array.get(val, j)));
							ob.put(field.name, array);
						}
						continue;
				}
			} catch (JSONException e) {
				if (debug) e.printStackTrace();
			}
		}
		return ob;
	}

	// DESERIALIZE ::

	public static Object fromJson(Class clazz, String src) {
		JSONObject ob = null;
		Object object = null;
		// A null source returns null without creating an instance.
		if (src != null) {
			try {
				object = ReflectUtil.createInstance(clazz);
				ob = new JSONObject(src);
			} catch (JSONException e) {
				// Malformed JSON text aborts the whole mapping and returns null.
				if (debug) e.printStackTrace();
				return null;
			}

			// Only types, names and kinds are needed here, so no source object is passed and every
			// value starts as null.
			List fields = ReflectUtil.collectFields(clazz, null);
			for (int i = 0; i < fields.size(); i++) {
				try {
					FieldInfo field = (FieldInfo) fields.get(i);
					switch (field.kind) {

						case 1:
							// A missing or mistyped key throws JSONException, which skips this
							// field and leaves the value set by the constructor.
							field.value = readField(ob, field.type, field.name);
							ReflectUtil.setField(object, field);
							continue;

						case 2:
							JSONArray array = ob.getJSONArray(field.name);
							// The array is allocated with the field's component type and sized to
							// the JSON array, e.g. an int[] field read from [1,2,3] gets new
							// int[3].
							Object dest = Array.newInstance(field.type.getComponentType(), array.length());
							for (int j = 0; j < array.length(); j++) {
								Object val = readArrayElement(array, field.type.getComponentType(), j);
								Array.set(dest, j, val);
							}
							field.value = dest;
							ReflectUtil.setField(object, field);
							continue;

						case 4:
							// A nested object is read as text and parsed by a recursive fromJson
							// call on the field's declared type.
							field.value = fromJson(field.type, ob.getString(field.name));
							ReflectUtil.setField(object, field);
							continue;

						case 5:
							JSONArray array1 = ob.getJSONArray(field.name);
							Object dest1 = Array.newInstance(field.type.getComponentType(), array1.length());
							for (int j = 0; j < array1.length(); j++) {
								// Each element is read as text and mapped by a recursive fromJson
								// call on the component type.
								Object el = fromJson(field.type.getComponentType(), array1.getString(j));
								Array.set(dest1, j, el);
							}
							field.value = dest1;
							ReflectUtil.setField(object, field);
							continue;

						default:
							continue;
					}
				} catch (JSONException e) {
					if (debug) e.printStackTrace();
				}
			}
		}
		return object;
	}

	// HELPER ::

	private static Object readArrayElement(JSONArray array, Class type, int i) throws JSONException {
		// Narrower types are cast from the JSON number, so 300 read into a byte becomes 44 and
		// floats are narrowed from double. A type matching no branch yields null.
		Object val = null;
		if (ReflectUtil.isPrimitive(type)) {
			if (ReflectUtil.isBoolean(type)) val = array.getBoolean(i);
			else if (ReflectUtil.isByte(type)) val = (byte) array.getInt(i);
			else if (ReflectUtil.isShort(type)) val = (short) array.getInt(i);
			else if (ReflectUtil.isInt(type)) val = array.getInt(i);
			else if (ReflectUtil.isLong(type)) val = array.getLong(i);
			else if (ReflectUtil.isFloat(type)) val = (float) array.getDouble(i);
			else if (ReflectUtil.isDouble(type)) val = array.getDouble(i);
		} else if (ReflectUtil.isString(type)) {
			val = array.getString(i);
		} else if (ReflectUtil.isEnum(type)) {
			val = Enum.valueOf(type, array.getString(i));
		}
		return val;
	}

	/**
	 * Uses the same type dispatch as readArrayElement but reads a named key. An enum name must
	 * match a constant exactly, or Enum.valueOf throws IllegalArgumentException.
	 */
	private static Object readField(JSONObject ob, Class type, String key) throws JSONException {
		Object val = null;
		if (ReflectUtil.isPrimitive(type)) {
			if (ReflectUtil.isBoolean(type)) val = ob.getBoolean(key);
			else if (ReflectUtil.isByte(type)) val = (byte) ob.getInt(key);
			else if (ReflectUtil.isShort(type)) val = (short) ob.getInt(key);
			else if (ReflectUtil.isInt(type)) val = ob.getInt(key);
			else if (ReflectUtil.isLong(type)) val = ob.getLong(key);
			else if (ReflectUtil.isFloat(type)) val = (float) ob.getDouble(key);
			else if (ReflectUtil.isDouble(type)) val = ob.getDouble(key);
		} else if (ReflectUtil.isString(type)) {
			val = ob.getString(key);
		} else if (ReflectUtil.isEnum(type)) {
			val = Enum.valueOf(type, ob.getString(key));
		}
		return val;
	}
}
