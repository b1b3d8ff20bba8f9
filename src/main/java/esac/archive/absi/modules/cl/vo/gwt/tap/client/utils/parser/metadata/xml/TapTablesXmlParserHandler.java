/*
 * Parses a TAP tables XML document into DbSchema, DbTable and DbColumn objects and groups the
 * schemas for display. getTableSchemas collects every schema element, and each schema is built by
 * walking its name, description and table children; each table is built by walking its columns.
 * Extended attributes under the esatapplus prefix supply public, title, size, hierarchy and flags.
 * Schemas with a hierarchy go under that key, while the rest are sorted into public, other, user
 * and shared groups that are concatenated into the list stored under __root__. The handler keeps
 * no state between calls.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.xml;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTableExtraTreeItemHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.xml.XmlDbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.xml.XmlDbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.xml.XmlDbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.TapExternalLinkInfo;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.TapTablesParserHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.xml.UtilsXmlParserHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TapTablesXmlParserHandler
  implements TapTablesParserHandler {

  public static final String EXTENDED_NAMESPACE = "esatapplus";

  @Override
  public void initialize() {
  }

  @Override
  public Map<String, List<DbSchema>> getTableSchemas(String xml,
    boolean addUserSchema, boolean addAccessibleSharedItems,
    DbTableExtraTreeItemHandler extraTreeInfoForTables,
    TapExternalLinkInfo tapExternalInfo) {
    // getElementsByTagName matches schema elements at any depth, in document order.
    Document dom = XMLParser.parse(xml);
    // Get tableset/schema child elements
    NodeList schemaNodes = dom.getElementsByTagName("schema");
    List<DbSchema> schemas = parseSchemas(schemaNodes,
      extraTreeInfoForTables,
      tapExternalInfo);

    String userSchemaName = TapUtils.getUserSchema();

    List<DbSchema> userSchema = new ArrayList<DbSchema>();
    List<DbSchema> sharedSchemas = new ArrayList<DbSchema>();
    List<DbSchema> publicSchemas = new ArrayList<DbSchema>();
    List<DbSchema> otherSchemas = new ArrayList<DbSchema>();
    Map<String, List<DbSchema>> allSchemas = new LinkedHashMap<String, List<DbSchema>>();
    // main table schema is the one that must contain all
    // user, public, shared and other schemas
    List<DbSchema> mainTableSchemas = new ArrayList<DbSchema>();

    String hierarchy = null;
    for (DbSchema schema : schemas) {
      String schemaName = schema.getName();

      // Every schema gets a title, falling back to its name when blank, and this happens before
      // the tap_schema filter.
      if (schema.getTitle() == null || schema.getTitle().trim().isEmpty()) {
        schema.setTitle(schemaName);
      }

      // ignore tap_schema
      if (schemaName.equalsIgnoreCase("tap_schema")) {
        continue;
      }

      // A non-empty hierarchy routes the schema into its own map entry and keeps it out of the
      // __root__ list entirely. For example, two schemas with hierarchy "A" share one list under
      // key "A". Keys iterate in first-seen order, with __root__ last.
      hierarchy = schema.getHierarchy();
      if (hierarchy != null && !hierarchy.isEmpty()) {
        List<DbSchema> scList = allSchemas.get(hierarchy);
        if (scList == null) {
          scList = new ArrayList<DbSchema>();
          allSchemas.put(hierarchy, scList);
        }
        scList.add(schema);
        continue;
      }

      // The order of tests matters: the current user's schema is matched first,
      // case-insensitively, so it lands in the user group even if its name also starts with user_.
      // Any other user_ name is a shared schema whose title names the owner.
      if (schemaName.equalsIgnoreCase(userSchemaName)) {
        schema.setTitle("User tables");
        userSchema.add(schema);
      } else if (schemaName.startsWith("user_")) {
        schema.setTitle("Shared to me ("
          + TapUtils.getUserFromUserSchema(schema.getName()) + ")");
        sharedSchemas.add(schema);
      } else if (schema.isPublic()) {
        // Only the schema named exactly public is retitled Other; other public schemas keep their
        // titles.
        if (schemaName.equals("public")) {
          schema.setTitle("Other");
        }
        publicSchemas.add(schema);
      } else {
        otherSchemas.add(schema);
      }
    }

    // The __root__ list goes into the map while still empty and is filled later through the same
    // reference, so the returned map holds its final contents.
    allSchemas.put("__root__", mainTableSchemas);

    // sort various schemas
    Collections.sort(userSchema);
    Collections.sort(sharedSchemas);
    Collections.sort(publicSchemas);
    Collections.sort(otherSchemas);

    // prepare displayed main schemas returned by the parser
    mainTableSchemas.addAll(publicSchemas);
    mainTableSchemas.addAll(otherSchemas);
    mainTableSchemas.addAll(userSchema);
    mainTableSchemas.addAll(sharedSchemas);
    return allSchemas;
  }

  /**
   * Extract schemas from an XML document
   * 
   * @param schemaNodes the list of Nodes containing the schema definitions
   * @return the list of DbSchema objects present in the XML document
   */
  private List<DbSchema> parseSchemas(NodeList schemaNodes,
    DbTableExtraTreeItemHandler extraTreeInfoForTables, TapExternalLinkInfo tapExternalInfo) {

    List<DbSchema> schemas = new ArrayList<DbSchema>();

    // Produces one DbSchema per schema element, in document order, with no filtering or
    // de-duplication at this stage.
    for (int s = 0, length = schemaNodes.getLength(); s < length; s++) {

      Node n = schemaNodes.item(s);
      DbSchema sch = parseSchemaNode(n, extraTreeInfoForTables, tapExternalInfo);
      schemas.add(sch);
    }

    return schemas;
  }

  private DbSchema parseSchemaNode(Node node,
    DbTableExtraTreeItemHandler extraTreeInfoForTables, TapExternalLinkInfo tapExternalInfo) {
    XmlDbSchema schema = new XmlDbSchema("", "");
    NodeList children = node.getChildNodes();

    // A missing public attribute leaves the schema's default untouched. Any value other than true,
    // ignoring case, parses to false.
    Node isPublic = node.getAttributes()
      .getNamedItem(EXTENDED_NAMESPACE + ":public");
    if (isPublic != null) {
      schema.setPublic(Boolean.parseBoolean(isPublic.getNodeValue()));
    }

    Node title = node.getAttributes()
      .getNamedItem(EXTENDED_NAMESPACE + ":title");
    if (title != null) {
      schema.setTitle(title.getNodeValue());
    }

    // Child element names are compared ignoring case, so Name and NAME are treated like name.
    for (int i = 0; i < children.getLength(); i++) {
      Node n = children.item(i);
      String nodeName = n.getNodeName();
      if (nodeName.equalsIgnoreCase("name")) {
        schema.setName(UtilsXmlParserHandler.parseTextNode(n));
      } else if (nodeName.equalsIgnoreCase("description")) {
        schema.setDescription(UtilsXmlParserHandler.parseTextNode(n));
      } else if (nodeName.equalsIgnoreCase("table")) {
        // Each table receives a back-reference to its schema and the same extra-tree handler
        // before it is added.
        DbTable table = parseTableNode(schema, n, extraTreeInfoForTables, tapExternalInfo);
        schema.addTable(table);
      }
    }

    return schema;
  }

  private DbTable parseTableNode(DbSchema schema, Node node,
    DbTableExtraTreeItemHandler extraTreeInfoForTables, TapExternalLinkInfo tapExternalInfo) {

    XmlDbTable table = new XmlDbTable(extraTreeInfoForTables);
    table.setSchema(schema);

    NodeList children = node.getChildNodes();

    Node sizeNode = node.getAttributes()
      .getNamedItem(EXTENDED_NAMESPACE + ":size");
    // size and hierarchy are stored as raw strings without any validation.
    if (sizeNode != null && sizeNode.getNodeValue() != null) {
      table.setSize(sizeNode.getNodeValue());
    }

    Node hierarchyNode = node.getAttributes()
      .getNamedItem(EXTENDED_NAMESPACE + ":hierarchy");
    if (hierarchyNode != null && hierarchyNode.getNodeValue() != null) {
      table.setHierarchy(hierarchyNode.getNodeValue());
    }

    // A flags value that is not a decimal integer, for example "0x4", is stored as 0 rather than
    // aborting the parse. An absent attribute leaves the table's flags untouched.
    Node flagsNode = node.getAttributes()
      .getNamedItem(EXTENDED_NAMESPACE + ":flags");
    if (flagsNode != null && flagsNode.getNodeValue() != null) {
      String flagsNodeValue = flagsNode.getNodeValue();
      if (flagsNodeValue == null) {
        table.setFlags(0);
      } else {
        try {
          table.setFlags(Integer.parseInt(flagsNodeValue));
        } catch (NumberFormatException nfe) {
          table.setFlags(0);
        }
      }
    }

    for (int i = 0; i < children.getLength(); i++) {
      Node n = children.item(i);
      String nodeName = n.getNodeName();
      if (nodeName.equalsIgnoreCase("name")) {
        table.setName(UtilsXmlParserHandler.parseTextNode(n));
      } else if (nodeName.equalsIgnoreCase("description")) {
        table.setDesc(UtilsXmlParserHandler.parseTextNode(n));
      } else if (nodeName.equalsIgnoreCase("column")) {
        // Each column gets this table as its parent, and the same external link object is passed
        // to every column.
        DbColumn column = parseColumnNode(n, table, tapExternalInfo);
        table.addColumn(column);
      }
    }
    return table;
  }

  private DbColumn parseColumnNode(Node node, DbTable table, TapExternalLinkInfo tapExternalInfo) {
    XmlDbColumn column = new XmlDbColumn(tapExternalInfo);
    column.setTable(table);

    // Column flags follow the table rule: non-numeric text becomes 0, and an absent attribute
    // leaves the flags unset.
    Node flagsNode = node.getAttributes()
      .getNamedItem(EXTENDED_NAMESPACE + ":flags");
    if (flagsNode != null && flagsNode.getNodeValue() != null) {
      String flagsNodeValue = flagsNode.getNodeValue();
      if (flagsNodeValue == null) {
        column.setFlags(0);
      } else {
        try {
          column.setFlags(Integer.parseInt(flagsNodeValue));
        } catch (NumberFormatException nfe) {
          column.setFlags(0);
        }
      }
    }
    NodeList children = node.getChildNodes();

    for (int i = 0; i < children.getLength(); i++) {
      Node n = children.item(i);

      // skip if no first child (sign of a node with no values)
      if (n.getFirstChild() == null) {
        continue;
      }

      // Because empty elements were skipped just above, the setters below are never called with
      // the text of a childless element.
      String nodeName = n.getNodeName();
      if (nodeName.equalsIgnoreCase("name")) {
        column.setName(UtilsXmlParserHandler.parseTextNode(n));
      } else if (nodeName.equalsIgnoreCase("description")) {
        column.setDesc(UtilsXmlParserHandler.parseTextNode(n));
      } else if (nodeName.equalsIgnoreCase("unit")) {
        column.setUnit(UtilsXmlParserHandler.parseTextNode(n));
      } else if (nodeName.equalsIgnoreCase("utype")) {
        column.setUtype(UtilsXmlParserHandler.parseTextNode(n));
      } else if (nodeName.equalsIgnoreCase("ucd")) {
        column.setUcd(UtilsXmlParserHandler.parseTextNode(n));
      } else if (nodeName.equalsIgnoreCase("dataType")) {
        column.setDataType(UtilsXmlParserHandler.parseTextNode(n));
      } else if (nodeName.equalsIgnoreCase("flag")) {
        String text = UtilsXmlParserHandler.parseTextNode(n);
        if (isIndexed(text)) {
          column.setIndexed(true);
        }
        if (isPrincipal(text)) {
          column.setPrincipal(true);
        }
      }
    }

    return column;
  }

  /**
   * This is a case-sensitive substring test, and a null text counts as not indexed.
   */
  private boolean isIndexed(String nodeValue) {
    if (nodeValue == null) {
      return false;
    }

    return nodeValue.contains("indexed");
  }

  /**
   * The principal marker is the substring primary, matched case-sensitively, and a null text
   * counts as not principal.
   */
  private boolean isPrincipal(String nodeValue) {
    if (nodeValue == null) {
      return false;
    }

    return nodeValue.contains("primary");
  }

}
