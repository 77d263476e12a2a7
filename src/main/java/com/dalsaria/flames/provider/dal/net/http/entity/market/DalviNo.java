package com.dalsaria.flames.provider.dal.net.http.entity.market;

import java.io.Serializable;

/** The "dbscinfo" part of the message answer, which nothing here reads. */
public class DalviNo implements Serializable {
}
