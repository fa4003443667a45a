package ru.belmeren.test.hellper

import mu.KLogger
import mu.KotlinLogging

val logger: KLogger = KotlinLogging.logger("hellper")

/**
 * Задержка выполнения до достижения состояние или до исчерпания таймаута.
 * @param description описание ожидаемого состояния
 * @param timeout максимальное время ожидания в миллисекундах
 * @param pollingInterval интервал проверки состояния в миллисекундах
 * @param conditionalAction функция для выполнения и анализа результата
 */
fun <O:Any>getOnCondition(description: String = "желаемого результата", timeout: Long = 20000L, pollingInterval: Long = 500L, conditionalAction: ConditionalAction<O>.() -> Unit): O {
    val sleep: (Long) -> Unit = { Thread.sleep(it) }
    val c =
        ConditionalAction<O>().also(conditionalAction)
    // Both functions must be set inside the block, or IllegalArgumentException is thrown before
    // any polling.
    require (c.isActionFunInitialized) { "Не передано действие для получение результата" }
    require (c.isConditionFunInitialized) { "Не передано состояние, которое ожидаем" }

    // With the defaults, up to about 40 polls fit (20000 / 500), minus the time each action takes.
    val finishTime = System.currentTimeMillis() + timeout
    var resultString: String = "результат не получен!"
    while (System.currentTimeMillis() <= finishTime) {
        // An action that throws is logged and retried after the interval. It never ends the wait
        // early.
        val doAction = runCatching { c.actionFun() }
        if (doAction.isFailure) {
            logger.warn (doAction.exceptionOrNull() ) { "Не удалось выполнить action"}
            sleep(pollingInterval)
            continue
        }

        val result = doAction.getOrThrow()
        // The last result seen is kept for the timeout error message.
        resultString = result.toString()

        if (c.conditionFun(result)){
            return result
        }
        sleep(pollingInterval)
    }
    error("Не дождались $description, result: '$resultString'")
}
