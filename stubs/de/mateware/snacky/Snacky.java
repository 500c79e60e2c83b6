// Stand-in for Snacky (de.mateware.snacky), written from this project's calls:
// builder() collects an activity, text, text colour and size (sp), background colour, icon and
// duration; build() makes an android.support.design.widget.Snackbar on the activity's content
// view with them, the icon at the start of the text.
package de.mateware.snacky;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class Snacky {
    private Snacky() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;
        private String text = "";
        private Integer textColor;
        private float textSize;
        private Integer backgroundColor;
        private Drawable icon;
        private int duration = Snackbar.LENGTH_SHORT;

        private Builder() {
        }

        public Builder setActivty(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Snackbar build() {
            // A builder with no activity fails here with a NullPointerException; Snacky's builder
            // checks for an activity or view first and throws its own error asking for one.
            View content = activity.findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(content, text, duration);
            View view = snackbar.getView();
            if (backgroundColor != null) view.setBackgroundColor(backgroundColor);
            TextView textView = view.findViewById(android.support.design.R.id.snackbar_text);
            if (textColor != null) textView.setTextColor(textColor);
            if (textSize > 0) textView.setTextSize(textSize);
            if (icon != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                textView.setCompoundDrawablePadding(Math.round(8 * view.getResources().getDisplayMetrics().density));
                textView.setGravity(Gravity.CENTER_VERTICAL);
            }
            return snackbar;
        }
    }
}
