/*
 * Builds a tree of SQL text for a data provider: leaves are SQL phrases and inner nodes are
 * operators such as union, join or grouping. The constructor decides the kind by matching the
 * content against the operator XML names, and it stores a localized label for operators. Each leaf
 * can hold edited SQL next to its original text, tracked by changed and validated flags. Tree
 * walks such as getSqlString, writeXml, hasChanged and isCustomSQLEx recurse over the children,
 * and addChild keeps the parent links in step.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.xml.XMLEncoder;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

public class OMSqlNode implements CPITreeNode, Serializable {
   public static final int SQL_PHRASE = 0;
   public static final int UNION = 1;
   public static final int INTERSECTION = 2;
   public static final int MINUS = 3;
   public static final int JOIN = 4;
   public static final int SYNCHRO = 5;
   public static final int GROUPING = 6;
   private final OMDataProvider _dp;
   private CPIClassHelper _helper;
   /**
    * Indexed by the type constants; entry 0 is empty and is never matched, because the constructor
    * starts its search at index 1.
    */
   public static String[] _xmlNames = new String[]{"", "union", "intersection", "minus", "join", "synchronisation", "grouping"};
   /**
    * Resource keys indexed by the same type constants, filled in the static block before any node
    * is built.
    */
   public static String[] _localized;
   private int _nodeType;
   private String _content = null;
   private String _customcontent = null;
   private String _sid = null;
   private Vector _childs = new Vector();
   private CPITreeNode _parent;
   private boolean _iscustomSQL;
   /**
    * Cleared whenever the edited SQL changes, so an edit always needs fresh validation.
    */
   private boolean _isvalidated;
   private boolean _haschanged;

   public OMSqlNode(OMDataProvider provider, String content, String sid, boolean customSQL) {
      this._dp = provider;

      // The content is an operator only if it equals one of the XML names exactly; the comparison
      // is case-sensitive.
      for(int type = 1; type <= 6; ++type) {
         if (content.compareTo(_xmlNames[type]) == 0) {
            this._nodeType = type;
            // The XML name is not kept: operator content becomes the localized label, and
            // getSqlString prints that label.
            this._content = provider.getSession().getResources().getOMString(_localized[this._nodeType]);
            break;
         }
      }

      // Anything that is not a known operator name is a plain SQL phrase
      if (this._content == null) {
         this._nodeType = SQL_PHRASE;
         this._content = content;
         this._sid = sid;
      } else {
         // Operator nodes get an empty SID, so any SID passed in is ignored.
         this._sid = "";
      }

      this._helper = OMFactory.getOMFactory().createSqlNodeHelper(this);
      this._isvalidated = false;
      this._haschanged = false;
      this._iscustomSQL = customSQL;
   }

   public OMSqlNode(OMSqlNode source, OMDataProvider provider, OMSqlNode parent) {
      this._dp = provider;
      this._parent = parent;
      this._helper = OMFactory.getOMFactory().createSqlNodeHelper(this);
      this._nodeType = source._nodeType;
      this._content = source._content;
      this._customcontent = source._customcontent;
      this._sid = source._sid;
      this._iscustomSQL = source._iscustomSQL;
      this._isvalidated = source._isvalidated;
      this._haschanged = source._haschanged;
      // Children are deep-copied through the factory with the new node as parent; a node with no
      // children keeps the empty Vector from its field initializer.
      int childCount = source._childs.size();
      if (childCount > 0) {
         this._childs = new Vector(childCount);

         for(int i = 0; i < childCount; ++i) {
            OMSqlNode child = (OMSqlNode)source.getChildAtEx(i);
            this._childs.add(OMFactory.getOMFactory().copySQLNode(child, provider, this));
         }
      }

   }

   public CPIClassHelper getHelper() {
      return this._helper;
   }

   /**
    * Counts leaves recursively; for example, union(phrase, join(phrase, phrase)) gives 1 + 2 = 3.
    */
   public int getNumberOfPhrases() {
      if (this._nodeType == SQL_PHRASE) {
         return 1;
      } else {
         int count = 0;

         for(int i = 0; i < this._childs.size(); ++i) {
            count += ((OMSqlNode)this._childs.elementAt(i)).getNumberOfPhrases();
         }

         return count;
      }
   }

   /**
    * Depth-first search for the leftmost leaf; returns null for an operator node with no phrase
    * below it.
    */
   public OMSqlNode getFirstPhrase() {
      if (this._nodeType == SQL_PHRASE) {
         return this;
      } else {
         for(int i = 0; i < this._childs.size(); ++i) {
            OMSqlNode child = (OMSqlNode)this._childs.elementAt(i);
            OMSqlNode phrase = child.getFirstPhrase();
            if (phrase != null) {
               return phrase;
            }
         }

         return null;
      }
   }

   public int getType() {
      return this._nodeType;
   }

   public String getContent() {
      return this._content;
   }

   public void addChild(OMSqlNode child) {
      this._childs.addElement(child);
      child.setParent(this);
   }

   public CPITreeNode getChildAtEx(int index) {
      return (CPITreeNode)this._childs.elementAt(index);
   }

   public int getChildCountEx() {
      return this._childs.size();
   }

   public CPITreeNode getParentEx() {
      return this._parent;
   }

   public void setParent(CPITreeNode parent) {
      this._parent = parent;
   }

   /**
    * Matches by identity, not equals; returns -1 when the node is not a direct child.
    */
   public int getIndexEx(CPITreeNode node) {
      for(int i = 0; i < this._childs.size(); ++i) {
         if ((CPITreeNode)this._childs.elementAt(i) == node) {
            return i;
         }
      }

      return -1;
   }

   public boolean isLeafEx() {
      return this._nodeType == SQL_PHRASE;
   }

   public String getDisplayName() {
      if (this._nodeType == SQL_PHRASE) {
         String name = this._dp.getSession().getResources().getOMString(_localized[0]);
         name = name + " " + this._sid;
         return name;
      } else {
         return this._content;
      }
   }

   /**
    * Edited SQL wins as soon as the changed flag is set, even before validation.
    */
   protected String getUpdatedContent() {
      return this.isModifiedSQL() ? this.getModifiedSQL() : this.getContent();
   }

   /**
    * Indents by two spaces per depth level; operators print their label and then recurse into
    * their children at depth + 1.
    */
   public static StringBuffer getSqlString(OMSqlNode node, StringBuffer buffer, int depth, boolean multiLine) {
      String lineEnd = multiLine ? "\n" : "";
      int indentSize = 2 * depth;
      StringBuffer indent = new StringBuffer(indentSize);

      int i;
      for(i = 0; i < indentSize; ++i) {
         indent.append(' ');
      }

      if (node._nodeType != SQL_PHRASE) {
         buffer.append(indent);
         buffer.append(node._content);
         buffer.append(lineEnd);

         for(i = 0; i < node._childs.size(); ++i) {
            buffer = getSqlString((OMSqlNode)node._childs.elementAt(i), buffer, depth + 1, multiLine);
         }
      } else if (node._nodeType == SQL_PHRASE) {
         // At depth 0 there is nothing to indent, so the phrase is appended unchanged.
         if (indent.length() == 0) {
            buffer.append(node.getUpdatedContent());
            buffer.append(lineEnd);
         } else {
            // Indent every line of the phrase
            StringBuffer indented = new StringBuffer(node.getUpdatedContent().length());
            // The delimiters are returned as tokens so each newline is followed by the indent; at
            // depth 1, "SELECT a\nFROM t" becomes "  SELECT a\n  FROM t\n". When multiLine is
            // false, the delimiter set is empty and the whole phrase is a single token.
            StringTokenizer tokenizer = new StringTokenizer(node.getUpdatedContent(), lineEnd, true);
            indented.append(indent);

            while(tokenizer.hasMoreTokens()) {
               String token = tokenizer.nextToken();
               indented.append(token);
               if (token.equals(lineEnd)) {
                  indented.append(indent);
               }
            }

            indented.append(lineEnd);
            buffer.append(indented);
         }
      }

      return buffer;
   }

   /**
    * Storing new SQL marks the node changed and unvalidated, so hasChanged reports it until it is
    * validated or reset.
    */
   public void setCurrentSQLPhrase(String sql) {
      this._customcontent = sql;
      this._isvalidated = false;
      this._haschanged = true;
   }

   public String getModifiedSQL() {
      return this._customcontent;
   }

   public boolean isModifiedSQL() {
      return this._haschanged;
   }

   /**
    * A leaf reports its own flag; an operator reports true if any descendant leaf does.
    */
   public boolean isCustomSQLEx() {
      if (this.isLeafEx()) {
         return this._iscustomSQL;
      } else {
         for(int i = 0; i < this.getChildCountEx(); ++i) {
            if (((OMSqlNode)this.getChildAtEx(i)).isCustomSQLEx()) {
               return true;
            }
         }

         return false;
      }
   }

   public void setValidate(boolean validated) {
      this._isvalidated = validated;
   }

   /**
    * Only leaves store the flag; operator nodes just pass it down.
    */
   public void recurSetCustomSQL(boolean customSQL) {
      if (this.isLeafEx()) {
         this._iscustomSQL = customSQL;
      } else {
         for(int i = 0; i < this.getChildCountEx(); ++i) {
            ((OMSqlNode)this.getChildAtEx(i)).recurSetCustomSQL(customSQL);
         }
      }

   }

   public boolean isValidatedSQL() {
      return this._isvalidated;
   }

   public void invalideModifiedSQL() {
      this._customcontent = null;
      this._isvalidated = false;
      this._haschanged = false;
   }

   /**
    * Only leaves write output, so the XML is a flat list of SQLSTATEMENT elements in depth-first
    * order, with no operator elements.
    */
   public void writeXml(StringBuffer buffer, boolean flag) {
      if (this.isLeafEx()) {
         buffer.append("<SQLSTATEMENT SID=\"").append(this._sid).append("\">");
         XMLEncoder.writeXML(buffer, this.getUpdatedContent());
         buffer.append("</SQLSTATEMENT >\n");
      } else {
         for(int i = 0; i < this.getChildCountEx(); ++i) {
            ((OMSqlNode)this.getChildAtEx(i)).writeXml(buffer, flag);
         }
      }

   }

   public boolean hasChanged() {
      if (this.isLeafEx()) {
         // A leaf counts as changed only when edited SQL is present and not yet validated.
         return this._haschanged && this._customcontent != null && !this._isvalidated;
      } else {
         for(int i = 0; i < this.getChildCountEx(); ++i) {
            if (((OMSqlNode)this.getChildAtEx(i)).hasChanged()) {
               return true;
            }
         }

         return false;
      }
   }

   public String getSID() {
      return this._sid;
   }

   public OMDataProvider getDataProvider() {
      return this._dp;
   }

   /**
    * Only this node's list is emptied; the removed children keep their parent link.
    */
   protected void clearChildrenNoRecur() {
      this._childs.clear();
   }

   static {
      _localized = new String[]{"om_SQL_PHRASE", "om_SQL_UNION", "om_SQL_INTER", "om_SQL_MINUS", "om_SQL_JOIN", "om_SQL_SYNCHRO", "om_SQL_GROUPING"};
   }
}
