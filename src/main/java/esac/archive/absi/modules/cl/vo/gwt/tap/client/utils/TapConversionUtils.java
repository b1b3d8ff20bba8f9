package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils;

/**
 * Turns the text of a result cell into a value of its VOTable datatype.
 */
public class TapConversionUtils {

	/**
	 * A null cell stays null, and so does an empty one of a non-text type. Arrays (an array size
	 * other than none or "1") and text types stay text, as does a value that does not parse as its
	 * type. The array size "null" means none, as callers append it to "".
	 */
	public static Object getSuitableData(String value, String dataType, String arraySize) {
		if (value == null || dataType == null) {
			return value;
		}
		boolean isArray = arraySize != null && !arraySize.isEmpty() && !"null".equals(arraySize)
				&& !"1".equals(arraySize);
		String type = dataType.trim().toLowerCase();
		if (isArray || type.equals("char") || type.equals("unicodechar")) {
			return value;
		}
		String v = value.trim();
		if (v.isEmpty()) {
			return null;
		}
		try {
			if (type.equals("boolean")) {
				return Boolean.valueOf(v.equalsIgnoreCase("true") || v.equalsIgnoreCase("t") || v.equals("1"));
			} else if (type.equals("short") || type.equals("unsignedbyte")) {
				return Short.valueOf(v);
			} else if (type.equals("int")) {
				return Integer.valueOf(v);
			} else if (type.equals("long")) {
				return Long.valueOf(v);
			} else if (type.equals("float")) {
				return Float.valueOf(v);
			} else if (type.equals("double")) {
				return Double.valueOf(v);
			}
		} catch (NumberFormatException e) {
			return value;
		}
		return value;
	}
}
