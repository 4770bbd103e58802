/*
 * Starts file picking, photo capture and chooser activities for a result, and keeps each caller's
 * callback in a static field until that result comes back. Each launch method returns without
 * doing anything if its callback is still pending, so at most one request of each kind is
 * outstanding at a time. The hosting activity must forward its onActivityResult to this singleton,
 * which matches the request code, invokes the stored callback and then clears it. Request code
 * 11101 is not tracked here and is passed straight on to PickerCompat.
 */
package app.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.LinkedHashSet;
import java.util.Set;

import a1.PickerCompat;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FilePickerHelper {

  /**
   * Pending callbacks, one per request kind, shared by every caller through the singleton and
   * reset to null after the matching result is handled.
   */
  public static Function1 filesCallback;
  public static Function1 captureCallback;
  public static Function1 chooserCallback;

  public static final int REQUEST_FILES = 1;
  public static final int REQUEST_CAPTURE = 2;
  public static final int REQUEST_CHOOSER = 3;

  public static final FilePickerHelper INSTANCE = new FilePickerHelper();

  /**
   * A result code other than OK or canceled invokes no callback but still clears it, so a later
   * launch of that kind is accepted.
   */
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_FILES) {
      Function1 callback;
      switch (resultCode) {
        case Activity.RESULT_OK:
          if ((callback = filesCallback) != null) {
            // The linked set drops a URI that appears both as the main data and as a clip item
            // while keeping arrival order, e.g. data u1 with clips u1, u2 yields [u1, u2].
            Set<Uri> resultSet = new LinkedHashSet<>();
            if (data != null) {
              Uri srcUri = data.getData();
              if (srcUri != null) {
                resultSet.add(srcUri);
              }
            }

            if (data != null) {
              ClipData srcClips = data.getClipData();
              if (srcClips != null) {
                int itemCount = srcClips.getItemCount();

                for(int index = 0; index < itemCount; ++index) {
                  ClipData.Item item = srcClips.getItemAt(index);
                  resultSet.add(item.getUri());
                }
              }
            }

            Uri[] uris = resultSet.toArray(new Uri[0]);
            callback.invoke(uris);
          }
          break;
        case Activity.RESULT_CANCELED:
          if ((callback = filesCallback) != null) {
            callback.invoke(new Uri[0]);
          }
        default:
      }

      filesCallback = null;
    } else {
      Function1 callback;
      if (requestCode == REQUEST_CAPTURE) {
        switch (resultCode) {
          case Activity.RESULT_OK:
            if ((callback = captureCallback) != null) {
              Bitmap bitmap = null;
              if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                  // The camera app's small bitmap arrives under the "data" extra; a missing intent
                  // or missing extras leaves the callback receiving null.
                  bitmap = (Bitmap) extras.get("data");
                }
              }

              callback.invoke(bitmap);
            }
            break;
          case Activity.RESULT_CANCELED:
            if ((callback = captureCallback) != null) {
              callback.invoke(null);
            }
          default:
            break;
        }

        captureCallback = null;
      } else if (requestCode == REQUEST_CHOOSER) {
        switch (resultCode) {
          case Activity.RESULT_OK:
            if ((callback = chooserCallback) != null) {
              // The chooser reports only whether a target was picked: TRUE on OK, FALSE on cancel.
              callback.invoke(Boolean.TRUE);
            }
            break;
          case Activity.RESULT_CANCELED:
            if ((callback = chooserCallback) != null) {
              callback.invoke(Boolean.FALSE);
            }
          default:
            break;
        }

        chooserCallback = null;
      } else if (requestCode == 11101) {
        PickerCompat.onActivityResult(requestCode, resultCode, data, null);
      }
    }

  }

  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Intrinsics.checkNotNullParameter(permissions, "permissions");
    Intrinsics.checkNotNullParameter(grantResults, "grantResults");
  }

  public final void pickFiles(Activity activity, Boolean multiple, String[] types, Function1<? super Uri[], ?> callback) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(callback, "callback");
    // A pending request wins; the new callback is silently dropped and never invoked.
    if (filesCallback != null) {
      return;
    }

    filesCallback = callback;
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);

    if (types != null && types.length != 0) {
      intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
    }
    activity.startActivityForResult(intent, REQUEST_FILES);
  }

  public final void launchChooser(Activity activity, Intent intent, Function1 callback) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(intent, "intent");
    Intrinsics.checkNotNullParameter(callback, "callback");
    if (chooserCallback != null) {
      return;
    }

    chooserCallback = callback;

    Intent chooser = Intent.createChooser(intent, "");
    activity.startActivityForResult(chooser, REQUEST_CHOOSER);
  }

  public final void capturePhoto(Activity activity, Function1 callback) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(callback, "callback");
    if (captureCallback != null) {
      return;
    }

    captureCallback = callback;
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    activity.startActivityForResult(intent, REQUEST_CAPTURE);
  }
}
