package com.dalsaria.flames.ui.util;

/** The messages module's preferences: the same store as the agreement module's. */
public class SPUtils extends com.dalsaria.agreement.ui.util.SPUtils {
}
