package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.TapExternalLinkInfo;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.tree.TableTreeWidgetFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2.WidgetIconType;

import java.util.List;

/**
 * Flag constants and helpers that turn TAP schema flags into column roles, widget icons and
 * external links.
 */
public class Utils {
	/**
	 * Table types are tested as bit masks. NORMAL is 0, so it is never tested directly; it is what
	 * is left when neither other bit is set.
	 */
	public final static int TAP_TABLE_TYPE_NORMAL = 0;
	public final static int TAP_TABLE_TYPE_RADEC = 1;
	public final static int TAP_TABLE_TYPE_XMATCH = 2;

	/**
	 * Each column flag is a single bit. convertTapTableFlag adds the bits together, so with
	 * distinct names the sum equals the OR. A repeated name is added twice, so "ra,ra" gives 2,
	 * which is the DEC bit.
	 */
	public final static int TAP_COLUMN_TABLE_FLAG_RA = 1;
	public final static int TAP_COLUMN_TABLE_FLAG_DEC = 2;
	public final static int TAP_COLUMN_TABLE_FLAG_FLUX = 4;
	public final static int TAP_COLUMN_TABLE_FLAG_MAG = 8;
	public final static int TAP_COLUMN_TABLE_FLAG_PK = 16;
	public final static int TAP_COLUMN_REQUIRE_EXTERNAL_INFO = 32;

	public final static String TAP_COLUMN_TABLE_FLAG_ID_RA = "ra";
	public final static String TAP_COLUMN_TABLE_FLAG_ID_DEC = "dec";
	public final static String TAP_COLUMN_TABLE_FLAG_ID_FLUX = "flux";
	public final static String TAP_COLUMN_TABLE_FLAG_ID_MAG = "mag";
	public final static String TAP_COLUMN_TABLE_FLAG_ID_PK = "pk";

	/**
	 * Converts the given flag string to int.
	 * 
	 * @param flag
	 *            string flag value
	 * @return int flag value
	 */
	public final static int convertTapTableFlag(final String flag) {
		// A missing flag means a plain table or column with no roles.
		if (flag == null) {
			return TAP_TABLE_TYPE_NORMAL;
		} else {
			try {
				// A number is returned unchanged, e.g. "3" gives RA|DEC. parseInt does not trim,
				// so " 3" takes the name path and yields 0.
				return Integer.parseInt(flag);
			} catch (final NumberFormatException e) {
				int fValue = 0;
				String t;
				// Each part is converted on its own and the results summed, e.g. "ra,dec,mag"
				// gives 1+2+8 = 11. An empty part such as the middle of "ra,,dec" adds 0, and
				// trailing empty parts are dropped by split.
				if (flag.indexOf(',') >= 0) {
					final String[] flags = flag.split(",");
					for (String f : flags) {
						fValue += convertTapTableFlag(f);
					}
				} else {
					// ra, dec, flux, mag and pk are matched here, ignoring case. Unknown names fall
					// through to 0.
					t = flag.trim();
					if (TAP_COLUMN_TABLE_FLAG_ID_RA.equalsIgnoreCase(t)) {
						return TAP_COLUMN_TABLE_FLAG_RA;
					} else if (TAP_COLUMN_TABLE_FLAG_ID_DEC.equalsIgnoreCase(t)) {
						return TAP_COLUMN_TABLE_FLAG_DEC;
					} else if (TAP_COLUMN_TABLE_FLAG_ID_FLUX.equalsIgnoreCase(t)) {
						return TAP_COLUMN_TABLE_FLAG_FLUX;
					} else if (TAP_COLUMN_TABLE_FLAG_ID_MAG.equalsIgnoreCase(t)) {
						return TAP_COLUMN_TABLE_FLAG_MAG;
					} else if (TAP_COLUMN_TABLE_FLAG_ID_PK.equalsIgnoreCase(t)) {
						return TAP_COLUMN_TABLE_FLAG_PK;
					}
				}
				return fValue;
			}
		}
	}

