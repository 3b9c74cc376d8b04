/*
 * Collects report expressions in insertion order into a lazily created Vector and identifies the
 * collection by their concatenated object keys; equals compares two commands through that text.
 */
package com.torvevia.wp.om.synchro;

import com.torvevia.wp.om.OMReportExpression;

import java.util.Vector;

public class OMLovCmd {
    /**
     * Stays null until the first addExpression; size, getExpression and toString treat null as
     * empty.
     */
    Vector vExpr = null;

    public void addExpression(OMReportExpression expr) {
        if (vExpr == null)
            vExpr = new Vector();

        vExpr.addElement(expr);
    }

    public int size() {
        if (vExpr == null)
            return 0;

        return vExpr.size();
    }

    public OMReportExpression[] getExpression() {
        // Returns an empty array, never null.
        OMReportExpression[] ret = {};

        if ((vExpr != null) && (vExpr.size() != 0)) {
            int count = vExpr.size();
            ret = new OMReportExpression[count];
            for (int i = 0; i < count; ++i) {
                ret[i] = (OMReportExpression) vExpr.elementAt(i);
            }
        }

        return ret;
    }

    /**
     * Example: expressions keyed A and B give "A_B_". An empty command falls back to
     * Object.toString.
     */
    public String toString() {
        if ((vExpr != null) && (vExpr.size() != 0)) {
            StringBuffer sb = new StringBuffer();
            int count = vExpr.size();
            for (int i = 0; i < count; ++i) {
                sb.append(((OMReportExpression) vExpr.elementAt(i)).getObjectKey());
                sb.append("_");
            }

            return sb.toString();
        }

        return super.toString();
    }

    /**
     * Two empty commands therefore compare by their identity-based default strings, not by
     * content.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (obj instanceof OMLovCmd) {
            System.out.println(obj);
            System.out.println(this.toString());
            return obj.toString().equals(this.toString());
        } else {
            return false;
        }
    }

}
