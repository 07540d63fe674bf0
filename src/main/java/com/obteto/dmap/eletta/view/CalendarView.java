package com.obteto.dmap.eletta.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Date;

/**
 * A calendar picker; the screens use only its listener type so far.
 */
public class CalendarView extends View {

    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
