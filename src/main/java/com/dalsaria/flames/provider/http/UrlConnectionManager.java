package com.dalsaria.flames.provider.http;

/** The messages module's requests: the same GET-and-parse as the agreement module's. */
public class UrlConnectionManager extends com.dalsaria.agreement.ui.http.UrlConnectionManager {
}
