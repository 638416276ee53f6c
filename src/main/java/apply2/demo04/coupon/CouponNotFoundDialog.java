/*
 * Builds, at construction, a modal alert telling the user no coupon can be used, and displays it
 * when Show is called. Its one OK button finishes the activity given to the constructor. The
 * dialog is not cancelable, so the user leaves it only through OK, which ends that activity.
 */
package apply2.demo04.coupon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import timber.log.Timber;

public class CouponNotFoundDialog
{
    private final static String TAG = CouponNotFoundDialog.class.getSimpleName();

    private final static String TITLE    = "クーポン";
    private final static String MESSAGE  = "使用できるクーポンはありません";

    AlertDialog m_AlertDialog           = null;
    Activity    m_Activity              = null;

    public CouponNotFoundDialog(Activity activity)
    {
        m_Activity = activity;

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(m_Activity);
        if (dlgBuilder == null)
        {
            Timber.e("Dialog Builder is null");
        }
        else
        {
            dlgBuilder.setTitle(TITLE);
            dlgBuilder.setMessage(MESSAGE);

            dlgBuilder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (m_Activity != null)
                            {
                                m_Activity.finish();
                            }
                        }
                    }
            );

            // Back key and outside touches do not close the dialog, leaving OK as the way out.
            dlgBuilder.setCancelable(false);
            m_AlertDialog = dlgBuilder.create();
            if (m_AlertDialog == null)
            {
                Timber.e("Alert Dialog is null");
            }
        }
    }

    /**
     * Does nothing if the constructor could not build the dialog.
     */
    public void Show()
    {
        if (m_AlertDialog != null)
        {
            m_AlertDialog.show();
        }
    }
}
