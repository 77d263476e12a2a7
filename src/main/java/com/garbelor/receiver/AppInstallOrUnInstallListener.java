/*
 * Declares an empty marker type passed when registering the package-change receiver.
 */
package com.garbelor.receiver;

public interface AppInstallOrUnInstallListener {

}
