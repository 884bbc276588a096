package com.torlator.groundcontrol.request;

import java.util.Comparator;

/**
 * Used to compare two @link{AgentRequest} objects using their @link{JobPriority} object.
 */
public class AgentRequestPriorityComparator implements Comparator<AgentRequest> {

    /**
     * Follows JobPriority's own ordering; a null priority on lhs throws NullPointerException.
     */
    @Override
    public int compare(AgentRequest lhs, AgentRequest rhs) {
        return lhs.getJobPriority().compareTo(rhs.getJobPriority());
    }
}
