/*
 * Shows an about dialog with two buttons: one opens this app's store listing, the other subscribes
 * the device to the "updates" Firebase messaging topic and then reloads shaders through
 * ShaderStore. The host must implement AboutListener, which is checked in onAttach, and the
 * reference is dropped again in onDetach. The strings given to newInstance travel in the argument
 * bundle and are read back in onCreate.
 */
package com.telnevo.shaderpaper.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

public class AboutFragment extends DialogFragment {

  private String param1;
  private String param2;
  private AboutListener listener;

  /**
   * The strings go into the argument bundle under the same "param1" and "param2" keys that
   * onCreate reads, so they survive when the system recreates the fragment.
   */
  public static AboutFragment newInstance(String param1, String param2) {
    AboutFragment fragment = new AboutFragment();
    Bundle args = new Bundle();
    args.putString("param1", param1);
    args.putString("param2", param2);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments are null when the fragment was built without newInstance, and both fields then
    // stay null.
    if (getArguments() != null) {
      param1 = getArguments().getString("param1");
      param2 = getArguments().getString("param2");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View aboutView = inflater.inflate(R.layout.fragment_about_dialog, container, false);
    // Click handlers are attached before the view is returned, so both buttons work as soon as the
    // dialog shows.
    bindButtons(aboutView);
    return aboutView;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return super.onCreateDialog(savedInstanceState);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A host that lacks the interface fails here, at attach time, instead of at some later use.
    if (context instanceof AboutListener) {
      listener = (AboutListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement AboutListener");
    }
  }

  public void bindButtons(View aboutView) {
    // A null view is ignored, but a non-null view must contain both button ids, or findViewById
    // returns null and setOnClickListener throws.
    if (aboutView == null) return;

    Button rate = aboutView.findViewById(R.id.button_rate_app);
    rate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        rateApp(v.getContext());
      }
    });
    Button sub = aboutView.findViewById(R.id.button_subscribe);
    sub.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The reload runs after the topic subscription is requested, using the fragment's context
        // rather than the clicked view's.
        subscribe(getContext());
        ShaderStore.getInstance().reloadShaders(getContext());
      }
    });
  }


  public void subscribe(Context context) {
    FirebaseMessaging.getInstance().subscribeToTopic("updates");
    final String msg = getString(R.string.msg_subscribed);
    Log.d("ShaderPaperSubscribed", msg);
    Toast.makeText(context, msg, Toast.LENGTH_LONG)
         .show();
    // The cast requires an Activity context, and passing the activity scopes the success listener
    // to its lifecycle, so the listener is removed when the activity stops.
    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener((Activity) context, new OnSuccessListener<InstanceIdResult>() {
      @Override
      public void onSuccess(InstanceIdResult instanceIdResult) {
        String newToken = instanceIdResult.getToken();
        Log.e("newToken", newToken);
      }
    });
    Log.d("ShaderPaperAbout", msg);
    Toast.makeText(context, msg, Toast.LENGTH_SHORT)
         .show();
  }

  public void rateApp(Context context) {
    final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
    // opens it in a separate task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // Devices with no handler for market: URIs fall back to the web page for the same package
      // name.
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }


  /**
   * Marker interface with no methods, and onAttach only tests whether the host implements it.
   */
  public interface AboutListener {
  }
}
