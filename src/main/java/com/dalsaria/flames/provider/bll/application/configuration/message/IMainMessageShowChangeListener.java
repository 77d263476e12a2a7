package com.dalsaria.flames.provider.bll.application.configuration.message;

/** The listener FlamesManager hands out for changes of the home screen's message strip. */
public interface IMainMessageShowChangeListener {
}
