/*
 * Reads TAP job results from JSON in the browser. DefaultTapColumn is a GWT overlay on a parsed
 * column object, so its getters read properties straight from the JavaScript object.
 * getJobMetadata turns a JSON array of such objects into TableMetadata. getJobData then uses that
 * metadata to convert each cell of the result's data array, matching cells to columns by position.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.json;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.core.client.JsArrayMixed;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableMetadata;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TapColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapConversionUtils;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;

import java.util.ArrayList;
import java.util.List;

public class DefaultTapColumn extends JavaScriptObject implements TapColumn{
	
	/**
	 * Overlay types are never built with new; instances come only from JSON.parse in the native
	 * helpers below.
	 */
	protected DefaultTapColumn() {
	}
	
	@Override
	public final void initialize() {
	}	
	
	@Override
	public final native String getName() /*-{
		return this.name; 
	}-*/;

	@Override
	public final native String getDataType() /*-{
		return this.dataType; 
	}-*/;

	/**
	 * The JSON key here is all lower case, arraysize, unlike dataType.
	 */
	@Override
	public final native String getArraySize() /*-{
		return this.arraysize; 
	}-*/;
	
	@Override
	public final native String getUcd() /*-{
		return this.ucd; 
	}-*/;
	
	@Override
	public final native String getUnit() /*-{
		return this.unit; 
	}-*/;
	
	@Override
	public final native String getDescription() /*-{
		return this.description; 
	}-*/;
	
	public static final TableMetadata getJobMetadata(String json) {
		List<TapColumn> columns = new ArrayList<TapColumn>();
		// The string must parse to an array of column objects; element i becomes column i of the
		// metadata.
		JsArray<DefaultTapColumn> jsonMetadata = evalJsonMetadata(json);
		for (int i = 0; i < jsonMetadata.length(); i++) {
			columns.add(jsonMetadata.get(i));
		}
		return new TableMetadata(columns);
	}
	
	private static final native JsArray<DefaultTapColumn> evalJsonMetadata(String json) /*-{
			return JSON.parse(json);
	}-*/;

	/**
	 * Parses "results" data.
	 * 
	 * @param json
	 * @param metadata
	 */
	public static final List<TableRow> getJobData(String json, TableMetadata metadata) {
		JsArray<JsArrayMixed> jsonData = evalJsonData(json);
		List<TableRow> data = new ArrayList<TableRow>();
		for (int i = 0; i < jsonData.length(); i++) {
			List<Object> row = new ArrayList<Object>();
			JsArrayMixed jsonRow = jsonData.get(i);
			for (int j = 0; j < jsonRow.length(); j++) {
				// Every cell is read as a string, so parseData receives text and does all type
				// conversion itself.
				row.add(jsonRow.getString(j));
			}
			// Parses response element:
			data.add(parseData(row, metadata));
		}
		return data;
	}
	
	// TODO:If it fails, maybe it's considered a string?
	/**
	 * Parses response element.
	 * 
	 * @param valuesAsString
	 * @param metadata
	 * @return
	 */
	public static TableRow parseData(List<Object> valuesAsString, TableMetadata metadata) {
		List<Object> data = new ArrayList<Object>(valuesAsString.size());
		for (int i = 0; i < valuesAsString.size(); i++) {
			TapColumn column = metadata.getColumn(i);
			// Cell i is converted with column i's type; concatenating with an empty string turns a
			// null array size into the text null.
			data.add(TapConversionUtils.getSuitableData((String) valuesAsString.get(i), column.getDataType(), column.getArraySize() + ""));
		}
		return new TableRow(data);
	}
	
	private static final native JsArray<JsArrayMixed> evalJsonData(String json) /*-{
		var results = JSON.parse(json);
		return results.data; 
	}-*/;

}
