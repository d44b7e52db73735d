package b.a.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the dialog library's dialog and its builder {@link d}, written here from
 * MainActivity's calls (the library ships under names that no registry serves). It hands on to
 * androidx's AlertDialog.
 */
public class f {

    /** Called when the positive button is pressed. */
    public interface ButtonCallback {
        void onClick(f dialog, b_2 which);
    }

    private final AlertDialog dialog;

    private f(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static class d {
        private final Context context;
        private final AlertDialog.Builder builder;
        private ButtonCallback positiveCallback;
        private CharSequence positiveText;
        private int backgroundColor, titleColor, contentColor, negativeColor, positiveColor;

        public d(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        /** Title. */
        public d q(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /**
         * The custom view, in a ScrollView when asked. A view that a closed dialog still holds is
         * taken from it first, so the same view can be shown again.
         */
        public d g(View view, boolean wrapInScrollView) {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            if (wrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(view);
                view = scrollView;
            }
            builder.setView(view);
            return this;
        }

        /** Negative button text; the button closes the dialog. */
        public d k(CharSequence text) {
            builder.setNegativeButton(text, null);
            return this;
        }

        /** Positive button text. */
        public d o(CharSequence text) {
            positiveText = text;
            return this;
        }

        /** Positive button callback. */
        public d l(ButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        /** Background colour resource. */
        public d b(int colorRes) {
            backgroundColor = colorRes;
            return this;
        }

        /** Title colour resource. */
        public d s(int colorRes) {
            titleColor = colorRes;
            return this;
        }

        /** Content (message) colour resource. */
        public d f(int colorRes) {
            contentColor = colorRes;
            return this;
        }

        /** Negative button colour resource. */
        public d j(int colorRes) {
            negativeColor = colorRes;
            return this;
        }

        /** Positive button colour resource. */
        public d n(int colorRes) {
            positiveColor = colorRes;
            return this;
        }

        /** Builds the dialog and shows it. */
        public f p() {
            f[] result = new f[1];
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, (dialog, which) -> {
                    if (positiveCallback != null) positiveCallback.onClick(result[0], b_2.POSITIVE);
                });
            }
            result[0] = new f(builder.create());
            AlertDialog dialog = result[0].dialog;
            dialog.show();

            if (backgroundColor != 0) dialog.getWindow().getDecorView().setBackgroundColor(color(backgroundColor));
            tint(dialog.findViewById(androidx.appcompat.R.id.alertTitle), titleColor);
            tint(dialog.findViewById(android.R.id.message), contentColor);
            tint(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeColor);
            tint(dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveColor);
            return result[0];
        }

        private void tint(View view, int colorRes) {
            if (view instanceof TextView && colorRes != 0) ((TextView) view).setTextColor(color(colorRes));
        }

        private int color(int colorRes) {
            return context.getResources().getColor(colorRes);
        }
    }
}
