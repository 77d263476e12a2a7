package com.yingyonngguanli.factory;

import com.garbelor.util.UIFactory;

/**
 * The layout factory under the name most screens import; its methods are UIFactory's.
 */
public class Factory extends UIFactory {
}
