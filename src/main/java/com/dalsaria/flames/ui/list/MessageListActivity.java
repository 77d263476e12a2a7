package com.dalsaria.flames.ui.list;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalsaria.flames.FlamesManager;
import com.dalsaria.flames.provider.bll.interactor.impl.MessageInteractorImpl;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.provider.support.bridge.compat.RxCompatObserver;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The list of messages last fetched from the server; OK on one opens it.
 */
public class MessageListActivity extends Activity implements AdapterView.OnItemClickListener {
    private final List<MessageData> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Disposable disposable;

    public static void startMessageListActivity(Context context) {
        Intent intent = new Intent(context, MessageListActivity.class);
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setBackgroundColor(Color.parseColor("#FF1E2A38"));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new MessageInteractorImpl().requestLocalMessageList(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCompatObserver<ALLMessagePageData>() {
                    @Override
                    public void onSubscribeCompat(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNextCompat(ALLMessagePageData data) {
                        messages.clear();
                        messages.addAll(data.getMessageList());
                        adapter.clear();
                        for (MessageData message : messages) {
                            adapter.add((message.getIsSave() ? "" : "\u25CF ") + message.getTitle());
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (disposable != null) disposable.dispose();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FlamesManager.startMessageDetailActivity(this, messages.get(position));
    }
}
