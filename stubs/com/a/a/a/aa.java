// Stand-in for the tutorial overlay library's ShowcaseView.Builder under its shrunk name: sets up
// the overlay; a() puts it on the activity's window. Set after a(), title, text and target change
// the overlay that is already shown.
package com.a.a.a;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.a.a.c;

public class aa {

    final Activity activity;
    final v showcase;

    public aa(Activity activity) {
        this.activity = activity;
        showcase = new v(activity);
    }

    /** The style: its android:background colours the overlay and its android:textColor the texts. */
    public aa c(int styleResId) {
        TypedArray style = activity.obtainStyledAttributes(styleResId,
                new int[] { android.R.attr.textColor, android.R.attr.background });
        if (style.hasValue(0)) {
            showcase.title.setTextColor(style.getColorStateList(0));
            showcase.text.setTextColor(style.getColorStateList(0));
        }
        if (style.hasValue(1)) {
            showcase.setBackground(style.getDrawable(1));
        }
        style.recycle();
        return this;
    }

    /** What the overlay's button does. */
    public aa a(View.OnClickListener listener) {
        showcase.button.setOnClickListener(listener);
        return this;
    }

    /** The overlay takes every touch, so the screen under it cannot be used while it shows. */
    public aa b() {
        showcase.setClickable(true);
        return this;
    }

    /** The title. */
    public aa a(int titleResId) {
        showcase.title.setText(titleResId);
        return this;
    }

    /** The text. */
    public aa b(int textResId) {
        showcase.text.setText(textResId);
        return this;
    }

    public aa a(c target) {
        showcase.target(target);
        return this;
    }

    /** Puts the overlay on the activity's window, still hidden, and gives it. */
    public v a() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(showcase,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return showcase;
    }
}
