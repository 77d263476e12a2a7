package com.dalsaria.update.parser;

/** Turns a server answer into a bean. */
public abstract class BaseParser<T> {
    /**
     * Gets the raw response text; Update casts the result to UpdateInfo.
     */
    public abstract T parse(String raw);
}
