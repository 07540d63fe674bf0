/*
 * Exposes each pager page's root view, which both day screens' ViewAdapter adds and removes.
 */
package com.obteto.dmap.eletta.module.day;

import android.view.View;

public interface OperatorInterface {
    public View getDecorView();
}
