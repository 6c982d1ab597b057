/*
 * Hosts the wallpaper configuration screen: a full-screen shader preview sits behind a bottom
 * sheet whose three-page pager holds program, option and preset views, with link buttons to apply
 * the wallpaper, open settings, show an about fragment and save a preset. onCreate seeds the
 * shader database, loads the current preset, binds views, builds the sheet and tabs, then joins
 * the EventBus together with a CloudSyncManager that handles sign-in and shared presets. Pages,
 * renderer and activity talk mostly through bus events: ShaderCommand moves the sheet and pager,
 * PresetRequest swaps the preset, and StateChange pauses or restarts rendering. The renderer and
 * its surface view are built lazily from onResume and reused across pauses, and horizontal touches
 * pan the shader.
 */
package com.telnevo.shaderpaper.preferences;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.telnevo.shaderpaper.IntroActivity;
import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.components.AboutFragment;
import com.telnevo.shaderpaper.components.FlagLink;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderProgram;
import com.telnevo.shaderpaper.data.ShaderProgramOptions;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.events.PresetRequest;
import com.telnevo.shaderpaper.events.ShaderCommand;
import com.telnevo.shaderpaper.events.StateChange;
import com.telnevo.shaderpaper.events.StringPair;
import com.telnevo.shaderpaper.events.UpdateCheck;
import com.telnevo.shaderpaper.livewallpaper.ShaderPaper;
import com.telnevo.shaderpaper.renderer.ShaderRenderer;
import com.telnevo.shaderpaper.utils.TagColorPalette;
import com.telnevo.shaderpaper.utils.TypefaceCache;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;

import devlight.io.library.ntb.NavigationTabBar;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with the renderer as both its fps listener and its callback in setupRenderer; frame
 * rates arrive through onFpsChanged.
 */
