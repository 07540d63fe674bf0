package com.obteto.dmap.eletta.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog whose layout is set in the constructor, so callers can look its views up before show().
 * It spans the screen's width at the given gravity (the pickers use it as a bottom sheet); width
 * and height are the content's minimum size in pixels.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int width, int height, int layout, int style, int gravity) {
        super(context, style);
        setContentView(layout);
        View content = findViewById(android.R.id.content);
        content.setMinimumWidth(width);
        content.setMinimumHeight(height);
        Window window = getWindow();
        window.setGravity(gravity);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
