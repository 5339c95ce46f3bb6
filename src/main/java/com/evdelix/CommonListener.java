package com.evdelix;

/** One-shot result of a step of the self-update. */
public interface CommonListener {
    /**
     * This interface does not fix the result's type; each caller and step must agree on it.
     */
    void result(Object obj);
}
