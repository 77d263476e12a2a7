package com.dalsaria.flames.provider.bll.application.configuration.message;

import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;

/** Hears the message list once the server has answered. */
public interface IFlamesMessageListener {
    void onRequestAllMessage(ALLMessagePageData allMessagePageData);
}
