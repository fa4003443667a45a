/*
 * Mutable holder for one value that may be absent; null means empty.
 */
package ru.belmeren.test.hellper;

public class Val<T> {
    private T val;

    public boolean isPresent() {
        return val != null;
    }

    public T get() {
        return val;
    }

    public void set(T val) {
        this.val = val;
    }
}
