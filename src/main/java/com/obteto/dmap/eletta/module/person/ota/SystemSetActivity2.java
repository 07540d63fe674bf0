package com.obteto.dmap.eletta.module.person.ota;

import com.obteto.dmap.eletta.module.person.AboutSystemActivity;

/**
 * The "about system" row's screen: the about screen under the name the Mine tab starts.
 */
public class SystemSetActivity2 extends AboutSystemActivity {
}
