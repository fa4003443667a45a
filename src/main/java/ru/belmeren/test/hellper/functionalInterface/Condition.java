/*
 * Single-method no-argument boolean check, so lambdas and method references can implement it.
 */
package ru.belmeren.test.hellper.functionalInterface;

@FunctionalInterface
public interface Condition {
    boolean isTrue();
}