public class ConfigActivity extends AppCompatActivity implements
        ShaderRenderer.FpsListener,
        ShaderRenderer.Callback, AboutFragment.AboutListener {

    /**
     * Shared static handler that delays the idle task and, in onUIChangeEvent, runs a pending
     * sheet action 100 ms after a shader finishes loading.
     */
    static Handler handler = new Handler();
    @BindView(R.id.config_pager)
    ViewPager configPager;
    // view elements
    @BindView(R.id.main_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.activity_main_rfal)
    public RapidFloatingActionLayout fab_layout;
    // state objects
    private ShaderRenderer renderer;
    /**
     * The preset shown in the labels and handed to the renderer when it is first built; replaced
     * from ShaderStore in onResume and by CONFIG-targeted PresetRequest events.
     */
    private ShaderPreset currentPreset;
    // views/shader surfaces
    private TouchShaderSurfaceView shaderView;
    /**
     * X of the previous touch sample; onTouchEvent updates it on every move, so each delta covers
     * only the latest step.
     */
    private float touchStartX;
    Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * True for two seconds after a first back press, and a second press inside that window really
     * exits; expanding the sheet clears it.
     */
    boolean exitPending = false;
    /**
     * Gets this activity as its context, is registered on the bus in onCreate, receives activity
     * results and VIEW links, and is unregistered in onDestroy.
     */
    private CloudSyncManager resultHandler;
    /**
     * Installed app version, read in checkShaderDatabase and compared with the stored lastVersion.
     */
    int versionCode = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Everything registered on the bus during this activity's life (itself, its sync manager,
        // renderer, preview and pages) leaves it here, so nothing keeps the dead activity.
        EventBus.getDefault().unregister(this);
        for (Object subscriber : Arrays.asList(resultHandler, renderer, shaderView, programView, configView, presetView)) {
            if (subscriber != null) EventBus.getDefault().unregister(subscriber);
        }
    }


    private String logTag = ConfigActivity.class.getSimpleName();

    protected void bindViews() {
        ButterKnife.bind(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An inflater factory can be set only once, so the Iconics wrapper around the AppCompat
        // delegate goes in before super.onCreate, which would otherwise install AppCompat's own
        // factory.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(),
                new com.mikepenz.iconics.context.IconicsLayoutInflater2(getDelegate()));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.shader_config_activity);

        Fabric.with(this, new Crashlytics());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // The database check runs before loadPreset, so the store is filled before the current
        // preset is read from it.
        checkShaderDatabase();
        TagColorPalette.getInstance(this);

        // Order matters here: loadPreset fills currentPreset, which setupSwitchers reads for the
        // program label, and bindViews must run before setupSwitchers, setupBottomSheet and the
        // click listeners below touch the bound views.
        loadPreset();
        bindViews();
        setupBottomSheet();
        setupSwitchers();

      setWallpaperMain.setOnClickListener(v -> {
        // The preset edited on the options page is saved before leaving for the system wallpaper
        // screen.
        configView.saveCurrentPreset();
        changeWallpaper();
      });
      globalSettings.setOnClickListener(v -> {
        openGlobalSettings();
      });
      flagHelp.setOnClickListener(v -> {
        // Besides showing the about fragment, the help link reruns the database check, reloading
        // shaders if the store is empty or the app version grew.
        showOptionsDialog();
        checkShaderDatabase();
      });
      flagSetPreset.setOnClickListener(v -> {
                    // If the pager has not yet built the preset page, the view is created here
                    // with full-size params so requestSave has a target; the pager's
                    // instantiateItem later reuses this same instance instead of making another.
                    if (presetView == null) {
                    ViewGroup.LayoutParams rlp =
                                    new ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    presetView = new ShaderPresetView(this, this);
                    presetView.setLayoutParams(rlp);
            }
            presetView.requestSave();
    });


        handler.postDelayed(idleRunnable, 1000);


        // The activity and the sync manager are both registered before UpdateCheck is posted, so
        // each of their subscribers for it can receive it.
        EventBus.getDefault().register(this);
        resultHandler = new CloudSyncManager();
        resultHandler.context = this;
        resultHandler.signIn(this);
        EventBus.getDefault().register(resultHandler);
        EventBus.getDefault().post(new UpdateCheck());

        // Handles the intent that started the activity; later intents come through onNewIntent.
        handleIntent(getIntent());

        // The tag filter is expanded only when the program page already exists, deferred by 100 ms
        // rather than done inline.
        if (programView != null && programView.tagFilter != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    programView.tagFilter.expand();
                }
            }, 100);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for Iconics so inflated views can resolve icon fonts.
        super.attachBaseContext(com.mikepenz.iconics.context.IconicsContextWrapper.wrap(newBase));
    }

    /**
     * Two triggers reload shader data: an empty ShaderProgram table, and an app version above the
     * stored lastVersion. On a fresh install lastVersion reads -1, so even a versionCode of 0
     * (left unchanged if the package lookup fails) counts as newer, and both reloads can run in
     * one call.
     */
    private void checkShaderDatabase() {
        // this will happen on a clean install in our DB
        long countOf = ShaderStore.getInstance(this).countOf(ShaderProgram.class);
        if (countOf == 0) {
            ShaderStore.getInstance(null).reloadShaders(this);
        }
        // prefs is created lazily here or in onResume, whichever runs first.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        }
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(logTag, "checkShaderDatabase: NameNotFound", ex);
        }

        // Worked example: stored lastVersion 12 and installed versionCode 13 gives 13 > 12, so
        // loadShaders runs and 13 is written; the next launch finds 13 > 13 false and skips the
        // load.
        int lastVersion = prefs.getInt("lastVersion", -1);
        // this will happen on app update
        if (versionCode > lastVersion) {
            ShaderStore.getInstance().loadShaders(this, true);
            // store new version code
            prefs.edit().putInt("lastVersion", versionCode).apply();
        }
    }

    ShaderProgramView programView;
    ShaderConfigurationView configView;
    private ShaderPresetView presetView;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Only ACTION_VIEW intents carrying a data URI are used; the last path segment becomes the
     * preset query, so a link ending in /abc123 asks the sync manager to listen for presets under
     * "abc123". Without a sync manager the intent is ignored.
     */
    public void handleIntent(Intent intent) {
        String resultAction = intent.getAction();
        Uri resultUri = intent.getData();

        if (Intent.ACTION_VIEW.equals(resultAction) && resultUri != null && resultHandler != null) {
            String query = resultUri.getLastPathSegment();
            resultHandler.listenUserPresets(query);
        }
    }

    /**
     * Shows bus-posted errors on the UI thread; the pair's first value is the message and the
     * second the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(StringPair error) {
      new AlertDialog.Builder(this)
                      .setMessage(error.first)
                      .setTitle(error.second)
                      .create()
                      .show();
    }

    @Override
    public void onActivityResult(int requestCode, int
            resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every activity result, including the one from the wallpaper screen started with request
        // code 20_000, is passed on with its request code to the sync manager.
        if (resultHandler != null)
            resultHandler.handleSignInResult(requestCode, resultCode, intent);
    }


    /**
     * A TextSwitcher calls its factory for each of its two child views, so every view made here is
     * a large, top-start aligned label in Open Sans Regular; it feeds the program name switcher.
     */
    private ViewSwitcher.ViewFactory bigTextFactory = new ViewSwitcher.ViewFactory() {
        public View makeView() {
            TextView myText = new TextView(ConfigActivity.this);
            myText.setGravity(Gravity.TOP | Gravity.START);
            myText.setTextAppearance(android.R.style.TextAppearance_Large);
            myText.setTypeface(TypefaceCache.getInstance().getTypeface(
                            R.font.opensansregular, getApplicationContext()));
            return myText;
        }
    };
    /**
     * Same as bigTextFactory but with the default material text size, used for the preset name
     * switcher.
     */
    private ViewSwitcher.ViewFactory materialTextFactory = new ViewSwitcher.ViewFactory() {
        public View makeView() {
            TextView myText = new TextView(ConfigActivity.this);
            myText.setGravity(Gravity.TOP | Gravity.START);
            myText.setTextAppearance(android.R.style.TextAppearance_Material);
            myText.setTypeface(TypefaceCache.getInstance().getTypeface(
                            R.font.opensansregular, getApplicationContext()));
            return myText;
        }
    };

    @BindView(R.id.bottom_sheet_swipe_bar)
    RelativeLayout bottomSheetSwipeBar;
    @BindView(R.id.ptr_classic_header_rotate_view_header_title)
    TextView bottomSheetSwipeText;
    @BindView(R.id.ptr_classic_header_rotate_view_left)
    ImageView swipeArrowLeft;
    @BindView(R.id.ptr_classic_header_rotate_view_right)
    ImageView swipeArrowRight;
    @BindView(R.id.program_name)
    TextSwitcher mSwitcher;
    @BindView(R.id.preset_name)
    TextSwitcher pnmSwitcher;
    @BindView(R.id.bottom_sheet_main_view)
    LinearLayout llBottomSheet;
    @BindView(R.id.set_wallpaper_main)
    FlagLink setWallpaperMain;
    @BindView(R.id.global_settings)
    FlagLink globalSettings;
    @BindView(R.id.help)
    FlagLink flagHelp;
    @BindView(R.id.set_as_preset)
    FlagLink flagSetPreset;

    /**
     * Both switchers share one pair of 500 ms slide animations, entering from the left and leaving
     * to the right. setCurrentText sets the first labels without animating; currentPreset and its
     * program must be non-null here.
     */
    private void setupSwitchers() {
        mSwitcher.setFactory(bigTextFactory);
        pnmSwitcher.setFactory(materialTextFactory);
        Animation in = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_out_right);
        in.setDuration(500);
        out.setDuration(500);
        mSwitcher.setInAnimation(in);
        mSwitcher.setOutAnimation(out);
        pnmSwitcher.setInAnimation(in);
        pnmSwitcher.setOutAnimation(out);

        mSwitcher.setCurrentText(String.valueOf(currentPreset.getProgram().getName()));
        pnmSwitcher.setCurrentText("No current preset");

    }

    /**
     * setText animates the change. A preset named "_current" is shown as "No current preset", set
     * without animation.
     */
    private void updatePresetLabels() {
        mSwitcher.setText(currentPreset.getProgram().getName());
        if (!currentPreset.getName().equals("_current"))
            pnmSwitcher.setText(currentPreset.getName());
        else
            pnmSwitcher.setCurrentText("No current preset");
    }

    /**
     * No thread mode is given, so this runs on the posting thread. The help link's background must
     * be a TransitionDrawable: AVAILABLE runs its 300 ms transition forward and NOUPDATES reverses
     * it, while other statuses leave it alone.
     */
    @Subscribe
    public void onCheckForUpdates(UpdateCheck evt) {
        if (evt.status == UpdateCheck.UpdateStatus.AVAILABLE) {
            TransitionDrawable drawable =
                    (TransitionDrawable) flagHelp.getBackground();
            drawable.startTransition(300);

        }
        if (evt.status == UpdateCheck.UpdateStatus.NOUPDATES) {
            TransitionDrawable drawable =
                    (TransitionDrawable) flagHelp.getBackground();
            drawable.reverseTransition(300);

        }
    }
    /**
     * Replaces currentPreset with the store's current preset.
     */
    public void loadPreset() {
        currentPreset = ShaderStore.getInstance().getCurrentPreset();
    }
    /**
     * Serves the three pages by position: 0 programs, 1 options, 2 presets. Each page view is made
     * once, kept in an activity field and reused, so page state survives when the pager drops and
     * rebuilds a page; any position other than 1 or 2 yields the program page.
     */
    public class ConfigPagerAdapter extends PagerAdapter {
        private Context context;

        ConfigPagerAdapter(Context context)
        {
            super();
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
               Log.e(ConfigActivity.this.logTag, String.format("position: %d", position));
            if (position == 2)
            {
                if (presetView == null) {
                    ViewGroup.LayoutParams rlp =
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    presetView = new ShaderPresetView(this.context, ConfigActivity.this);
                    presetView.setLayoutParams(rlp);
                    presetView.setBackgroundColor(getResources().getColor(R.color.more_trans_field_bg_color));

                }
                collection.addView(presetView);
                return presetView;
            }
            else if (position == 1) {
                if (configView == null) {
                    ViewGroup.LayoutParams rlp =
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    configView = new ShaderConfigurationView(this.context);
                    configView.setLayoutParams(rlp);
                    configView.setBackgroundColor(getResources().getColor(R.color.more_trans_field_bg_color));

                }
                collection.addView(configView);
                return configView;
            }
            else {
                if (programView == null) {
                    ViewGroup.LayoutParams rlp =
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    programView = new ShaderProgramView(this.context);
                    programView.setLayoutParams(rlp);
                    programView.setBackgroundColor(getResources().getColor(R.color.more_trans_field_bg_color));

                }
                collection.addView(programView);
                return programView;
            }

        }

        /**
         * Removes the cached view from the pager but keeps the field, so the next instantiateItem
         * re-adds the same instance; with an offscreen limit of 1, showing page 0 drops page 2
         * this way.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            if (position == 0)
                container.removeView(programView);
           if (position == 1)
                container.removeView(configView);
            if (position == 2)
                container.removeView(presetView);
        }


        @Override
        public int getCount() {
            return 3;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page keys are the views themselves, so identity comparison is enough.
            return (view == object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Title";
        }
    }

    /**
     * Wires the pager and the tab bar together. The preview colour array must have at least two
     * entries, since the third tab reuses the second colour and the first tab's icon.
     */
    public void setupTabs() {
        ConfigPagerAdapter cpa = new ConfigPagerAdapter(this);
        configPager.setAdapter(cpa);
        // One offscreen page on each side keeps neighbours attached; with three pages, the middle
        // one keeps both others.
        configPager.setOffscreenPageLimit(1);
        configPager.setCurrentItem(0);


        String[] colors = getResources().getStringArray(R.array.default_preview);
		NavigationTabBar navigationTabBar = findViewById(R.id.ntb_horizontal);
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        this.getDrawable(R.drawable.ic_settings_remote_white_24dp),
                        Color.parseColor(colors[0]))
                        .title("Shader Programs")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        this.getDrawable(R.drawable.ic_settings_white_24dp),
                        Color.parseColor(colors[1]))
                        .title("Shader Options")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        this.getDrawable(R.drawable.ic_settings_remote_white_24dp),
                        Color.parseColor(colors[1]))
                        .title("Presets")
                        .build()
        );
        navigationTabBar.setModels(models);
        navigationTabBar.setViewPager(configPager, 0);
        navigationTabBar.setBackgroundColor(getColor(R.color.field_bg_color));
        navigationTabBar.setTypeface(TypefaceCache.getInstance().getTypeface(
                        R.font.opensansregular, this));
        navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            // Index of the last tab whose selection finished; starts at -1 so the first selection
            // never counts as a repeat.
            int selectedIndex = -1;

            // tapping the already selected tab again collapses the sheet
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {
                // onStartTabSelected fires before onEndTabSelected updates selectedIndex, so
                // equality here means the tab already showing was picked again.
                if (selectedIndex == index) {
                    EventBus.getDefault().post(new ShaderCommand(ShaderCommand.Command.BACK_BS));
                }
            }

            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {
                selectedIndex = index;
            }
        });
    }

    /**
     * Back first collapses the sheet by handling BACK_BS directly and opens a 2000 ms window; only
     * a second press inside that window reaches super.onBackPressed. After the delay exitPending
     * resets, so a press three seconds later starts over.
     */
    @Override
    public void onBackPressed() {
        if (exitPending)
            super.onBackPressed();
        else {
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            onUIChangeEvent(new ShaderCommand(ShaderCommand.Command.BACK_BS));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    /**
     * Sheet move queued by HIDE_BS or SHOW_BS; it runs 100 ms after the next SHADER_LOADED command
     * and clears itself, while BACK_BS drops it.
     */
    Runnable pendingSheetAction;

    /**
     * The bar toggles only between collapsed and expanded, so taps while dragging or settling do
     * nothing. The sheet starts collapsed and cannot be hidden. Settling in either end state swaps
     * the hint text, staggers the link buttons and posts HIDE_BS or SHOW_BS. Tabs are set up last,
     * once the sheet is configured.
     */
    public void setupBottomSheet() {
        llBottomSheet.setBackground(null);
        bottomSheetSwipeText.setText(R.string.config_sheet_swipe_up);
        bottomSheetSwipeText.setTypeface(
                TypefaceCache.getInstance().getTypeface(
                        R.font.opensansextrabold, this));

        final BottomSheetBehavior sheet = BottomSheetBehavior.from(llBottomSheet);
        bottomSheetSwipeBar.setOnClickListener(v -> {
            if (sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED)
                sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            else if (sheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
                sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });
        sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        sheet.setHideable(false);
        sheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetSwipeText.setText(R.string.config_sheet_swipe_down);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED)

                {
                    bottomSheetSwipeText.setText(R.string.config_sheet_swipe_up);
                    animateLinks(true, 50);
                    EventBus.getDefault().post(new ShaderCommand(ShaderCommand.Command.HIDE_BS));
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    animateLinks(false, 50);
                    // Expanding cancels a pending back-to-exit, so the next back press only
                    // collapses again.
                    exitPending = false;
                    bottomSheetSwipeText.setText(R.string.config_sheet_swipe_down);
                    EventBus.getDefault().post(new ShaderCommand(ShaderCommand.Command.SHOW_BS));

                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                rotateArrows(slideOffset);
            }
        });
        setupTabs();
    }

    /**
     * The four links animate in order with growing delays: a delay of 50 gives 50, 100, 150 and
     * 200 ms, so they appear or vanish one after another.
     */
    private void animateLinks(boolean show, int delay) {
        int i = 1;
        for (FlagLink fl : Arrays.asList(setWallpaperMain, globalSettings, flagHelp, flagSetPreset)) {
            if (show)
                fl.show(i++ * delay);
            else fl.hide(i++ * delay);
        }
    }

    /**
     * slideOffset runs from 0 collapsed to 1 expanded and turns the arrows in opposite directions:
     * halfway, 0.5 gives 90 and -90 degrees, and fully open they sit at 180 and -180.
     */
    private void rotateArrows(float rotation) {
        swipeArrowLeft.setRotation(180 * rotation);
        swipeArrowRight.setRotation(-180 * rotation);
    }

    /**
     * The fps view is looked up each time and may be absent from the layout, in which case the
     * value is dropped. Locale.US keeps the digits ASCII whatever the device locale.
     */
    private void updateFpsView(int fps) {
        TextView fpsView = findViewById(R.id.fps_view);
        if (fpsView != null) {
            fpsView.setText(String.format(Locale.US, "%d fps", fps));
        }
    }

    /**
     * Hands the value to the UI thread with runOnUiThread, since views may only be changed there
     * and this may be called from the renderer's thread.
     */
    @Override
    public void onFpsChanged(final int fps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateFpsView(fps);
            }
        });
    }

	/**
	 * Clears the current wallpaper (an IOException only prints its trace), then tries in order the
	 * system screen for this app's live wallpaper service, the general live wallpaper chooser, and
	 * a vendor-specific wallpaper action. Each fallback runs only when the previous intent finds
	 * no activity, and both fallbacks finish this activity before starting theirs.
	 */
	protected void changeWallpaper() {
		try {
			WallpaperManager wmanager = WallpaperManager
				.getInstance(getApplicationContext());
			wmanager.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
				Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, ShaderPaper.class));

				// The result comes back through onActivityResult with this request code.
				startActivityForResult(i, 20_000);
		} catch (final ActivityNotFoundException e) {
				Log.e(logTag, String.format("Unable to supply live wallpaper change intent with proper data. Trying wallpaper chooser... \n %s",
								e.getLocalizedMessage()));
				try {
						Intent i = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						finish();
						startActivity(i);
				} catch (final ActivityNotFoundException noChooser) {
                        try {
                                Intent intent = new Intent();
                                intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
                                finish();
                                startActivity(intent);
                        } catch (final ActivityNotFoundException noVendorScreen) {
                                // if all else fails.
                                Toast.makeText(getBaseContext(), R.string.app_name, Toast.LENGTH_LONG).show();
                        }
				}
		}
	}

    /**
     * Starts the same live wallpaper screen as changeWallpaper's first attempt, without a request
     * code, a clear or fallbacks.
     */
    public void onClick(View v) {
        Intent intent = new Intent(
                WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, ShaderPaper.class));
        startActivity(intent);
    }

    /**
     * When no preset exists, a default uses the "Cloudy" program, shape "none", detail level 73
     * and time scale 4. If the program or options are still missing, the store's current preset
     * replaces it. Renderer and surface view are built once and afterwards only resumed, so later
     * calls pass no preset to them.
     */
    private void setupRenderer() {
        if (currentPreset == null) {
            currentPreset = new ShaderPreset();
            currentPreset.setProgramByName("Cloudy");
            currentPreset.setOptions(new ShaderProgramOptions());
            currentPreset.getOptions().setShape("none");
            currentPreset.getOptions().setDetailLevel(73f);
            currentPreset.getOptions().setTimeScale(4f);
        }
        if (currentPreset.getProgram() == null || currentPreset.getOptions() == null) {
            currentPreset = ShaderStore.getInstance().getCurrentPreset();
        }

        if (renderer == null) {
            renderer = new ShaderRenderer(getAssets(), currentPreset, getApplicationContext(), true);
            renderer.fpsListener = this;
            renderer.callback = this;
        } else {
            // assume we have a renderer loaded and this just means we had tabbed away
            renderer.resume();
        }

        if (shaderView == null) {
            shaderView = new TouchShaderSurfaceView(this, renderer);
            shaderView.setActivity(this);
            rootLayout.addView(shaderView, 0); // 0 is bottom of stack (Android doc - Painter's Model)
        } else {
            shaderView.onResume();
        }
    }

    private void showOptionsDialog() {
        AboutFragment.newInstance("one", "two").show(getSupportFragmentManager(),"Stuff");
    }

    /**
     * Horizontal pan applied to the renderer, kept within [-0.5, 0.5] by onTouchEvent.
     */
    private float swipeOffset = 0.0f;
    SharedPreferences prefs;

    /**
     * Both may be null until setupRenderer first builds them, hence the checks.
     */
    private void pauseRenderer() {
        if (shaderView != null)
            shaderView.onPause();
        if (renderer != null) {
            renderer.pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseRenderer();
    }

    /**
     * On the first start only, marks the flag, opens the intro screen and shows a "First Run"
     * toast. The preset is then reread from the store before setupRenderer resumes or builds the
     * preview.
     */
    @Override
    protected void onResume() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        }
        if (!prefs.getBoolean(getString(R.string.pref_previously_started), false)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(getString(R.string.pref_previously_started), true);
            edit.apply();
            startActivity(new Intent(this, IntroActivity.class));

            Toast.makeText(this, "First Run", Toast.LENGTH_LONG).show();
            prefs.edit().putBoolean(getString(R.string.pref_previously_started), true).apply();
        }
        currentPreset = ShaderStore.getInstance().getCurrentPreset();

        super.onResume();
        setupRenderer();
    }

    // horizontal drags shift the shader offset, clamped to [-0.5, 0.5]
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            final float deltaX = event.getX() - touchStartX;
            touchStartX = event.getX();
            // Each step shifts the offset by the drag as a fraction of the layout width, opposite
            // to the finger: on a 1080 px wide layout, dragging 270 px right lowers it by 0.25,
            // and 540 px more would reach -0.75, which is held at -0.5.
            swipeOffset -= deltaX / findViewById(R.id.main_layout).getWidth();

            if (swipeOffset < -0.5f) {
                swipeOffset = -0.5f;
            }

            if (swipeOffset > 0.5f) {
                swipeOffset = 0.5f;
            }

            renderer.setOffset(swipeOffset, 0);
        }
        // Every event, ACTION_DOWN included, also passes touchStartX and the raw event to the
        // renderer.
        renderer.onTouch(touchStartX, event.getY(), 0);
        renderer.onTouch(event);
        return super.onTouchEvent(event);
    }

    /**
     * ASYNC delivers on a background thread, so only the label update goes through runOnUiThread.
     * Only CONFIG requests replace currentPreset, yet the labels refresh for any target.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPresetChangedEvent(final PresetRequest event) {
        if (event.target == PresetRequest.Target.CONFIG)
            currentPreset = event.preset;
        ConfigActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePresetLabels();
            }
        });

    }

    /**
     * No thread mode is given, so it runs on the poster's thread; the sheet callback, tab listener
     * and onBackPressed all call it from the UI thread.
     */
    @Subscribe
    public void onUIChangeEvent(final ShaderCommand evt) {
        // Hide and show wait for the next SHADER_LOADED instead of moving the sheet at once; each
        // new request replaces any earlier pending one.
        if (evt.command == ShaderCommand.Command.HIDE_BS) {
            pendingSheetAction = new Runnable() {
                @Override
                public void run() {
                    BottomSheetBehavior.from(llBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
                    updatePresetLabels();
                    ConfigActivity.this.pendingSheetAction = null;
                }
            };

        }
        // BACK_BS acts immediately and cancels any queued move, so a sheet change waiting for a
        // shader load cannot undo it.
        if (evt.command == ShaderCommand.Command.BACK_BS) {
            BottomSheetBehavior.from(llBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
            updatePresetLabels();
            pendingSheetAction = null;

        }

        if (evt.command == ShaderCommand.Command.SHOW_BS) {
            pendingSheetAction = new Runnable() {
                @Override
                public void run() {
                    BottomSheetBehavior.from(llBottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    pendingSheetAction = null;
                }
            };

        }
        // Pager indices match ConfigPagerAdapter: 0 programs, 1 options, 2 presets; the switch
        // animates.
        if (evt.command == ShaderCommand.Command.SHOW_OPTIONS) {
            configPager.setCurrentItem(1, true);
        }
        if (evt.command == ShaderCommand.Command.SHOW_PRESET) {
            configPager.setCurrentItem(2, true);
        }
        if (evt.command == ShaderCommand.Command.SHOW_PROGRAMS) {
            configPager.setCurrentItem(0, true);
        }
        // With nothing pending, a finished load leaves the sheet where it is.
        if (evt.command == ShaderCommand.Command.SHADER_LOADED && pendingSheetAction != null) {
            handler.postDelayed(pendingSheetAction, 100);
        }
    }

    /**
     * Delivered on the UI thread (MAIN), where pauseRenderer and setupRenderer create, add and
     * resume the surface view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRendererStateChanged(final StateChange change) {
        switch (change.state) {
            case PAUSE: {
                pauseRenderer();
                break;
            }
            // RESTART has no break, so it falls into RESUME: the preview pauses, then goes through
            // setupRenderer, which resumes the existing renderer and view or builds them.
            case RESTART: {
                pauseRenderer();
            }
            case RESUME: {
                setupRenderer();
                break;
            }
        }
    }

    /**
     * Opens the global settings screen and shows a short "Options" toast.
     */
    private void openGlobalSettings() {
        Intent intent = new Intent(this, GlobalSettingsActivity.class);
        startActivity(intent);
        Toast.makeText(this, "Options", Toast.LENGTH_SHORT).show();
    }

}
