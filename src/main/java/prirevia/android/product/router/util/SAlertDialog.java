/*
 * Shows simple alert dialogs. The static show builds a dialog with a title, a message and one
 * close button that dismisses it. showYesNo is an instance method so a subclass can override
 * pressedYes and pressedNo; its buttons call these after dismissing, and both do nothing here.
 */
package prirevia.android.product.router.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import prirevia.android.product.router.R;

public class SAlertDialog
{
  public void pressedNo()
  {
  }

  public void pressedYes()
  {
  }

  public static void show(Activity parent, Context context, String title, String message)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(parent);
    builder.setNegativeButton(context.getString(R.string.BUTTON_CLOSE), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
    });
    builder.setTitle(title);
    builder.setMessage(message);
    builder.show();
  }

  public void showYesNo(Activity activity, int titleId, int messageId)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    Context context = activity.getBaseContext();
    // A titleId of 0 or less shows no title; the message is always looked up.
    if (titleId > 0)
    {
      builder.setTitle(context.getString(titleId));
    }
    builder.setMessage(context.getString(messageId));
    builder.setPositiveButton(context.getString(R.string.BUTTON_YES), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int whichButton)
      {
        dialog.dismiss();
        pressedYes();
      }
    });
    builder.setNegativeButton(context.getString(R.string.BUTTON_NO), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int whichButton)
      {
        dialog.dismiss();
        pressedNo();
      }
    });
    builder.create();
    builder.show();
  }
}
