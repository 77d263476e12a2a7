package com.dalsaria.update.parsers;

import com.dalsaria.update.bean.ApkMessage;
import com.dalsaria.update.util.DES;
import com.dalsaria.update.util.JsonUtils;
import com.dalsaria.www.okhttp.parser.BaseParser;

/**
 * Expects a DES-encrypted body and decrypts it before JSON parsing. A failure in either step
 * throws out of parse.
 */
public class DataBeanParser extends BaseParser<ApkMessage> {
    @Override
    public ApkMessage parse(String message) throws Exception {
        String newMessage = DES.decryptDES(message);
        return JsonUtils.fromJson(newMessage, ApkMessage.class);
    }
}
