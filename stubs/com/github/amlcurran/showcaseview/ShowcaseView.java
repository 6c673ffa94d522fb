// Stand-in for the tutorial overlay library's ShowcaseView: a view over the whole window that shows
// a title and a text below its target and a button; show() shows it, hide() hides it. Its Builder
// sets it up; build() puts it on the activity's window. Set after build(), title, text and target
// change the overlay that is already shown.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class ShowcaseView extends FrameLayout {

    final LinearLayout content;
    final TextView title;
    final TextView text;
    final Button button;

    ShowcaseView(Context context) {
        super(context);
        // A flat translucent backdrop only: nothing is cut out around the target as the library
        // draws it.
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
    public void setTarget(ViewTarget target) {
        Point point = target.getPoint();
        ((LayoutParams) content.getLayoutParams()).topMargin = point == null ? 0 : point.y;
        content.requestLayout();
    }

    public void setButtonText(String buttonText) {
        button.setText(buttonText);
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    /** Hides the overlay and takes it off the window. */
    public void hide() {
        // Hides at once, where the library fades the overlay out.
        setVisibility(GONE);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Builder {

        final Activity activity;
        final ShowcaseView showcase;

        public Builder(Activity activity) {
            this.activity = activity;
            showcase = new ShowcaseView(activity);
        }

        /** The style: its android:background colours the overlay and its android:textColor the texts. */
        public Builder setStyle(int styleResId) {
            // Reads only android:textColor and android:background; the library's styles use its
            // own showcase attributes, which are ignored here.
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
        public Builder setOnClickListener(View.OnClickListener listener) {
            showcase.button.setOnClickListener(listener);
            return this;
        }

        /** The overlay takes every touch, so the screen under it cannot be used while it shows. */
        public Builder blockAllTouches() {
            showcase.setClickable(true);
            return this;
        }

        public Builder setContentTitle(int titleResId) {
            showcase.title.setText(titleResId);
            return this;
        }

        public Builder setContentText(int textResId) {
            showcase.text.setText(textResId);
            return this;
        }

        public Builder setTarget(ViewTarget target) {
            showcase.setTarget(target);
            return this;
        }

        /** Puts the overlay on the activity's window, still hidden, and gives it. */
        public ShowcaseView build() {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(showcase,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The overlay stays hidden until show(), while the library's build() shows it at once
            // unless it is marked as already seen.
            return showcase;
        }
    }
}
