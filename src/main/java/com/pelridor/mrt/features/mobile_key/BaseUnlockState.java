package com.pelridor.mrt.features.mobile_key;

/**
 * An unlock state, known by its state id.
 */
public class BaseUnlockState
{
    private final int state;

    public BaseUnlockState(int state)
    {
        this.state = state;
    }
}
