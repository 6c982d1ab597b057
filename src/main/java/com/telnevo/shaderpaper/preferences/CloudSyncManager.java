/*
 * Signs the user in with Google, exchanges that account for a Firebase credential, pulls shader
 * updates into ShaderStore and pushes presets to the cloud. signIn must run first, because it
 * creates firebaseAuth and functions. startGoogleSignIn opens the account picker, and the
 * Activity's result comes back through handleSignInResult and then firebaseAuthWithGoogle, which
 * sets user. EventBus events drive the rest: a PresetSelection uploads only once user is set, and
 * an UpdateCheck with CHECK downloads updates and then posts a sticky AVAILABLE. databaseRef is
 * shared by both queries and is replaced by whichever one ran last.
 */
package com.telnevo.shaderpaper.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.Log;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderProgramJson;
import com.telnevo.shaderpaper.data.ShaderProgramUpdate;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.events.PresetSelection;
import com.telnevo.shaderpaper.events.UpdateCheck;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudSyncManager {

		Context context;
		private FirebaseAuth firebaseAuth;
		FirebaseUser user;
		private GoogleSignInClient signInClient;
		/**
		 * Request code for the sign-in Activity result; handleSignInResult ignores results that
		 * carry any other code.
		 */
		private final int RC_SIGN_IN = 0x7B;
		private DatabaseReference databaseRef;
		private FirebaseFunctions functions;

		/**
		 * BACKGROUND mode keeps the upload calls off the main thread when the event is posted from
		 * it. The user check also guarantees that functions was already created in signIn.
		 */
		@Subscribe(threadMode = ThreadMode.BACKGROUND)
		public void onSavePresetEvent(PresetSelection selection) {
				if (selection.preset != null && user != null) {
						uploadPreset(selection.preset);
				}
		}

		/**
		 * Creates the Firebase instances only on the first call and reads any user Firebase
		 * already remembers. Only when there is no Firebase user does it build a Google client. If
		 * the device already has a signed-in Google account, it just logs the name and email;
		 * otherwise it opens the sign-in screen.
		 */
		public void signIn(Context context) {
				if (firebaseAuth == null) {
						this.firebaseAuth = FirebaseAuth.getInstance();
						functions = FirebaseFunctions.getInstance();
						user = firebaseAuth.getCurrentUser();
				}

				if (user == null) {
						signInClient = GoogleSignIn.getClient(context,
								new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
										.requestIdToken(context.getString(R.string.request_id_token))
										.requestEmail()
										.build());

						GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
						if (account != null) {
								Log.e("ShaderPaperOnline",
										String.format("%s, %s", account.getDisplayName(), account.getEmail()));

						} else {

								startGoogleSignIn(context);
						}
				}
		}

		public void checkForUpdates(boolean force, Runnable callback) {
				// Reads shaders/updates a single time. Each child becomes one ShaderProgramUpdate,
				// and its source file is fetched on its own.
				databaseRef = FirebaseDatabase.getInstance().getReference("shaders").child("updates");
				databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override public void onDataChange(DataSnapshot dataSnapshot) {
								for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
										ShaderProgramUpdate update =
												snapshot.getValue(ShaderProgramUpdate.class);
										if (update != null) {
												// The storage path is the shader_updates_location
												// format string filled with update.name. The
												// downloaded bytes become the shader text using the
												// platform's default charset.
												FirebaseStorage.getInstance(context.getString(R.string.shader_paper_bucket)).getReference(
														String.format(
																context.getString(R.string.shader_updates_location),
																update.name))
														.getBytes(Long.MAX_VALUE)
														.addOnSuccessListener(new OnSuccessListener<byte[]>() {
																@Override public void onSuccess(byte[] bytes) {
																		update.shader = new String(bytes);
																		ShaderStore.getInstance().upsertProgram(update);
																		// callback runs once this download is stored, so listeners
																		// find the new shader.
																		if (callback != null) {
																				// This runs once for each update whose download
																				// succeeds, so three updates can run the callback up
																				// to three times. A failed download skips it.
																				callback.run();
																		}
																}
														});
										}
								}
						}

						// Database errors are dropped, so neither the callback nor any event
						// follows.
						@Override public void onCancelled(DatabaseError databaseError) {

						}
				});
		}

		/**
		 * Only a CHECK status starts a download. The AVAILABLE event this subscriber posts back is
		 * ignored by the same test, so it cannot loop. It is sticky so subscribers registered
		 * later still receive it.
		 */
		@Subscribe public void onCheckForUpdates(UpdateCheck update) {
				if (update.status == UpdateCheck.UpdateStatus.CHECK) {
						checkForUpdates(true, new Runnable() {
								@Override public void run() {
										EventBus.getDefault().postSticky(new UpdateCheck(UpdateCheck.UpdateStatus.AVAILABLE));
								}
						});
				}
		}

		/**
		 * context must be an Activity or the cast throws ClassCastException. The result arrives in
		 * that Activity with RC_SIGN_IN, which is the code handleSignInResult checks for.
		 */
		private void startGoogleSignIn(Context context) {

				Intent signInIntent = this.signInClient.getSignInIntent();
				((Activity) context).startActivityForResult(signInIntent, RC_SIGN_IN);
		}

		void listenUserPresets(String userToken) {
				// Unlike checkForUpdates, this listener stays attached and fires on every change
				// under /presets/user/<token>. Replacing databaseRef later does not detach it.
				databaseRef = FirebaseDatabase.getInstance().getReference("/presets").child("user").child(userToken);
				databaseRef.addValueEventListener(new ValueEventListener() {
						@Override public void onDataChange(DataSnapshot dataSnapshot) {
								ShaderProgramJson.ShaderProgramJsonPlaceholder value =
										dataSnapshot.getValue(ShaderProgramJson.ShaderProgramJsonPlaceholder.class);
						}

						@Override public void onCancelled(DatabaseError databaseError) {

						}
				});
		}

		/**
		 * Starts two separate thumbnail uploads. uploadPreview stores it under the program name
		 * and options id right away. The continuation stores it again under the key returned by
		 * the savePreset callable, so a returned key "abc" gives preset_previews/abc.png.
		 */
		private void uploadPreset(ShaderPreset preset) {
				ShaderProgramJson settings = preset.toSettings();
				Log.d("ShaderPaperOnline", "savePreset: " + settings.toMap().toString());
				uploadPreview(preset);
						functions.getHttpsCallable("savePreset").call(settings.toMap()).continueWith(
								new Continuation<HttpsCallableResult, Object>() {
										@Override
										public Object then(Task<HttpsCallableResult> task) {

												// If the callable failed, getResult throws. That
												// fails the continuation task and skips the keyed
												// upload.
												String presetKey = (String) task.getResult().getData();

												String location = "preset_previews/" + presetKey + ".png";
												// A local reference, as uploadPreview may run on another
												// thread meanwhile.
												StorageReference storageRef = FirebaseStorage.getInstance().getReference().child(location);
												storageRef.putBytes(preset.getThumb())
														.addOnFailureListener(new OnFailureListener() {
																@Override public void onFailure(Exception exception) {
																		Log.e("ShaderPaperOnline", "onFailure: ", exception);
																}
														}).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
																@Override public void onSuccess(UploadTask.TaskSnapshot snapshot) {
																		Log.d("ShaderPaperOnline",
																				"onSuccess: " + snapshot.toString());
																}
														});
												// The value only completes the continuation task;
												// its result is not read anywhere.
												return true;
										}
								});

		}

		/**
		 * Builds the path from the program name and options id, so program "waves" with options id
		 * 3 gives previews/waves_3.png. Saving the same pair again overwrites that file. The
		 * outcome is only logged.
		 */
		private void uploadPreview(ShaderPreset preset) {
				StorageReference storageRef = FirebaseStorage.getInstance().getReference()
						.child(String.format("previews/%s_%s.png", preset.getProgram().getName(),
								preset.getOptions().getId()));
				storageRef.putBytes(preset.getThumb()).addOnFailureListener(new OnFailureListener() {
						@Override public void onFailure(Exception exception) {
								Log.e("ShaderPaperOnline", "onFailure: ", exception);
						}
				}).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
						@Override public void onSuccess(UploadTask.TaskSnapshot snapshot) {
								Log.d("ShaderPaperOnline", "onSuccess: " + snapshot.toString());
						}
				});
		}

		/**
		 * getResult(ApiException.class) rethrows a failed or cancelled sign-in as ApiException.
		 * That is logged, and the Firebase step is never reached.
		 */
		void handleSignInResult(int requestCode, int resultCode, Intent data) {
				if (requestCode == RC_SIGN_IN) {

						Task<GoogleSignInAccount> task =
								GoogleSignIn.getSignedInAccountFromIntent(data);
						try {
								GoogleSignInAccount account = task.getResult(ApiException.class);
								firebaseAuthWithGoogle(account);
						} catch (ApiException e) {
								Log.w("ShaderPaperOnline", "Google sign in failed", e);
								Log.e("ShaderPaperOnline", e.getLocalizedMessage());
						}
				}
		}

		private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
				Log.d("ShaderPaperOnline", "firebaseAuthWithGoogle:" + acct.getId());

				// The credential is built from the ID token requested in signIn, with no access
				// token.
				AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
				firebaseAuth.signInWithCredential(credential)
						.addOnCompleteListener((Activity) context, new OnCompleteListener<AuthResult>() {
								@Override public void onComplete(Task<AuthResult> task) {

										if (task.isSuccessful()) {
												Log.d("ShaderPaperOnline", "signInWithCredential:success");
												user = firebaseAuth.getCurrentUser();
												if (user != null) {
														// With firebaseAuth and user both set, this call to
														// signIn skips both of its branches.
														signIn(CloudSyncManager.this.context);
												}
										} else {
												// If sign in fails, display a message to the user.
												Log.w("ShaderPaperOnline", "signInWithCredential:failure",
														task.getException());
												// findViewById must find R.id.main_layout in the
												// Activity, since Snackbar needs a view to attach
												// to.
												Snackbar
														.make(((Activity) CloudSyncManager.this.context).findViewById(
																R.id.main_layout), "Authentication Failed.", Snackbar.LENGTH_SHORT)
														.show();
										}
								}
						});
		}
}
