/*
 * Declares callbacks for text lookup and formatting, title, description and item access, progress
 * and result notices, alerts and dismissal; onUserAlert$default fills in omitted onUserAlert
 * arguments before calling the implementation.
 */
package app.sync2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;

public interface UserAlertListener
{
  private static Unit onUserAlert$lambda$0()
  {
    return Unit.INSTANCE;
  }

  private static Unit onUserAlert$lambda$1()
  {
    return Unit.INSTANCE;
  }

  // Default-argument bridge: each set bit of the mask replaces the matching argument with its default
  static void onUserAlert$default(UserAlertListener listener, int titleRes, int messageRes, String detail, int confirmRes, Function0 onConfirm,
                                  Integer cancelRes, Function0 onCancel, int mask, Object marker)
  {
    // A non-null marker is always rejected, so only callers passing null reach the alert.
    if (marker != null)
    {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onUserAlert");
    }
    else
    {
      // Mask bits follow parameter position: 4 is detail, 16 onConfirm, 32 cancelRes, 64 onCancel.
      // Omitted actions become no-op lambdas that return Unit, and omitted detail and cancelRes
      // become null. titleRes, messageRes and confirmRes are never masked.
      listener.onUserAlert(titleRes,messageRes, 
                           (mask & 4) != 0 ? null : detail,confirmRes, 
                           (mask & 16) != 0 ? ((Function0) () -> onUserAlert$lambda$0()) : onConfirm, 
                           (mask & 32) != 0 ? null : cancelRes, 
                           (mask & 64) != 0 ? ((Function0) () -> onUserAlert$lambda$1()) : onCancel);
    }
  }

  String buildMessage(String key, String arg);

  void dismiss();

  List getItems();

  String getTitle();

  void notifyUpdate(String message);

  void onSyncResult(SyncResult result, boolean flag);

  void onUserAlert(int titleRes, int messageRes, String detail, int confirmRes, Function0 onConfirm, Integer cancelRes, Function0 onCancel);

  String resolveText(String key);

  String formatMessage(String key, String firstArg, String secondArg);

  String getDescription();
}
