/*
 * Callback that receives the package name of a successfully installed app.
 */
package com.garbelor.normalCode.broadcast;

public interface InstallListener{
    void installSuccess(String packageName);
}
