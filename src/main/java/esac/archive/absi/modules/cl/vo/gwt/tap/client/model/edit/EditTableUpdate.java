/*
 * Collects the column changes for one named table, keyed by column name, and reports how many
 * columns it holds.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit;

import java.util.HashMap;
import java.util.Map;

public class EditTableUpdate {

    private String tableName;
    private Map<String, TableUpdateColumn> columns;

    public EditTableUpdate(final String tableName){
        this.tableName = tableName;
        this.columns = new HashMap<String, TableUpdateColumn>();
    }

    /**
     * Entries are keyed by column name, so adding a second column with the same name replaces the
     * first and the count does not change.
     */
    public void addColumn(final TableUpdateColumn column){
        this.columns.put(column.getName(), column);
    }

    public String getTableName() {
        return this.tableName;
    }

    /**
     * Returns the map field itself, so changes made through it alter this update.
     */
    public Map<String, TableUpdateColumn> getColumns() {
        return columns;
    }

    public TableUpdateColumn getColumn(final String columnName){
        return this.columns.get(columnName);
    }

    @Override
    public String toString(){
        return this.tableName + ", num columns: " + this.columns.size();
    }

    public int getNumColumns() {
        return this.columns.size();
    }
}
