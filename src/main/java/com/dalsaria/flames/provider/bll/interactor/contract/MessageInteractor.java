/*
 * Message data operations, each returned as an RxJava Observable: saving a read-history record,
 * and loading the locally cached message page.
 */
package com.dalsaria.flames.provider.bll.interactor.contract;

import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;

import io.reactivex.Observable;

/**
 * 消息信息获取逻辑
 */

public interface MessageInteractor {
    Observable<MessageHistory> saveMessageHistory(MessageHistory messageHistory);

    /**
     * The argument is the message currently shown, if any; the implementation uses it to keep that
     * message in the filtered result.
     */
    Observable<ALLMessagePageData> requestLocalMessageList(MessageData messageData);
}
