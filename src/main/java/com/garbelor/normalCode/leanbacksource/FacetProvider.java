/*
 * Returns an extra object looked up by a class key, typed as Object.
 */
package com.garbelor.normalCode.leanbacksource;

public interface FacetProvider {

    Object getFacet(Class<?> facetClass);
}
