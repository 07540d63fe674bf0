/*
 * A Handler subclass that adds nothing to Handler.
 */
package com.obteto.dmap.eletta.module.main;

import android.os.Handler;

public class SmartHandler extends Handler {
}
