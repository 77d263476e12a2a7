package com.dalsaria.flames.provider.dal.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A message the user has opened, by the message's openid. */
@DatabaseTable(tableName = "messagehistory")
public class MessageHistory {
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private long readTime;

    public MessageHistory() {
    }

    public MessageHistory(String id, long readTime) {
        this.id = id;
        this.readTime = readTime;
    }

    public String getId() {
        return id;
    }
}
