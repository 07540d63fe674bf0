/*
 * Lets a view turn size scaling on or off; getRealLayoutParams scales nothing when
 * getEnabledAutoFit returns false.
 */
package com.obteto.dmap.eletta.utils;

/**
 * 所有自适应的控件都需要实现该接口,实现自适应的操作
 */
public interface IAutoFit {
    boolean getEnabledAutoFit();

    void setEnabledAutoFit(boolean isAutoFit);
}
