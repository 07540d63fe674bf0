/*
 * Holds up to seven Runnables that a guide step posts on a Handler, so all of them can be removed
 * from it in one call.
 */
package com.obteto.dmap.eletta.module.guide;

import android.os.Handler;

public class RunnableImp
{
    public Runnable delayedTask1;//任务
    public Runnable delayedTask2;
    public Runnable delayedTask3;
    public Runnable delayedTask4;
    public Runnable delayedTask5;
    public Runnable delayedTask6;
    public Runnable delayedTask7;

    /**
     * Removes each task set so far from the given handler; the fields are not reset, so a later
     * call repeats the removals, which do nothing for tasks that already ran.
     */
    void clear(Handler handler)
    {
        if (delayedTask1 != null) {
            handler.removeCallbacks(delayedTask1);
        }
        if (delayedTask2 != null) {
            handler.removeCallbacks(delayedTask2);
        }
        if (delayedTask3 != null) {
            handler.removeCallbacks(delayedTask3);
        }
        if (delayedTask4 != null) {
            handler.removeCallbacks(delayedTask4);
        }
        if (delayedTask5 != null) {
            handler.removeCallbacks(delayedTask5);
        }
        if (delayedTask6 != null) {
            handler.removeCallbacks(delayedTask6);
        }
        if (delayedTask7 != null) {
            handler.removeCallbacks(delayedTask7);
        }
    }
}
