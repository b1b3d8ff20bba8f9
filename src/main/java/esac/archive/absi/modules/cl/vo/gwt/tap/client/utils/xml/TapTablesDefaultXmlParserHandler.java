/*
 * Turns a TAP tables XML document into schema groups for a tree view. getTableSchemas parses every
 * schema element with parseSchemaNode, which builds tables with parseTableNode and columns with
 * parseColumnNode, reading extra esatapplus attributes along the way. Schemas carrying a hierarchy
 * attribute are grouped under that hierarchy as the map key. The rest are sorted into public,
 * other, own-user and shared buckets and appended to the list under __root__. TAP_SCHEMA is left
 * out entirely.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.xml;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTableExtraTreeItemHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.xml.UtilsXmlParserHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TapTablesDefaultXmlParserHandler implements TapTablesXmlParserHandler {
	public static final String EXTENDED_NAMESPACE = "esatapplus";

	@Override
	public void initialize() {
	}

	@Override
	public Map<String, List<DbSchema>> getTableSchemas(String xml, boolean addUserSchema, boolean addAccessibleSharedItems,
			DbTableExtraTreeItemHandler extraTreeInfoForTables) {

		Document dom = XMLParser.parse(xml);

		// getElementsByTagName finds schema elements at any depth, in document order.
		NodeList schemaNodes = dom.getElementsByTagName("schema");
		List<DbSchema> schemas = parseSchemas(schemaNodes, extraTreeInfoForTables);

		// FIXME: check this user table schema, it should be added!
		String userSchemaName = TapUtils.getUserSchema();
		List<DbSchema> userSchema = new ArrayList<DbSchema>();
		List<DbSchema> sharedSchemas = new ArrayList<DbSchema>();

		List<DbSchema> publicSchemas = new ArrayList<DbSchema>();
		List<DbSchema> otherSchemas = new ArrayList<DbSchema>();

		// Each list under a key required to add contents to root node.
		Map<String, List<DbSchema>> allSchemas = new LinkedHashMap<String, List<DbSchema>>();

		List<DbSchema> mainTableSchemas = new ArrayList<DbSchema>();
		// Put first so __root__ leads the LinkedHashMap's iteration order; the list is filled at
		// the end, and since the map holds this same list the later additions show up in the
		// result.
		allSchemas.put("__root__", mainTableSchemas);

		for (DbSchema schema : schemas) {
			String schemaName = schema.getName();
			// The check ignores case, so TAP_SCHEMA and tap_schema are both skipped.
			if (schemaName.equalsIgnoreCase("tap_schema")) {
				continue;
			}

			String hierarchy = schema.getHierarchy();
			// Hierarchy groups keep document order and are not sorted; each new hierarchy value
			// adds a key after __root__ in the order first seen.
			if (hierarchy != null && !hierarchy.isEmpty()) {
				List<DbSchema> scList = allSchemas.get(hierarchy);
				if (scList == null) {
					scList = new ArrayList<DbSchema>();
					allSchemas.put(hierarchy, scList);
				}
				scList.add(schema);
			} else {

				// The own user schema is tested before the user_ prefix, so it lands in User
				// tables rather than in the shared bucket; equalsIgnoreCase returns false when
				// userSchemaName is null.
				if (schemaName.equalsIgnoreCase(userSchemaName)) {
					schema.setTitle("User tables");
					userSchema.add(schema);

				} else if (schemaName.startsWith("user_")) {
					// The user_ prefix test is case-sensitive; the owner shown in the title comes
					// from TapUtils.getUserFromUserSchema.
					schema.setTitle("Shared to me (from " + TapUtils.getUserFromUserSchema(schema.getName()) + ")");
					sharedSchemas.add(schema);

				} else if (schema.isPublic()) {

					if (schemaName.equals("public")) {
						schema.setTitle("Other");
					}
					publicSchemas.add(schema);
				} else {
					// Schemas that are neither public nor user schemas fall back to their name as
					// title when none was given.
					if (schema.getTitle() == null || schema.getTitle().trim().isEmpty()) {
						schema.setTitle(schemaName);
					}
					otherSchemas.add(schema);
				}
			}
		}
		// Each bucket is sorted by DbSchema's own ordering before the buckets are appended in a
		// fixed order: public, other, own user, shared.
		Collections.sort(userSchema);
		Collections.sort(sharedSchemas);
		Collections.sort(publicSchemas);
		Collections.sort(otherSchemas);

		mainTableSchemas.addAll(publicSchemas);
		mainTableSchemas.addAll(otherSchemas);

		mainTableSchemas.addAll(userSchema);
		mainTableSchemas.addAll(sharedSchemas);

		return allSchemas;
	}

	private List<DbSchema> parseSchemas(NodeList schemaNodes, DbTableExtraTreeItemHandler extraTreeInfoForTables) {
		List<DbSchema> schemas = new ArrayList<DbSchema>();
		int length = schemaNodes.getLength();
		for (int s = 0; s < length; s++) {
			DbSchema sch = parseSchemaNode(schemaNodes.item(s), extraTreeInfoForTables);
			schemas.add(sch);
		}
		return schemas;
	}

	private DbSchema parseSchemaNode(Node node, DbTableExtraTreeItemHandler extraTreeInfoForTables) {
		DbSchema schema = new DbSchema("", "");
		NodeList children = node.getChildNodes();

		// Attributes are looked up by their literal prefixed name, so the XML must use the
		// esatapplus prefix.
		Node location = node.getAttributes().getNamedItem(EXTENDED_NAMESPACE + ":hierarchy");
		if (location != null) {
			schema.setHierarchy(location.getNodeValue());
		}

		Node isPublic = node.getAttributes().getNamedItem(EXTENDED_NAMESPACE + ":public");
		if (isPublic != null) {
			// parseBoolean gives true only for the text true in any letter case; any other text
			// gives false.
			schema.setPublic(Boolean.parseBoolean(isPublic.getNodeValue()));
		}

		Node title = node.getAttributes().getNamedItem(EXTENDED_NAMESPACE + ":title");
		if (title != null) {
			schema.setTitle(title.getNodeValue());
		}

		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			String nodeName = n.getNodeName();
			// Children are read in order, so a table element that comes before the schema's name
			// element is tagged with whatever name the schema held at that moment.
			if (nodeName.equalsIgnoreCase("name")) {
				schema.setName(UtilsXmlParserHandler.parseTextNode(n));
			} else if (nodeName.equalsIgnoreCase("description")) {
				schema.setDescription(UtilsXmlParserHandler.parseTextNode(n));
			} else if (nodeName.equalsIgnoreCase("table")) {
				DbTable table = parseTableNode(schema.getName(), n, extraTreeInfoForTables);
				schema.addTable(table);
			}

		}// For each child of "schema":

		return schema;

	}

	private DbTable parseTableNode(String schemaName, Node node, DbTableExtraTreeItemHandler extraTreeInfoForTables) {
		DbTable table = new DbTable(extraTreeInfoForTables);
		table.setSchemaName(schemaName);
		NodeList children = node.getChildNodes();

		Node sizeNode = node.getAttributes().getNamedItem(EXTENDED_NAMESPACE + ":size");
		if (sizeNode != null && sizeNode.getNodeValue() != null) {
			// The size is kept as the raw attribute text.
			table.setSize(sizeNode.getNodeValue());
		}

		Node flagsNode = node.getAttributes().getNamedItem(EXTENDED_NAMESPACE + ":flags");
		// A flags value that is not an integer is stored as 0; without the attribute, setFlags is
		// not called.
		if (flagsNode != null && flagsNode.getNodeValue() != null) {
			String flagsNodeValue = flagsNode.getNodeValue();
			if(flagsNodeValue == null) {
				table.setFlags(0);
			}else {
				try {
					table.setFlags(Integer.parseInt(flagsNodeValue));
				}catch (NumberFormatException nfe) {
					table.setFlags(0);
				}
			}
		}
		
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			String nodeName = n.getNodeName();
			if (nodeName.equalsIgnoreCase("name")) {
				table.setName((UtilsXmlParserHandler.parseTextNode(n)));
			} else if (nodeName.equalsIgnoreCase("description")) {
				table.setDesc(UtilsXmlParserHandler.parseTextNode(n));
			} else if (nodeName.equalsIgnoreCase("column")) {
				DbColumn column = parseColumnNode(n);
				table.addColumn(column);
			}
		}

		return table;
	}

	private DbColumn parseColumnNode(Node node) {
		DbColumn column = new DbColumn();
		
		Node flagsNode = node.getAttributes().getNamedItem(EXTENDED_NAMESPACE + ":flags");
		if (flagsNode != null && flagsNode.getNodeValue() != null) {
			String flagsNodeValue = flagsNode.getNodeValue();
			if(flagsNodeValue == null) {
				column.setFlags(0);
			}else {
				try {
					column.setFlags(Integer.parseInt(flagsNodeValue));
				}catch (NumberFormatException nfe) {
					column.setFlags(0);
				}
			}
		}

		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			
			// Children with no child of their own are skipped, which drops whitespace text nodes
			// and empty elements such as an empty unit.
			if (n.getFirstChild() == null) {
				continue;
			}

			String nodeName = n.getNodeName();
			if (nodeName.equalsIgnoreCase("name")) {
				column.setName(UtilsXmlParserHandler.parseTextNode((n)));
			} else if (nodeName.equalsIgnoreCase("description")) {
				column.setDesc(UtilsXmlParserHandler.parseTextNode(n));
			} else if (nodeName.equalsIgnoreCase("unit")) {
				column.setUnit(UtilsXmlParserHandler.parseTextNode((n)));
			} else if (nodeName.equalsIgnoreCase("utype")) {
				column.setUtype(UtilsXmlParserHandler.parseTextNode(n));
			} else if (nodeName.equalsIgnoreCase("ucd")) {
				column.setUcd(UtilsXmlParserHandler.parseTextNode(n));
			} else if (nodeName.equalsIgnoreCase("dataType")) {
				column.setDataType(UtilsXmlParserHandler.parseTextNode(n));
			} else if (nodeName.equalsIgnoreCase("flag")) {
				// Several flag elements may appear; any one marking indexed sets the flag, and
				// none of them clears it.
				if(isIndexed(UtilsXmlParserHandler.parseTextNode(n))) {
					column.setIndexed(true);
				}
			}
		}
		return column;
	}
	
	private boolean isIndexed(String nodeValue) {
		if(nodeValue == null) {
			return false;
		}
		// The test is a case-sensitive substring match on indexed.
		return nodeValue.contains("indexed");
		
	}

}
