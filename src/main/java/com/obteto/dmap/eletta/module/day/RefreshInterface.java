/*
 * Callback both day screens implement to rebuild their detail page from DataOperator's sleep
 * records.
 */
package com.obteto.dmap.eletta.module.day;

public interface RefreshInterface {

    public void refreshData();
}
