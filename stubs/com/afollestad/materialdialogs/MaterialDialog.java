package com.afollestad.materialdialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for the progress dialog of the material-dialogs library, whose build needs the old
 * Android support libraries that no registry here serves; it hands on to Android's own
 * ProgressDialog.
 */
public class MaterialDialog
{
    private final ProgressDialog dialog;

    private MaterialDialog(ProgressDialog dialog)
    {
        this.dialog = dialog;
    }

    public void dismiss()
    {
        dialog.dismiss();
    }

    public static class Builder
    {
        private final ProgressDialog dialog;

        public Builder(Context context)
        {
            dialog = new ProgressDialog(context);
        }

        public Builder content(CharSequence content)
        {
            dialog.setMessage(content);
            return this;
        }

        public Builder progress(boolean indeterminate, int max)
        {
            dialog.setIndeterminate(indeterminate);
            dialog.setMax(max);
            return this;
        }

        /**
         * Returns a wrapper that only exposes dismiss, unlike the library's MaterialDialog, which
         * is itself a Dialog.
         */
        public MaterialDialog show()
        {
            dialog.show();
            return new MaterialDialog(dialog);
        }
    }
}
