/*
 * Gets message pages from the network or from the SharedPreferences cache key "all_message", and
 * checks them against the read-history table in DBController. Both paths run transMessage, which
 * drops forced messages whose package is already installed and sets each message's read flag from
 * history. saveMessageHistory writes into the same table that transMessage reads. A saved record
 * therefore marks its message as read on the next load.
 */
package com.dalsaria.flames.provider.bll.interactor.impl;

import com.dalsaria.phrike.db.DBController;
import com.dalsaria.flames.provider.bll.application.ProviderApplication;
import com.dalsaria.flames.provider.bll.interactor.contract.MessageInteractor;
import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.provider.dal.util.AppStatusUtil;
import com.dalsaria.flames.provider.dal.util.TextUtil;
import com.dalsaria.flames.provider.dal.util.collection.CollectionUtil;
import com.dalsaria.flames.provider.http.UrlConnectionManager;
import com.dalsaria.flames.ui.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageInteractorImpl implements MessageInteractor {
    //请求网络
    public Observable<ALLMessagePageData> requestNetMessageList() {
        // initGetParams fills the query map from the application context and channel, so
        // ProviderApplication.initialize must already have run.
        HashMap<String, String> param = new HashMap<>();
        UrlConnectionManager.initGetParams(ProviderApplication.getInstance().getApplication(),
                ProviderApplication.getInstance().getChannel(), param);
        // The cache write comes before transMessage, so the stored JSON is the unfiltered server
        // page, and requestLocalMessageList filters it again when read.
        return UrlConnectionManager
                .createGet("https://api.messages.example/v9/mlst", param, ALLMessagePageData.class)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<ALLMessagePageData>() {
                    @Override
                    public void accept(ALLMessagePageData allMessagePageData) throws Exception {
//                        写入all_message
                        SPUtils.put(ProviderApplication.getInstance().getApplication(), "all_message", new GsonBuilder().create().toJson(allMessagePageData));
                    }
                })
                .doOnNext(new Consumer<ALLMessagePageData>() {
                    @Override
                    public void accept(ALLMessagePageData messageData) throws Exception {
                        // Passes no current message, so every installed forced message is dropped
                        // from the network result.
                        transMessage(messageData, null);
                    }
                })
                .observeOn(Schedulers.newThread());
    }

    //保存消息到历史表
    @Override
    public Observable<MessageHistory> saveMessageHistory(MessageHistory messageHistory) {
        // The database write happens on the computation scheduler only when a subscriber
        // subscribes; if nothing subscribes, nothing is saved.
        return Observable.just(messageHistory).subscribeOn(Schedulers.computation()).doOnNext(new Consumer<MessageHistory>() {
            @Override
            public void accept(MessageHistory messageHistory) throws Exception {
                DBController.getInstance().newOrUpdate(messageHistory);
            }
        });
    }

    @Override
    public Observable<ALLMessagePageData> requestLocalMessageList(final MessageData curMessageData) {
        // The emitted value only starts the chain; map ignores it and reads the cache instead.
        return Observable.just("").map(new Function<String, ALLMessagePageData>() {
            @Override
            public ALLMessagePageData apply(String s) throws Exception {
                // Reads the copy cached by requestNetMessageList. With no cache yet it emits an
                // empty page.
                String string = (String) SPUtils.get(ProviderApplication.getInstance().getApplication(), "all_message", "");
                if (TextUtil.isEmpty(string)) return new ALLMessagePageData();
                Gson gson = new Gson();
                return gson.fromJson(string, ALLMessagePageData.class);
            }
        }).doOnNext(new Consumer<ALLMessagePageData>() {
            @Override
            public void accept(ALLMessagePageData messageData) throws Exception {
                transMessage(messageData, curMessageData);
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Changes messageData in place by replacing its list. An empty or absent list returns early
     * and leaves the page as it was. Duplicate history ids collapse to the last record read.
     */
    private void transMessage(ALLMessagePageData messageData, MessageData curMessageData) throws Exception {
        List<MessageHistory> messageHistories = DBController.getInstance().queryAllMessageHistory();
        List<MessageData> messageList = messageData.getMessageList();
        if (CollectionUtil.isEmpty(messageList)) return;
        Map<String, MessageHistory> historyMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(messageHistories)) {
            for (MessageHistory messageHistory : messageHistories) {
                historyMap.put(messageHistory.getId(), messageHistory);
            }
        }
        List<MessageData> ret = new ArrayList<>();
        for (MessageData messageData1 : messageList) {
            // Skips a message only if it is forced (type "7"), its package is installed, and it is
            // not the current message's package. Example: with a current message whose package is
            // "a.b", an installed forced message for "a.b" is kept, while one for "c.d" is
            // dropped.
            if ((TextUtil.isEquals(messageData1.getType(), MessageData.TYPE_FORCE)
                    && AppStatusUtil.isAppInstalled(messageData1.getBaoming()))
                    && (curMessageData == null
                    || !TextUtil.isEquals(messageData1.getBaoming(), curMessageData.getBaoming()))) {
                continue;
            }
            // The message's openid is looked up against history record ids; a match marks it read.
            MessageHistory hasMessage = historyMap.get(messageData1.getOpenid());
            if (hasMessage != null) {
                messageData1.setIsRead(MessageData.READ_YES);
            }
            // Forced messages are always reported as unread, even when history has a record for
            // them.
            if (TextUtil.isEquals(messageData1.getType(), MessageData.TYPE_FORCE)) {
                messageData1.setIsRead(MessageData.READ_NO);
            }
            ret.add(messageData1);
        }
        messageData.setMessageList(ret);
    }
}
