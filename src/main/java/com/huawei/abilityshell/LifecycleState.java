package com.huawei.abilityshell;

/**
 * LifecycleState
 */
public class LifecycleState {
    /**
     * The lifecycle states of an ability, by the numbers the ability takes.
     */
    public enum AbilityState {
        INITIAL_STATE(0),
        INACTIVE_STATE(1),
        ACTIVE_STATE(2),
        BACKGROUND_STATE(3);

        /**
         * Values run 0 to 3 in declared order, matching ordinal().
         */
        private final int value;

        AbilityState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
