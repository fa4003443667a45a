/*
 * Stores an action that yields an O and a condition that judges that result.
 */
package ru.belmeren.test.hellper

class ConditionalAction<O> {

    lateinit var actionFun: () -> O

    lateinit var conditionFun: (O) -> Boolean

    /**
     * Reading actionFun before it is set throws, so this flag tells whether it is set.
     */
    val isActionFunInitialized
        get() = this::actionFun.isInitialized

    val isConditionFunInitialized
        get() = this::conditionFun.isInitialized

    fun action(action: () -> O) {
        actionFun = action
    }

    fun condition(condition: (O) -> Boolean) {
        conditionFun = condition
    }

}
