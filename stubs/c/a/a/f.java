package c.a.a;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for the progress dialog of the material-dialogs library under the shrunk names that
 * OneWordActivity calls; it hands on to Android's own ProgressDialog.
 */
public class f
{
    private final ProgressDialog dialog;

    private f(ProgressDialog dialog)
    {
        this.dialog = dialog;
    }

    public void dismiss()
    {
        dialog.dismiss();
    }

    /** The builder: a(String) sets the message, a(boolean, int) the progress, c() shows it. */
    public static class d
    {
        private final ProgressDialog dialog;

        public d(Context context)
        {
            dialog = new ProgressDialog(context);
        }

        public d a(String message)
        {
            dialog.setMessage(message);
            return this;
        }

        public d a(boolean indeterminate, int max)
        {
            dialog.setIndeterminate(indeterminate);
            dialog.setMax(max);
            return this;
        }

        public f c()
        {
            dialog.show();
            return new f(dialog);
        }
    }
}
