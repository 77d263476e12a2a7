package com.dalsaria.update.parsers;

import com.dalsaria.update.bean.DalsaRiaAppBean;
import com.dalsaria.update.util.JsonUtils;
import com.dalsaria.www.okhttp.parser.BaseParser;

/**
 * Parses the body as plain JSON with no decryption, unlike DataBeanParser.
 */
public class DalvinoParser extends BaseParser<DalsaRiaAppBean> {
    @Override
    public DalsaRiaAppBean parse(String message) throws Exception {
        return JsonUtils.fromJson(message,DalsaRiaAppBean.class);
    }
}
