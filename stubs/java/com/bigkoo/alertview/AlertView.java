/*
 * Stand-in for Bigkoo AlertView (com.bigkoo.alertview), not served by any registry: the action
 * sheet with only the members that the app calls, shown as a dialog with a list of buttons.
 */
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private final Builder builder;
    private AlertDialog dialog;

    private AlertView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        if (dialog == null) {
            List<String> items = new ArrayList<>();
            if (builder.destructive != null) {
                items.addAll(Arrays.asList(builder.destructive));
            }
            if (builder.others != null) {
                items.addAll(Arrays.asList(builder.others));
            }
            dialog = new AlertDialog.Builder(builder.context)
                    .setTitle(builder.title)
                    .setMessage(builder.message)
                    .setItems(items.toArray(new String[0]), (d, which) -> onItemClick(which))
                    .setNegativeButton(builder.cancelText, (d, which) -> onItemClick(-1))
                    .create();
        }
        dialog.show();
    }

    private void onItemClick(int position) {
        if (builder.listener != null) {
            builder.listener.onItemClick(this, position);
        }
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String cancelText;
        private String[] destructive;
        private String[] others;
        private OnItemClickListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * The style is ignored in this stub, so both styles show as the same list dialog, unlike
         * AlertView, which draws an action sheet at the bottom and an alert in the middle.
         */
        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOthers(String[] others) {
            this.others = others;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertView build() {
            return new AlertView(this);
        }
    }
}
