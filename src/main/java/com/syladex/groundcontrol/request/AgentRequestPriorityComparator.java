package com.syladex.groundcontrol.request;

import java.util.Comparator;

/**
 * One off comparator that can compare two agent requests for ranking in the priority queue.
 */
public class AgentRequestPriorityComparator implements Comparator<AgentRequest> {

    @Override
    public int compare(AgentRequest lhs, AgentRequest rhs) {
        // Ranks only by JobPriority's own ordering. A null priority on lhs throws.
        return lhs.getJobPriority().compareTo(rhs.getJobPriority());
    }

}
