package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.jobs.json;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.core.client.JsArrayMixed;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableMetadata;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TapColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapConversionUtils;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation. Parses the result by means
 * of JavaScriptObjects (JavaScriptObject + JsArray)
 * NOTE: Only works in client side
 *
 */
public class DefaultTapColumn extends JavaScriptObject implements TapColumn {
    protected DefaultTapColumn() {}
    
    @Override
	public final void initialize(){
    	//nothing to do
	}
	
	@Override
	public final native String getName() /*-{		  
		return this.name;
	}-*/;
	
	@Override
	public final native String getDataType() /*-{		  
		return this.data_type;
	}-*/;
	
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

  public final static TableMetadata getJobMetadata(String json) {
	  
	  List<TapColumn> columns = new ArrayList<TapColumn>();
	  JsArray<DefaultTapColumn> jsonMetadata = evalJsonMetadata(json);
	  
	  for(int i=0; i<jsonMetadata.length(); i++){
		  columns.add(jsonMetadata.get(i));
	  }
	  
	  return new TableMetadata(columns);
  }
  
  /**
   * The columns are the document's "metadata" member. The caller may wrap the document in
   * parentheses, which are dropped before parsing.
   */
  private final native static JsArray<DefaultTapColumn> evalJsonMetadata(String json) /*-{
    return JSON.parse(json.replace(/^\s*\(([\s\S]*)\)\s*$/, "$1")).metadata;
  }-*/;
  
  
  public final static List<TableRow> getJobData(String json, TableMetadata metadata) {

	  JsArray<JsArrayMixed> jsonData = evalJsonData(json);
		
	  List<TableRow> data = new ArrayList<TableRow>();
	  for(int i=0; i<jsonData.length(); i++){
		  
		  List<Object> row = new ArrayList<Object>();
		  JsArrayMixed jsonRow = jsonData.get(i);
		
		  for(int j=0; j<jsonRow.length(); j++){
	  
			  // values are read as strings and converted later using the column metadata
			  row.add(jsonRow.getString(j));
		  }
  
		  data.add(parseData(row, metadata));
	  }

	  return data;
  }
  
  public static TableRow parseData(List<Object> valuesAsString, TableMetadata metadata){
    	
    List<Object> data = new ArrayList<Object>(valuesAsString.size());
    
    for(int i=0; i<valuesAsString.size(); i++){
      TapColumn column = metadata.getColumn(i);
      
      data.add(TapConversionUtils.getSuitableData(
    		  (String)valuesAsString.get(i), 
    		  column.getDataType(), 
    		  column.getArraySize() + ""));
    }
    
    return new TableRow(data);
  }
  /**
   * The rows are the document's "data" member, read like the metadata.
   */
  private final native static JsArray<JsArrayMixed> evalJsonData(String json) /*-{
    return JSON.parse(json.replace(/^\s*\(([\s\S]*)\)\s*$/, "$1")).data;
  }-*/;
}
