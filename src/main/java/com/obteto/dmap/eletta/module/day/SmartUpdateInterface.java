/*
 * Declares callbacks for an update's start, failure, success and completion.
 */
package com.obteto.dmap.eletta.module.day;

public interface SmartUpdateInterface {
    public void onStart();
    public void onfail();
    public void onComplete();
    public void onSucc();
}
