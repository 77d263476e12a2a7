/*
 * Maps an int type to the FacetProvider used for that type.
 */
package com.garbelor.normalCode.leanbacksource;

public interface FacetProviderAdapter {

    FacetProvider getFacetProvider(int type);
}
