// Stand-in for the tutorial overlay library's ShowcaseView under its shrunk name: a view over the
// whole window that shows a title and a text below its target and a button; c() shows it, b() hides
// it.
package com.a.a.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.a.a.c;

public class v extends FrameLayout {

    final LinearLayout content;
    final TextView title;
    final TextView text;
    final Button button;

    v(Context context) {
        super(context);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        setVisibility(GONE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        content.addView(title);
        content.addView(text);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        button = new Button(context);
        button.setText(android.R.string.ok);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    /** Puts the title and text just below the target. */
    void target(c target) {
        Point point = target.a();
        ((LayoutParams) content.getLayoutParams()).topMargin = point == null ? 0 : point.y;
        content.requestLayout();
    }

    public void setButtonText(String buttonText) {
        button.setText(buttonText);
    }

    /** Shows the overlay. */
    public void c() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    /** Hides the overlay and takes it off the window. */
    public void b() {
        setVisibility(GONE);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
