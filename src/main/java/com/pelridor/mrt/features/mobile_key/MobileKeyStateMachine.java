/*
 * Holds the current mobile key state as an Integer and moves it only along a caller-supplied map
 * of allowed transitions, telling a StateListener about each accepted move.
 */
package com.pelridor.mrt.features.mobile_key;

import java.util.List;
import java.util.Map;

/**
 * Moves between states only along the allowed transitions and notifies the listener.
 */
public class MobileKeyStateMachine {

    private Map<Integer, List<Integer>> transitions;

    private StateListener listener;

    private transient Integer state;

    public MobileKeyStateMachine(Map<Integer, List<Integer>> transitions, Integer initial, StateListener listener) {
        this.transitions = transitions;
        state = initial;
        this.listener = listener;
    }

    /**
     * The listener runs before state is updated, so during the callback getState still returns the
     * old state. If the listener throws, the state is not changed. Rejected or failing moves are
     * printed and otherwise ignored.
     */
    public void moveTo(Integer targetState){
        try{
            if(isTransitionAllowed(targetState)){
                listener.onStateChanged(targetState);
                this.state = targetState;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Throws when the current state has no entry in the map, so such a state cannot be left
     * through moveTo.
     */
    public boolean isTransitionAllowed(Integer targetState) throws Exception {
        List<Integer> availableTransitions = transitions.get(state);
        if(availableTransitions != null) {
            return availableTransitions.contains(targetState);
        } else {
            throw new Exception();
        }
    }

    public Integer getState() {
        return state;
    }
}