	/**
	 * Checks if the flags value provided represent an RA or a DEC.
	 * 
	 * @param flags
	 *            column flags
	 * @return true if the flags have been set for RA or DEC
	 */
	public final static boolean isRaOrDec(final int flags) {
		if ((flags & TAP_COLUMN_TABLE_FLAG_RA) > 0) {
			return true;
		}
		if ((flags & TAP_COLUMN_TABLE_FLAG_DEC) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the string ID's of all the flags applied to this column.
	 * 
	 * @return string ID's for all the flags applied to this column
	 */
	public final static String getFlagIds(final int flags) {
		// Names are always emitted in the fixed order ra, dec, flux, mag, pk, whatever order the
		// flags were set in; e.g. 11 gives "ra,dec,mag". The external-info bit (32) is never
		// listed, and 0 gives "".
		final StringBuilder sb = new StringBuilder();
		boolean firstTime = true;
		if ((flags & TAP_COLUMN_TABLE_FLAG_RA) > 0) {
			if (firstTime) {
				firstTime = false;
			} else {
				sb.append(",");
			}
			sb.append(TAP_COLUMN_TABLE_FLAG_ID_RA);
		}
		if ((flags & TAP_COLUMN_TABLE_FLAG_DEC) > 0) {
			if (firstTime) {
				firstTime = false;
			} else {
				sb.append(",");
			}
			sb.append(TAP_COLUMN_TABLE_FLAG_ID_DEC);
		}
		if ((flags & TAP_COLUMN_TABLE_FLAG_FLUX) > 0) {
			if (firstTime) {
				firstTime = false;
			} else {
				sb.append(",");
			}
			sb.append(TAP_COLUMN_TABLE_FLAG_ID_FLUX);
		}
		if ((flags & TAP_COLUMN_TABLE_FLAG_MAG) > 0) {
			if (firstTime) {
				firstTime = false;
			} else {
				sb.append(",");
			}
			sb.append(TAP_COLUMN_TABLE_FLAG_ID_MAG);
		}
		if ((flags & TAP_COLUMN_TABLE_FLAG_PK) > 0) {
			if (firstTime) {
				firstTime = false;
			} else {
				sb.append(",");
			}
			sb.append(TAP_COLUMN_TABLE_FLAG_ID_PK);
		}
		return sb.toString();
	}

	/**
	 * Checks if RA and DEC columns exist in the list of columns given.
	 * 
	 * @param columns
	 *            columns list to parse
	 * @return true if RA and DEC columns have been found in the list
	 */
	public final static boolean isRaDecFound(final List<DbColumn> columns) {
		// RA and DEC may come from the same column or from two different ones; a null list counts
		// as not found.
		if (columns == null) {
			return false;
		}
		boolean raFound = false;
		boolean decFound = false;
		int flags;
		for (DbColumn column : columns) {
			flags = column.getFlags();
			if ((flags & TAP_COLUMN_TABLE_FLAG_RA) > 0) {
				raFound = true;
			}
			if ((flags & TAP_COLUMN_TABLE_FLAG_DEC) > 0) {
				decFound = true;
			}
		}
		return raFound && decFound;
	}

	/**
	 * Checks if this column is the primary key.
	 * 
	 * @return true if this column is the primary key
	 */
	public final static boolean isPrimaryKey(final int flags) {
		return (flags & TAP_COLUMN_TABLE_FLAG_PK) > 0;
	}

	/**
	 * XMATCH is tested before RADEC, so a value with both bits (3) gets the Xmatch icon. Any value
	 * with neither bit gets the Normal icon.
	 */
	public static TableTreeWidgetFunctions.WidgetIconType getWidgetIconType(final int flagsTableType, boolean shared) {
		if (shared) {
			if ((flagsTableType & TAP_TABLE_TYPE_XMATCH) > 0) {
				return TableTreeWidgetFunctions.WidgetIconType.XmatchShared;
			} else if ((flagsTableType & TAP_TABLE_TYPE_RADEC) > 0) {
				return TableTreeWidgetFunctions.WidgetIconType.RaDecShared;
			} else {
				return TableTreeWidgetFunctions.WidgetIconType.NormalShared;
			}
		} else {
			if ((flagsTableType & TAP_TABLE_TYPE_XMATCH) > 0) {
				return TableTreeWidgetFunctions.WidgetIconType.Xmatch;
			} else if ((flagsTableType & TAP_TABLE_TYPE_RADEC) > 0) {
				return TableTreeWidgetFunctions.WidgetIconType.RaDec;
			} else {
				return TableTreeWidgetFunctions.WidgetIconType.Normal;
			}
		}
	}

	/**
	 * Tells whether the icon belongs to the shared group or the non-shared group matching the
	 * flag; null matches neither.
	 */
	public static boolean isCorrectIconType(final TableTreeWidgetFunctions.WidgetIconType iconType, boolean shared) {
		if (shared) {
			return iconType == TableTreeWidgetFunctions.WidgetIconType.XmatchShared
					|| iconType == TableTreeWidgetFunctions.WidgetIconType.RaDecShared
					|| iconType == TableTreeWidgetFunctions.WidgetIconType.NormalShared;
		} else {
			return iconType == TableTreeWidgetFunctions.WidgetIconType.Xmatch
					|| iconType == TableTreeWidgetFunctions.WidgetIconType.RaDec
					|| iconType == TableTreeWidgetFunctions.WidgetIconType.Normal;
		}
	}
	/**
	 * Same mapping as getWidgetIconType, but for the tree2 icon enum; the two must stay in step.
	 */
	public static WidgetIconType getWidgetIconType2(int flagsTableType, boolean shared) {
		if (shared) {
			if ((flagsTableType & TAP_TABLE_TYPE_XMATCH) > 0) {
				return WidgetIconType.XmatchShared;
			} else if ((flagsTableType & TAP_TABLE_TYPE_RADEC) > 0) {
				return WidgetIconType.RaDecShared;
			} else {
				return WidgetIconType.NormalShared;
			}
		} else {
			if ((flagsTableType & TAP_TABLE_TYPE_XMATCH) > 0) {
				return WidgetIconType.Xmatch;
			} else if ((flagsTableType & TAP_TABLE_TYPE_RADEC) > 0) {
				return WidgetIconType.RaDec;
			} else {
				return WidgetIconType.Normal;
			}
		}
	}
	
	/**
	 * Same group check as isCorrectIconType, but for the tree2 icon enum.
	 */
	public static boolean isCorrectIconType2(final WidgetIconType iconType, boolean shared) {
		if (shared) {
			return iconType == WidgetIconType.XmatchShared || iconType == WidgetIconType.RaDecShared
					|| iconType == WidgetIconType.NormalShared;
		} else {
			return iconType == WidgetIconType.Xmatch || iconType == WidgetIconType.RaDec
					|| iconType == WidgetIconType.Normal;
		}
	}
	/**
	 * Returns the columns names used for RA and DEC.
	 * 
	 * @param qualifiedName
	 *            qualified name of the table
	 * @return columns names used for RA and DEC
	 */
	public static String[] getRaDecColumns(final TableData tableData, final String qualifiedName) {
		// Returns null when the table has no column list. Index 0 holds RA and index 1 holds DEC;
		// an entry stays null if no such column exists.
		final List<DbColumn> columns = tableData.getColumnsForTable(qualifiedName);
		if (columns == null) {
			return null;
		}
		final String[] raDec = new String[2];
		int flags;
		// A column with both bits counts only as RA because of the else-if. When several columns
		// carry the same bit, the last one wins.
		for (DbColumn column : columns) {
			flags = column.getFlags();
			if ((flags & TAP_COLUMN_TABLE_FLAG_RA) > 0) {
				raDec[0] = column.getName();
			} else if ((flags & TAP_COLUMN_TABLE_FLAG_DEC) > 0) {
				raDec[1] = column.getName();
			}
		}
		return raDec;
	}

	/**
	 * Checks is the Description will contain the Link text + Link URL.
	 * 
	 * @return true if External Description is required for this column
	 */
	public static boolean isColumnDescUrlLinkRequired(final int flags) {
		return (flags & TAP_COLUMN_REQUIRE_EXTERNAL_INFO) > 0;
	}

	public static String getExternalUrlIfRequired(final DbColumn column,
			final TapExternalLinkInfo tapExternalLinkInfo) {
		// Without link info no URL is built.
		if (tapExternalLinkInfo == null) {
			return null;
		}
		final String externalBaseUrl = tapExternalLinkInfo.getExternalBaseUrl();
		return getExternalUrlIfRequired(column, externalBaseUrl);
	}

	/**
	 * Returns the External link to add to the Columns description if it has the
	 * {@link Utils#TAP_COLUMN_REQUIRE_EXTERNAL_INFO} flag set.
	 * 
	 * @param column
	 *            column to check for flags
	 * @param externalBaseUrl
	 *            external URL without column information
	 * @return external link to add to the Columns description
	 */
	public static String getExternalUrlIfRequired(final DbColumn column, final String externalBaseUrl) {
		// A URL is built only when the column has bit 32 set and belongs to a table; in every
		// other case the result is null. Example: base "B", schema "s", table "t", column "c"
		// gives "B/s/t/c".
		if (column == null) {
			return null;
		}
		String externalUrl = null;
		final int columnFlags = column.getFlags();
		final DbTable table = column.getTable();
		if (Utils.isColumnDescUrlLinkRequired(columnFlags) && table != null) {
			// add external link
			final String schemaName = table.getSchemaName();
			final String tableName = table.getName();
			final String columnName = column.getName();
			externalUrl = externalBaseUrl + "/" + schemaName + "/" + tableName + "/" + columnName;
		}
		return externalUrl;
	}

	/**
	 * Returns "" rather than null when there is no link info, so callers can append the result
	 * directly.
	 */
	public static String getExternalLink(final String url, final TapExternalLinkInfo tapExternalLinkInfo) {
		if (tapExternalLinkInfo == null) {
			return "";
		}
		final String targetid = tapExternalLinkInfo.getExternalTabId();
		final String txt = tapExternalLinkInfo.getExternalLinkText();
		final boolean newLine = tapExternalLinkInfo.isUseNewLine();
		// When the link info asks for a new line, a line break is put in front of the anchor.
		if (newLine) {
			return "<br/>" + "<a href=\"" + url + "\" " + "target=\"" + targetid + "\"" + ">" + txt + "</a>";
		} else {
			return "<a href=\"" + url + "\" " + "target=\"" + targetid + "\"" + ">" + txt + "</a>";
		}
	}

}
