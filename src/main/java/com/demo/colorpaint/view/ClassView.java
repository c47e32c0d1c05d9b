/*
 * A LinearLayout that inflates a layout holding one TextView and can overwrite that label with a
 * fixed string. Every constructor stores the context in mContext and then inflates, so textView is
 * ready as soon as construction returns.
 */
package com.demo.colorpaint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.demo.colorpaint.R;

public class ClassView extends LinearLayout{
    TextView textView;
    ClassView classView;
    private Context mContext;

    public ClassView(Context context) {
        super(context);
        mContext = context;
        initThis(context);
    }

    public ClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initThis(context);
    }

    public ClassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initThis(context);
    }

    public ClassView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mContext = context;
        initThis(context);
    }

    public void initThis(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_class_view, this);
        textView = findViewById(R.id.textView);
    }

    /**
     * Sets a hard-coded literal rather than anything passed in, so calling it more than once has
     * the same effect as calling it once.
     */
    public void setTextViewText() {
        textView.setText("\u54e6\u54e6\u54e6DA");
    }


}
