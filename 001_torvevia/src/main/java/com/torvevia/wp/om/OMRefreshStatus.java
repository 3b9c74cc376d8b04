/*
 * Holds the refresh outcome for one data provider: a status code, a list of possible actions kept
 * in insertion order without repeats, and a default action. addPotentialAction appends an action
 * only when isPossible does not already find it. clear resets all three values so the same object
 * can be filled again for a new refresh. toString maps the codes to names through the two private
 * switches.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLDpRefreshStatus;

import java.io.Serializable;
import java.util.Vector;

/**
 * Container for Refresh status <em>for a single data provider</em>.
 */
public class OMRefreshStatus
    implements Serializable, DBGTraceable,
        XMLDpRefreshStatus
{
    private final OMDataProvider dp;
    /** {@link XMLDpRefreshStatus#NO_REFRESH} and so forth. */
    private int status = 0;
    /**
     * Stores the actions as Integer objects, which contains and equals compare by value.
     */
    private final Vector/*<Integer>*/ actions = new Vector();
    /** @see {@link #getDefaultAction()}. */
    private int defaultAction = 0;

    /** DBG class ID. */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMRefreshStatus.class);

    public OMRefreshStatus(final OMDataProvider dp) {
        this.dp = dp;
    }

    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    public OMDataProvider getDataProvider() {
        return dp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

	public void addPotentialAction(final int action) {
        // A repeated action is not stored again; when warnings are enabled, the skip is logged at
        // level 2.
        if (!isPossible(action)) {
            actions.addElement(new Integer(action));
        } else {
            if (DBGMain.isWarnEnabled(this)) {
                DBGMain.log(2, this, "Skipping duplicate possible action: "
                		+ actionToString(action), null);
            }
        }
	}

	public boolean isPossible(final int action) {
		return actions.contains(new Integer(action));
	}

	/**
	 * Copies the actions into a new array in the order they were added, so changing the array does
	 * not change the stored list.
	 */
	public int[] getPossibleActions() {
        final int[] ret = new int[actions.size()];
        for (int x=0; x<ret.length; ++x) {
			ret[x] = ((Integer)actions.elementAt(x)).intValue();
        }
        return ret;
	}

	public int getDefaultAction() {
		return defaultAction;
	}

	public void setDefaultAction(final int defaultAction) {
		this.defaultAction = defaultAction;
	}

    /** Resets status and defaultAction to zero and removes all actions. */
    public void clear() {
        status = 0;
        defaultAction = 0;
        actions.removeAllElements();
    }

    public boolean equals(final Object x) {
        if (x == this) {
            return true;
        }
        if (!(x instanceof OMRefreshStatus)) {
            return false;
        }
        final OMRefreshStatus y = (OMRefreshStatus)x;
        // Only status and the action list, including its order, are compared; the data provider
        // and defaultAction play no part in equality.
        return status==y.status && actions.equals(y.actions);
    }

    public String toString()
    {
        final StringBuffer ret = new StringBuffer();

        // Produces text such as {refreshok (default: commit) [purge, restore]} for status 1,
        // default action 0 and actions 1 then 2. A status or action code outside the listed cases
        // makes toString throw IllegalArgumentException.
        ret   .append('{').append(statusToString(status))
        .append(" (default: ").append(actionToString(defaultAction))
        .append(") [");
        int[] possibleActions = getPossibleActions();
        for (int i=0;i<possibleActions.length; ++i)
        {
            if (i>0)
            {
                ret.append(", ");
            };
            ret.append(actionToString(possibleActions[i]));
        }
        ret.append("]}");

        return ret.toString();

    }

    private static String actionToString(final int action)
    {
        switch (action)
        {
        case 0:
            return "commit";
        case 1:
            return "purge";
        case 2:
            return "restore";
        default:
            throw new IllegalArgumentException("action ==" + action); //$NON-NLS-1$
        }
    }

    private static String statusToString(final int status)
    {
        switch (status)
        {
        case 0:
            return "norefresh";
        case 1:
            return "refreshok";
        case 2:
            return "refreshpartial";
        case 3:
            return "refresherror";
        default:
            throw new IllegalArgumentException("status ==" + status); //$NON-NLS-1$
        }
    }

}
