/*
 * Runs a runtime-permission request for the permissions named in the launching intent, one
 * permission at a time, and reports the outcome. Progress lives in a State object that is saved to
 * and restored from the instance-state bundle, so the activity survives recreation mid-request.
 * Each system answer is recorded and forwarded to PermissionManager, and then the next permission
 * is requested. After a denial, the remaining slots can be filled as denied. When done, the
 * PermissionAction from the intent gets the full results, and the activity finishes with RESULT_OK
 * only if every permission was granted.
 */
package com.veltevan.qutouba.common.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;

import com.veltevan.qutouba.base.permission.PermissionAction;
import com.veltevan.qutouba.base.permission.PermissionHandlers;
import com.veltevan.qutouba.base.permission.PermissionIntents;
import com.veltevan.qutouba.base.permission.PermissionManager;
import com.veltevan.qutouba.common.R;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionUI extends AppCompatActivity {
  private static final String STATE_KEY = "KEY_STATE";
  private static final int REQUEST_CODE = 1;

  private String[] permissions;
  private PermissionAction action;
  private boolean rationaleEnabled;
  private boolean allowSkip;

  private State state;

  /**
   * parseIntent sets both flags to true here and nowhere else, so the denial path always takes the
   * rationale and skip branches.
   */
  private void parseIntent(Intent intent) {
    permissions = PermissionIntents.getPermissions(intent);
    action = PermissionIntents.getAction(intent);
    rationaleEnabled = true;
    allowSkip = true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ui_blank);

    parseIntent(getIntent());
    // With nothing to ask for, the activity cancels at once and never creates a State.
    if (permissions == null || permissions.length == 0) {
      setResult(Activity.RESULT_CANCELED, PermissionManager.withPermissionFlag(null));
      finish();
      return;
    }

    // A saved State takes precedence over a new one, so after recreation the request resumes at
    // the stored index instead of restarting.
    restoreState(savedInstanceState);
    // A State restored complete (recreated while the denial prompt showed) returns its result
    // here, since the activity it came from was never finished.
    requestNextPermission(false);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    saveState(outState);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode != REQUEST_CODE) {
      return;
    }

    if (permissions.length == 0) {
      return; // request cancelled.
    }

    // Only one permission is sent per request, so the first entry of each array is the whole
    // answer.
    PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    onPermissionResult(permissions[0], grantResults[0]);
  }

  private void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      state = savedInstanceState.getParcelable(STATE_KEY);
    }
    if (state == null) {
      state = new State(permissions);
    }
  }

  private void saveState(Bundle outState) {
    if (outState != null) {
      outState.putParcelable(STATE_KEY, state);
    }
  }

  /**
   * When State is already complete, returnResult runs only if checkGranted is false.
   */
  private void requestNextPermission(boolean checkGranted) {
    if (state.isComplete()) {
      if (!checkGranted) {
        returnResult();
      }
      return;
    }

    // The index is in range here because State is not complete.
    String permission = permissions[state.getIndex()];
    requestPermissions(new String[] { permission }, REQUEST_CODE);
  }

  private void onPermissionResult(String permission, int result) {
    state.addResult(result);

    // Any value other than PERMISSION_DENIED counts as an answer to move on from, and the next
    // permission is requested.
    if (result != PackageManager.PERMISSION_DENIED) {
      requestNextPermission(false);
      return;
    }

    // If the platform would still show a rationale, the denial ends the pass right away.
    // Otherwise, for example after the user chose not to be asked again, a registered handler may
    // prompt the user first.
    if (!rationaleEnabled || shouldShowRequestPermissionRationale(permission)) {
      completeRequest();
      return;
    }

    PermissionHandlers.PermissionHandler handler = PermissionHandlers.getHandler();
    if (handler == null) {
      completeRequest();
      return;
    }

    // Get user action from permission handler.
    handler.handle(this, permission,
            new PermissionHandlers.PermissionCallback() {
      @Override
      public void onPermission(String permission) {
        completeRequest();
      }
    });
  }

  private void completeRequest() {
    if (allowSkip) {
      // For example, with three permissions where the second is denied, results hold GRANTED,
      // DENIED and an unwritten slot, with index 2. The fill writes DENIED into the last slot and
      // moves the index to 3, so allGranted is false.
      state.fillRemaining(PackageManager.PERMISSION_DENIED);
      returnResult();
    } else {
      requestNextPermission(false);
    }
  }

  private void returnResult() {
    final boolean granted = state.allGranted();

    if (action != null) {
      // The callback receives the live results array owned by State, not a copy.
      action.onRequestResult(this, permissions, state.results);
    }

    setResult(granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
              PermissionManager.withPermissionFlag(null));
    finish();
  }

  /**
   * This is a parcelable progress record: index is the next permission to request, and every slot
   * below index already holds a result.
   */
  public static final class State implements Parcelable {
    public static final Creator<State> CREATOR = new Creator<State>() {
      @Override public State createFromParcel(Parcel source) {
        return new State(source);
      }

      @Override public State[] newArray(int size) {
        return new State[size];
      }
    };

    private int[] results;
    private int index;

    public State(String[] permissions) {
      // A new int array starts at 0, which equals PERMISSION_GRANTED. Every slot is written before
      // allGranted reads it, because returnResult runs only once the index reaches the end.
      results = new int[permissions.length];
    }

    public State(Parcel parcel) {
      // The read order must match writeToParcel: the array first, then the index.
      results = parcel.createIntArray();
      index = parcel.readInt();
    }

    public boolean isComplete() {
      return index >= results.length;
    }

    public int getIndex() {
      return index;
    }

    public void addResult(int result) {
      // Calling this once the State is complete throws ArrayIndexOutOfBoundsException.
      results[index++] = result;
    }

    public void fillRemaining(int result) {
      while (index < results.length) {
        results[index++] = result;
      }
    }

    public boolean allGranted() {
      for (int result : results) {
        if (result != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
      return true;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeIntArray(results);
      dest.writeInt(index);
    }
  }
}
