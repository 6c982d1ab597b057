/*
 * Robolectric tests of the cloud features ConfigActivity starts, checked through Firebase Auth,
 * Database and Storage. setUp signs out of Firebase and Google sign-in and refills the store, so
 * each start() begins with nobody signed in and only the asset programs. tearDown clears
 * shaders/updates so that listed updates do not carry over. Helpers drain the main looper, post a
 * preset save from a separate thread, read stored bytes, find the Google sign-in request and build
 * preview paths. onUpdateCheck is a test-side EventBus subscriber.
 */
package com.telnevo.shaderpaper.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.TestStore;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderProgram;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.events.PresetSelection;
import com.telnevo.shaderpaper.preferences.ConfigActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Cloud sync as ConfigActivity runs it: sign-in, preset upload, update check, deep-linked presets. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncManagerTest {
    @Before
    public void setUp() {
        // Both sign-outs run before each test, so ConfigActivity finds nobody signed in.
        FirebaseAuth.getInstance().signOut();
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        TestStore.filled();
    }

    @After
    public void tearDown() {
        // Writing null removes the node.
        FirebaseDatabase.getInstance().getReference("shaders/updates").setValue(null);
    }

    private ConfigActivity start(Intent intent) {
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts as the preset view does after a save, from its own thread so BACKGROUND runs in it. */
    private static void savePreset(ShaderPreset preset) throws InterruptedException {
        Thread poster = new Thread(() -> EventBus.getDefault().post(new PresetSelection(preset, PresetSelection.SelectionType.PRESET)));
        poster.start();
        poster.join();
        idle();
    }

    private static byte[] stored(FirebaseStorage storage, String path) {
        // Long.MAX_VALUE as the size limit means no download is refused for its size.
        Task<byte[]> bytes = storage.getReference().child(path).getBytes(Long.MAX_VALUE);
        // The task is checked without waiting; a task not successful at that moment, such as one
        // for a path holding nothing, yields null.
        return bytes.isSuccessful() ? bytes.getResult() : null;
    }

    private static ShadowActivity.IntentForResult signInRequest(ConfigActivity activity) {
        ShadowActivity.IntentForResult request;
        do {
            // getNextStartedActivityForResult removes what it returns, so running out before a
            // GOOGLE_SIGN_IN intent fails the assertion.
            request = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("sign-in intent sent", request);
        } while (!"com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(request.intent.getAction()));
        assertEquals(0x7B, request.requestCode);
        return request;
    }

    private static String previewPath(ShaderPreset preset) {
        // For program "Braid" with options id 5, this gives "previews/Braid_5.png".
        return "previews/" + preset.getProgram().getName() + "_" + preset.getOptions().getId() + ".png";
    }

    @Test
    public void signedInUserUploadsPreviewThenPresetPreviewUnderSavedKey() throws Exception {
        ConfigActivity activity = start(new Intent());
        ShadowActivity.IntentForResult request = signInRequest(activity);
        // An OK result carrying a default account under googleSignInAccount stands for a finished
        // Google sign-in; after idling, Firebase has a current user.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault()));
        idle();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        ShaderPreset preset = ShaderStore.getInstance().getCurrentPreset();
        // Naming the preset lets the database scan below find its record among all presets.
        preset.setName("cloud upload");
        byte[] thumb = {1, 2, 3, 4};
        preset.setThumb(thumb);
        savePreset(preset);

        // The thumbnail reaches storage under previews/, keyed by program name and options id.
        assertArrayEquals(thumb, stored(FirebaseStorage.getInstance(), previewPath(preset)));
        String[] key = new String[1];
        // Scans every preset record for the name set above and keeps its database key. The
        // assertion below needs this callback to have run by the time
        // addListenerForSingleValueEvent returns.
        FirebaseDatabase.getInstance().getReference("presets").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot presets) {
                for (DataSnapshot saved : presets.getChildren()) {
                    if ("cloud upload".equals(saved.getValue(Map.class).get("name"))) key[0] = saved.getKey();
                }
            }

            @Override public void onCancelled(DatabaseError error) {
            }
        });
        assertNotNull("savePreset got the preset's payload", key[0]);
        // The same bytes are stored a second time under the record's key.
        assertArrayEquals(thumb, stored(FirebaseStorage.getInstance(), "preset_previews/" + key[0] + ".png"));
    }

    @Test
    public void nobodySignedInSendsSignInAndFailedResultChangesNothing() throws Exception {
        ConfigActivity activity = start(new Intent());
        ShadowActivity.IntentForResult request = signInRequest(activity);

        // A cancelled result with no data stands for a failed sign-in.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(ShadowLog.getLogsForTag("ShaderPaperOnline").stream()
                .anyMatch(log -> "Google sign in failed".equals(log.msg)));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // No second sign-in request follows the failure.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ShaderPreset preset = ShaderStore.getInstance().getCurrentPreset();
        byte[] thumb = {9, 8, 7};
        preset.setThumb(thumb);
        savePreset(preset);
        // With nobody signed in, stored returns either null or other bytes, and both differ from
        // thumb.
        assertFalse(java.util.Arrays.equals(thumb, stored(FirebaseStorage.getInstance(), previewPath(preset))));
    }

    @Test
    public void listedUpdateWithHigherVersionReplacesProgramEqualVersionDoesNot() {
        ShaderStore store = ShaderStore.getInstance();
        ShaderProgram newer = store.findProgramByName("Braid");
        ShaderProgram same = store.findProgramByName("Cloudy");
        String oldShader = same.getShader();
        Map<String, Object> updates = new HashMap<>();
        // Braid is listed one version above its stored one and Cloudy at its stored version, so
        // only Braid is expected to be replaced.
        updates.put("u1", update("Braid", newer.getVersion() + 1));
        updates.put("u2", update("Cloudy", same.getVersion()));
        FirebaseDatabase.getInstance().getReference("shaders").child("updates").setValue(updates);
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The new sources go to the bucket named by shader_paper_bucket, at the path made by
        // formatting shader_updates_location with the program name.
        FirebaseStorage bucket = FirebaseStorage.getInstance(app.getString(R.string.shader_paper_bucket));
        String location = app.getString(R.string.shader_updates_location);
        // Each source has shader text before "====" and marker lines after it; the trailing
        // comment makes the replacement recognisable.
        bucket.getReference(String.format(location, "Braid")).putBytes("void main() {}\n====\n//INJECTION\n// braid v2\n".getBytes());
        bucket.getReference(String.format(location, "Cloudy")).putBytes("void main() {}\n====\n//INJECTION\n// cloudy v2\n".getBytes());

        // Starting the activity runs the update check.
        ConfigActivity activity = start(new Intent());

        // the help link lights up: its transition runs forward (TransitionDrawable's state leaves NONE, 2)
        Object helpLink = activity.findViewById(R.id.help).getBackground();
        assertNotEquals(2, (int) ReflectionHelpers.getField(helpLink, "mTransitionState"));
        ShaderProgram braid = store.findProgramByName("Braid");
        assertEquals(newer.getVersion() + 1, braid.getVersion());
        assertTrue(braid.getShader().contains("braid v2"));
        // Cloudy's source still equals the one read before the check, so an equal version does not
        // replace it.
        assertEquals(oldShader, store.findProgramByName("Cloudy").getShader());
    }

    /**
     * Stays -1 until an AVAILABLE check arrives, and remains -1 if none is ever posted.
     */
    private int braidVersionAtAvailable = -1;

    @org.greenrobot.eventbus.Subscribe
    public void onUpdateCheck(com.telnevo.shaderpaper.events.UpdateCheck check) {
        if (check.status == com.telnevo.shaderpaper.events.UpdateCheck.UpdateStatus.AVAILABLE) {
            // Reading the store when the event arrives shows whether the new version had already
            // been saved.
            braidVersionAtAvailable = ShaderStore.getInstance().findProgramByName("Braid").getVersion();
        }
    }

    @Test
    public void availableIsPostedOnceTheUpdateIsStored() {
        int version = ShaderStore.getInstance().findProgramByName("Braid").getVersion() + 1;
        Map<String, Object> updates = new HashMap<>();
        updates.put("u1", update("Braid", version));
        FirebaseDatabase.getInstance().getReference("shaders").child("updates").setValue(updates);
        android.content.Context app = RuntimeEnvironment.getApplication();
        FirebaseStorage.getInstance(app.getString(R.string.shader_paper_bucket))
                .getReference(String.format(app.getString(R.string.shader_updates_location), "Braid"))
                .putBytes("void main() {}\n====\n//INJECTION\n".getBytes());
        // This registration stays within this test, because the next setUp's TestStore.filled
        // drops the default bus.
        EventBus.getDefault().register(this);
        start(new Intent());
        // Equality shows that AVAILABLE was posted after Braid's new version was stored, not
        // before.
        assertEquals(version, braidVersionAtAvailable);
    }

    /**
     * Builds one listed update holding a program name and a version, in the shape written under
     * shaders/updates.
     */
    private static Map<String, Object> update(String name, int version) {
        Map<String, Object> update = new HashMap<>();
        update.put("name", name);
        update.put("version", version);
        return update;
    }

    @Test
    public void viewIntentListensOnThatUsersPresets() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shaderpaper.app/presets/tok42")));
        // The last segment of the link is taken as the user token, so /presets/tok42 gives a
        // listener on presets/user/tok42.
        assertTrue(FirebaseDatabase.getInstance().getReference("presets").child("user").child("tok42").hasListeners());
    }
}
