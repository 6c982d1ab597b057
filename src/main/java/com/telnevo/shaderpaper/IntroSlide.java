/*
 * A single onboarding page that runs a live demo for the layout passed to newInstance. For every
 * layout except the fourth it sets up a paused shader renderer and GL surface; the fourth animates
 * a stack of progress arcs instead. onCreateView binds the text switchers, the optional randomize
 * button and the boom menu, then calls setPage to apply the page's fixed preset and text. setPage,
 * onResume and onPause all cancel the handler's queued step, so the demo runs only after
 * startAutoAdvance, when autoAdvance performs one page-specific step and reposts itself. Preset
 * changes are written to the shared ShaderStore and announced over EventBus as PresetRequest and
 * RESTART StateChange events, and user-chosen random picks go through randomize the same way.
 */
package com.telnevo.shaderpaper;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.events.PlaybackState;
import com.telnevo.shaderpaper.events.PresetRequest;
import com.telnevo.shaderpaper.events.StateChange;
import com.telnevo.shaderpaper.preferences.ConfigSection;
import com.telnevo.shaderpaper.preferences.ShaderSurfaceView;
import com.telnevo.shaderpaper.renderer.ShaderRenderer;
import com.telnevo.shaderpaper.utils.AssetLoader;
import com.telnevo.shaderpaper.utils.ShaderShapeCatalog;
import com.telnevo.shaderpaper.utils.TypefaceCache;
import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListenerAdapter;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import devlight.io.library.ArcProgressStackView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Random;

public class IntroSlide extends Fragment implements ISlideBackgroundColorHolder, ArcProgressStackView.ProgressUpdateListener {
    /**
     * Base delay in milliseconds between demo steps. setPage replaces it per layout, and
     * autoAdvance waits 20% longer, so 6000 would give 7200.
     */
    int slideDuration = 6000;
    ShaderPreset currentPreset;
    BoomMenuButton boomMenu;

    /**
     * Created with the fragment, so it posts to the looper of the thread that built it;
     * autoAdvance is queued here and every stop path removes it from this handler.
     */
    Handler handler = new Handler();
    /**
     * Randomizes all six config sections; the set is built on the first run only while
     * randomizeOptions is still null, so a set assigned earlier is used as is.
     */
    Runnable randomizeTask = new Runnable() {
        @Override public void run() {
            Log.d("TAG", "run: " + this.toString());
            if (randomizeOptions == null) {
                randomizeOptions = EnumSet.of(ConfigSection.DETAIL, ConfigSection.TIME,
                        ConfigSection.EXTRA, ConfigSection.GYRO, ConfigSection.PROGRAM,
                        ConfigSection.SHAPE);
            }
            randomize(randomizeOptions);
        }
    };

    /**
     * shapeIndex and presetIndex only ever grow. cycleShape and cyclePreset take them modulo the
     * list size, so each cycle wraps and carries on from where it stopped.
     */
    int shapeIndex = 0;
    int presetIndex = 0;
    @BindView(R.id.text_one) TextSwitcher mTextOne;
    @BindView(R.id.text_two) TextSwitcher mTextTwo;
    Button actionButton;
    Typeface typeface;
    /**
     * Filled from ShaderShapeCatalog in onCreateView and again in randomize; page two and
     * cycleShape need at least one entry.
     */
    ArrayList<String> shapeNames;
    ArrayList<ShaderPreset> presets;
    private int layoutResId;
    View rootView;
    EnumSet<ConfigSection> randomizeOptions;
    private String logTag = "IntroSlide";
    /**
     * Colorizer value for page three; cycleExtraValue feeds its current value modulo 100 to the
     * preset and then increments it.
     */
    private float extraValue = 2f;
    private ShaderRenderer renderer;
    private FrameLayout surfaceContainer;
    private ShaderSurfaceView glView;
    private ArcProgressStackView arcStack;
    private ArcProgressStackView.Model firstArc;
    private ArcProgressStackView.Model secondArc;
    private ArcProgressStackView.Model thirdArc;
    private ArcProgressStackView.Model fourthArc;
    /**
     * TextSwitcher calls makeView for each of its two child views; titles use 32sp text in the
     * cached regular font.
     */
    private ViewSwitcher.ViewFactory titleFactory = new ViewSwitcher.ViewFactory() {
        public View makeView() {
            TextView myText = new TextView(getActivity());
            myText.setTypeface(TypefaceCache.getInstance()
                    .getTypeface(R.font.opensansregular, getActivity()));
            myText.setGravity(Gravity.TOP | Gravity.START);
            myText.setTextSize(32);
            myText.setTextColor(getResources().getColor(R.color.intro_text_one));
            return myText;
        }
    };
    private ViewSwitcher.ViewFactory subtitleFactory = new ViewSwitcher.ViewFactory() {
        public View makeView() {
            TextView myText = new TextView(getActivity());
            myText.setTypeface(typeface);
            myText.setGravity(Gravity.TOP | Gravity.START);
            myText.setTextSize(20);
            myText.setTextColor(getResources().getColor(R.color.intro_text_two));
            return myText;
        }
    };
    private int currentPage = 0;
    /**
     * One start color and one end color per arc, filled by setupArcStack from the first four
     * entries of two string-array resources.
     */
    private int[] startColors = new int[4];
    private int[] endColors = new int[4];

    /**
     * A simple factory to load the specified view layout
     *
     * @param layoutResId The resource ID of the layout to be displayed for the current Intro page.
     */
    public static IntroSlide newInstance(int layoutResId) {
        IntroSlide sampleSlide = new IntroSlide();
        // The layout id travels in the arguments bundle, so a fragment re-created by the system
        // still gets it; onCreate reads it back.
        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        sampleSlide.setArguments(args);
        return sampleSlide;
    }

    // Runs the demo step of this slide's page and reschedules itself.
    Runnable autoAdvance = new Runnable() {
        @Override public void run() {
            // Removing first means a direct call while a step is queued, as from startAutoAdvance,
            // leaves one chain of steps, not two.
            handler.removeCallbacks(autoAdvance);
            // layoutResId holds one layout, so at most one of these steps runs; any other layout
            // only reschedules.
            if (layoutResId == R.layout.intro_page_one) {

                cyclePreset();
            }

            if (layoutResId == R.layout.intro_page_two) {

                cycleShape();
            }

            if (layoutResId == R.layout.intro_page_three) {

                cycleExtraValue();
            }
            if (layoutResId == R.layout.intro_page_four) {

                animateArcs();
            }

            // The delay is slideDuration plus 20%: page one's 2000 gives 2400 ms, page two's 500
            // gives 600 and page three's 100 gives 120.
            handler.postDelayed(autoAdvance, slideDuration + (int) (slideDuration * .2f));
        }
    };

    /**
     * Only valid on page four after setPage has built arcStack and the four models; before that
     * those fields are null. Starts the progress animation now and, 100 ms later, gives each arc a
     * new random progress in [0, 100).
     */
    private void animateArcs() {
        arcStack.postDelayed(new Runnable() {
            @Override public void run() {
                Random random = new Random();
                firstArc.setProgress(random.nextFloat() * 100f);
                secondArc.setProgress(random.nextFloat() * 100f);
                thirdArc.setProgress(random.nextFloat() * 100f);
                fourthArc.setProgress(random.nextFloat() * 100f);
            }
        }, 100);

        arcStack.animateProgress();
        // Redraw view step.
        arcStack.requestLayout();
        arcStack.postInvalidate();
    }

    /**
     * Needs a non-null currentPreset. Example: with extraValue at 2 the preset gets 2 and
     * extraValue becomes 3; at 100 the preset gets 0 and values climb again. The request is
     * sticky, so a subscriber that registers later still receives the latest one.
     */
    private void cycleExtraValue() {

        currentPreset.getOptions().setExtraValue((extraValue++) % 100f);
        ShaderStore.getInstance().setCurrentPreset(currentPreset);
        EventBus.getDefault()
                .postSticky(new PresetRequest(currentPreset, PresetRequest.Target.INTRO));
    }

    /**
     * Does nothing until setPage on page one has loaded presets. With three presets, successive
     * calls show 0, 1, 2, 0 and so on; each new preset goes to the store and is announced by
     * sticky preset and restart events.
     */
    private void cyclePreset() {
        if (presets != null) {
            currentPreset = presets.get((presetIndex++) % presets.size());
            ShaderStore.getInstance().applyPreset(currentPreset, false);
            EventBus.getDefault()
                    .postSticky(new PresetRequest(currentPreset, PresetRequest.Target.INTRO));
            EventBus.getDefault()
                    .postSticky(new StateChange(PlaybackState.RESTART, currentPreset));
        }
    }

    /**
     * Sets the next catalog shape on the current preset in place; shapeNames must be non-empty or
     * the modulo divides by zero. Unlike the other cycles, its restart event is not sticky.
     */
    private void cycleShape() {

        String shape = shapeNames.get((shapeIndex++) % shapeNames.size());
        currentPreset.getOptions().setShape(shape);
        ShaderStore.getInstance().applyPreset(currentPreset, false);
        EventBus.getDefault()
                .post(new StateChange(PlaybackState.RESTART, currentPreset));
    }

    /**
     * Resumes the GL surface and the renderer, cancels queued steps and resets the page. The
     * loop restarts only through startAutoAdvance.
     */
    @Override public void onResume() {
        super.onResume();

        // glView and renderer stay null on page four, which has no GL preview, and until
        // onCreateView has run.
        if (glView != null) {
            glView.onResume();
        }
        if (renderer != null) {
            renderer.resume();
        }
        handler.removeCallbacks(autoAdvance);

        // Reapplies this layout's fixed preset settings and texts on every resume; if the views
        // are not bound yet, it only cancels steps.
        setPage(0);

    }

    /**
     * Creates the renderer once, seeded with the store's current preset, and leaves it paused
     * until onResume resumes it. The renderer must exist before the surface view, which takes it
     * in its constructor.
     */
    private void setupRenderer(View view) {

        if (renderer == null) {

            renderer = new ShaderRenderer(this.getActivity()
                    .getAssets(), ShaderStore.getInstance(this.getActivity())
                    .getCurrentPreset(), this.getActivity()
                    .getApplicationContext(), false);
            renderer.pause();
        } else {
            renderer.pause();
        }
        if (glView == null) {
            glView = new ShaderSurfaceView(this.getActivity(), renderer);
            // The mask drawable plus clipToOutline clips the GL surface to the drawable's outline.
            glView.setBackground(this.getActivity().getDrawable(R.drawable.intro_gl_view_mask));
            glView.setClipToOutline(true);
            // Added once; later calls skip this branch, so the container never holds two surfaces
            // from this fragment.
            surfaceContainer.addView(glView);

            glView.onResume();
        } else {

            glView.onResume();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the argument, layoutResId keeps 0, which matches none of the page checks.
        if (getArguments() != null && getArguments().containsKey("layoutResId")) {
            layoutResId = getArguments().getInt("layoutResId");
        }
    }

    /**
     * Takes the store's current preset, overwrites only the sections in keys, stores it back and
     * posts a non-sticky restart; an empty set still stores and restarts it unchanged. Ranges:
     * detail 0.3 * (1 + r * 100) spans 0.3 to just under 30.3, extra runs from 1 to just under 101
     * and gyro from 1 to 10. Time scale is fixed at 50, and the program comes from a random level
     * in [0, 1).
     */
    public void randomize(EnumSet<ConfigSection> keys) {
        Random rnd = new Random();
        shapeNames = ShaderShapeCatalog.getShapeNames();
        currentPreset = ShaderStore.getInstance(getActivity()).getCurrentPreset();
        if (keys.contains(ConfigSection.PROGRAM)) {
            currentPreset.setProgram(
                    ShaderStore.getInstance().programForLevel(rnd.nextFloat()));
        }
        if (keys.contains(ConfigSection.SHAPE)) {

            currentPreset.getOptions()
                    .setShape(shapeNames.get(rnd.nextInt(shapeNames.size())));
        }
        if (keys.contains(ConfigSection.DETAIL)) {

            currentPreset.getOptions().setDetailLevel(0.3f * (1.0f + (rnd.nextFloat() * 100f)));
        }
        if (keys.contains(ConfigSection.TIME)) {

            currentPreset.getOptions().setTimeScale(50f);
        }
        if (keys.contains(ConfigSection.EXTRA)) {

            currentPreset.getOptions().setExtraValue(1 + rnd.nextFloat() * 100f);
        }
        if (keys.contains(ConfigSection.GYRO)) {

            currentPreset.getOptions().setGyroSensitivity(1 + rnd.nextInt(10));
        }

        ShaderStore.getInstance().setCurrentPreset(currentPreset);
        EventBus.getDefault()
                .post(new StateChange(PlaybackState.RESTART, currentPreset));
    }

    private void bindViews(View view) {
        mTextOne = view.findViewById(R.id.text_one);
        mTextTwo = view.findViewById(R.id.text_two);
        try {

            // Layouts without the button return null here; the call below then throws, and the
            // catch lets those pages go on without it.
            actionButton = view.findViewById(R.id.button);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The button randomizes detail, extra value and shape only, keeping program,
                    // time and gyro.
                    randomize(EnumSet.of(ConfigSection.DETAIL, ConfigSection.EXTRA,
                            ConfigSection.SHAPE));
                }
            });
        } catch (Exception e) {

        }

        mTextOne.setFactory(titleFactory);
        mTextTwo.setFactory(subtitleFactory);

        Animation in = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);

        in.setDuration(300);
        out.setDuration(300);

        mTextOne.setInAnimation(in);
        mTextOne.setOutAnimation(out);
        mTextTwo.setInAnimation(in);
        mTextTwo.setOutAnimation(out);
        // setCurrentText shows text without animating; currentPreset must already be set, which
        // onCreateView does before calling here.
        mTextOne.setCurrentText(currentPreset.getProgram()
                .getName() + "");
        mTextTwo.setCurrentText("No current preset");
    }

    /**
     * Stops the GL surface and the renderer and drops queued demo steps, so a hidden slide does not
     * keep cycling.
     */
    @Override public void onPause() {
        super.onPause();
        if (glView != null) {
            glView.onPause();
        }
        if (renderer != null) {
            renderer.pause();
        }
        handler.removeCallbacks(autoAdvance);
    }

    /**
     * The surface view and renderer registered on the bus when setupRenderer built them.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (glView != null) EventBus.getDefault().unregister(glView);
        if (renderer != null) EventBus.getDefault().unregister(renderer);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A new view is inflated on each call, but the block below runs only while
        // surfaceContainer is unset. So binding, shape loading and the first setPage happen once
        // per fragment.
        rootView = inflater.inflate(layoutResId, container, false);
        setupBoomMenu(rootView);
        if (currentPreset == null) {
            // Loaded before bindViews because bindViews reads the preset's program name.
            currentPreset = ShaderStore.getInstance(getActivity()).getCurrentPreset();
        }
        if (surfaceContainer == null) {
            surfaceContainer = rootView.findViewById(R.id.intro_surface);
            bindViews(rootView);
            shapeNames = ShaderShapeCatalog.getShapeNames();
            setPage(0);
        }
        if (surfaceContainer != null) {

            // Page four shows arcs instead of a shader preview, so it gets no renderer or GL
            // surface.
            if (layoutResId != R.layout.intro_page_four) {
                setupRenderer(rootView);
            }
        }

        return rootView;
    }

    private void setupBoomMenu(View rootView) {
        boomMenu = rootView.findViewById(R.id.bmb);
        // Layouts without a boom menu view skip it entirely.
        if (boomMenu == null) return;
        // Builders go in before the listener is set; their order in addBoomMenuButtons gives the
        // index the listener switches on.
        addBoomMenuButtons();
        boomMenu.setButtonEnum(ButtonEnum.TextInsideCircle);
        boomMenu.setPiecePlaceEnum(PiecePlaceEnum.DOT_6_3);
        boomMenu.setButtonPlaceEnum(ButtonPlaceEnum.SC_6_3);
        boomMenu.setOnBoomListener(new OnBoomListenerAdapter() {
            @Override public void onClicked(int index, BoomButton boomButton) {
                // Index follows addBoomMenuButtons: 0 everything, 1 all but program, 2 all but
                // shape, then detail, shape and extra on their own.
                switch (index) {
                    case 0:
                        randomize(EnumSet.of(ConfigSection.DETAIL, ConfigSection.TIME,
                                ConfigSection.EXTRA, ConfigSection.GYRO, ConfigSection.PROGRAM,
                                ConfigSection.SHAPE));
                        break;
                    case 1:
                        randomize(EnumSet.of(ConfigSection.DETAIL, ConfigSection.TIME,
                                ConfigSection.EXTRA, ConfigSection.GYRO, ConfigSection.SHAPE));
                        break;
                    case 2:
                        randomize(EnumSet.of(ConfigSection.DETAIL, ConfigSection.TIME,
                                ConfigSection.EXTRA, ConfigSection.GYRO, ConfigSection.PROGRAM));
                        break;
                    case 3:
                        randomize(EnumSet.of(ConfigSection.DETAIL));
                        break;
                    case 4:
                        randomize(EnumSet.of(ConfigSection.SHAPE));
                        break;

                    case 5:
                        randomize(EnumSet.of(ConfigSection.EXTRA));
                        break;
                    default:
                        break;
                }
            }

            @Override public void onBackgroundClick() {
                super.onBackgroundClick();
            }
        });
    }

    @Override public int getDefaultBackgroundColor() {
        return Color.parseColor("#000000");
    }

    @Override public void setBackgroundColor(int backgroundColor) {
        // Needs surfaceContainer, found in onCreateView; the color is set on the container that
        // holds the GL surface.
        surfaceContainer.setBackgroundColor(backgroundColor);
    }

    /**
     * position is stored, but the setup below is chosen by layoutResId, not by position. The
     * queued step is always cancelled; if the text switchers are not bound yet, nothing else
     * happens. Each branch sets the page's text and its step interval.
     */
    public void setPage(int position) {
        Log.d(logTag, "setPage: " + position);
        currentPage = position;
        handler.removeCallbacks(autoAdvance);
        if (mTextOne != null && mTextTwo != null) {
            if (layoutResId == R.layout.intro_page_one) {
                // Presets load from the asset once per fragment; the list needs at least one entry
                // for get(0).
                if (presets == null) presets = loadIntroPresets();

                currentPreset = presets.get(0);

                slideDuration = 2000;
                mTextOne.setText("Thank You For Installing! ");
                mTextTwo.setText(
                        "ShaderPaper aims to give you the best live wallpaper experience on your Android device. So many options and unique combinations to explore!");
            } else if (layoutResId == R.layout.intro_page_two) {
                // Page two fixes detail, time and program and starts at the first shape;
                // cycleShape then walks the catalog every 600 ms.
                currentPreset.getOptions().setDetailLevel(6f);
                currentPreset.getOptions().setTimeScale(8f);
                slideDuration = 500;
                currentPreset.getOptions().setShape(shapeNames.get(0));
                currentPreset.setProgram(
                        ShaderStore.getInstance().findProgramByName("Color Ball Fest 2018"));

                mTextOne.setText("Pixel Shape Effects");
                mTextTwo.setText(
                        "Change the style of the virtual pixels used to render the live wallpaper. 'No offset' pixel effects look more like a grid where the opposite causes every other pixel to be shifted slightly.");
            } else if (layoutResId == R.layout.intro_page_three) {
                // Page three posts its restart right away; after that, cycleExtraValue changes
                // only the colorizer value every 120 ms.
                currentPreset.getOptions().setDetailLevel(25f);
                currentPreset.getOptions().setTimeScale(8f);
                slideDuration = 100;
                currentPreset.getOptions().setExtraValue(extraValue);
                currentPreset.getOptions().setShape("hex");
                currentPreset.setProgram(
                        ShaderStore.getInstance().findProgramByName("Super Lightnings"));

                EventBus.getDefault()
                        .post(new StateChange(PlaybackState.RESTART, currentPreset));
                mTextOne.setText("Colorizer Options");
                mTextTwo.setText(
                        "Select shader programs allow you to change a color that gets blended into the results. Because the coloring is applied differently to all shader programs it is a limited in the resulting choices.");
            } else if (layoutResId == R.layout.intro_page_four) {
                // setupArcStack acts only once the root view exists, and only the first time.
                setupArcStack();
                slideDuration = 2000;
                mTextOne.setText("Configuration View");
                mTextTwo.setText(
                        "Using the configuration rings you can dial in your values for the 'Detail Level', 'Time Scale', and additional options that become available depending on the shader program that is originally chosen.");
            }
        }
    }

    private void setupArcStack() {
        if (rootView != null && arcStack == null) {
            arcStack = rootView.findViewById(R.id.apsv);

            arcStack.setProgressUpdateListener(this);
            arcStack.setIsLeveled(true);
            arcStack.setAnimationDuration(700);
            String[] startColorsStrings = getResources().getStringArray(R.array.tag_colors_a);
            String[] endColorsStrings = getResources().getStringArray(R.array.tag_colors_c);
            String[] backgroundColorsStrings = getResources().getStringArray(R.array.polluted_waves);
            // There are four arcs, so both color arrays need at least four entries each or the
            // lookup throws.
            for (int i = 0; i < 4; i++) {

                startColors[i] = Color.parseColor(startColorsStrings[i]);
                endColors[i] = Color.parseColor(endColorsStrings[i]);
            }
            // Each model starts at a fixed progress (32, 25, 73, 99) with its background color and
            // a gradient from its start color to its end color.
            firstArc = new ArcProgressStackView.Model("", 32f, Color.parseColor(backgroundColorsStrings[0]),
                    startColors[0]);
            firstArc.setColor(startColors[0]);
            firstArc.setColors(new int[] { startColors[0], endColors[0] });
            secondArc = new ArcProgressStackView.Model("", 25f, Color.parseColor(backgroundColorsStrings[1]),
                    startColors[1]);
            secondArc.setColor(startColors[1]);
            secondArc.setColors(new int[] { startColors[1], endColors[1] });

            thirdArc =
                    new ArcProgressStackView.Model("", 73f, Color.parseColor(backgroundColorsStrings[2]), startColors[2]);
            thirdArc.setColor(startColors[2]);
            thirdArc.setColors(new int[] { startColors[2], endColors[2] });

            fourthArc = new ArcProgressStackView.Model("", 99f, Color.parseColor(backgroundColorsStrings[3]),
                    startColors[3]);
            fourthArc.setColor(startColors[3]);
            fourthArc.setColors(new int[] { startColors[3], endColors[3] });

            ArrayList<ArcProgressStackView.Model> currentArcModels = new ArrayList<>();
            currentArcModels.add(firstArc);
            currentArcModels.add(secondArc);
            // The third and fourth arcs and their label views are made visible before the arcs are
            // added, keeping the list in order from first to fourth.
            TextView textThree = rootView.findViewById(R.id.extra_value_arc_text);
            textThree.setText("Colorize");
            textThree.setVisibility(View.VISIBLE);
            thirdArc.setVisible(true);
            currentArcModels.add(thirdArc);
            TextView textFour = rootView.findViewById(R.id.gyro_sensitivity_arc_text);
            textFour.setVisibility(View.VISIBLE);
            fourthArc.setVisible(true);
            currentArcModels.add(fourthArc);

            arcStack.setModels(currentArcModels);

            arcStack.invalidate();
            arcStack.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Log.d("ONCLICK", view.toString());
                }
            });

            arcStack.animateProgress();
            // Redraw view step.
            arcStack.requestLayout();
            arcStack.postInvalidate();
        }
    }

    /**
     * Six identical dice buttons; list order fixes each one's index in the boom listener.
     */
    private void addBoomMenuButtons() {
        boomMenu.addBuilder(new TextInsideCircleButton.Builder().normalImageRes(R.drawable.ic_dice)
                .normalText("Everything")
                .imagePadding(new Rect(30, 20, 30, 30)));
        boomMenu.addBuilder(new TextInsideCircleButton.Builder().normalImageRes(R.drawable.ic_dice)
                .normalText("Except Program")
                .imagePadding(new Rect(30, 20, 30, 30)));

        boomMenu.addBuilder(new TextInsideCircleButton.Builder().normalImageRes(R.drawable.ic_dice)
                .normalText("Except Shape")
                .imagePadding(new Rect(30, 20, 30, 30)));
        boomMenu.addBuilder(new TextInsideCircleButton.Builder().normalImageRes(R.drawable.ic_dice)
                .normalText("Detail")
                .imagePadding(new Rect(30, 20, 30, 30)));
        boomMenu.addBuilder(new TextInsideCircleButton.Builder().normalImageRes(R.drawable.ic_dice)
                .normalText("Shape")
                .imagePadding(new Rect(30, 20, 30, 30)));
        boomMenu.addBuilder(new TextInsideCircleButton.Builder().normalImageRes(R.drawable.ic_dice)
                .normalText("Extras")
                .imagePadding(new Rect(30, 20, 30, 30)));
    }

    /**
     * Required by ProgressUpdateListener, which setupArcStack registers; updates are ignored.
     */
    @Override public void onProgressUpdate(ArcProgressStackView.Model arc, float newModelValue) {
    }

    /**
     * Cancels only the queued step; the renderer and surface keep running until onPause.
     */
    public void stopAutoAdvance() {

        handler.removeCallbacks(autoAdvance);
    }

    /**
     * Resets the page, which cancels any queued step, then runs the first step at once instead of
     * after a delay; that step reposts itself. Page one, for example, changes preset now and then
     * every 2400 ms.
     */
    public void startAutoAdvance() {

        setPage(0);
        autoAdvance.run();
    }

    /**
     * Reads intro.json from assets as a JSON array. Each object needs program, shape, detailLevel,
     * timeScale and extraValue, since a missing key makes get return null and the read throw.
     * Array order becomes the order cyclePreset shows them, and programs resolve by name through
     * the store.
     */
    public ArrayList<ShaderPreset> loadIntroPresets() {
        ArrayList<ShaderPreset> ret = new ArrayList<>();
        String presetJson = AssetLoader.readAssetString("intro.json", getActivity().getAssets());
        JsonArray presetArray = new Gson().fromJson(presetJson, JsonArray.class);

        for (JsonElement element : presetArray) {
            ShaderPreset preset = new ShaderPreset();
            JsonObject entry = element.getAsJsonObject();
            preset.setProgram(
                    ShaderStore.getInstance().findProgramByName(entry.get("program").getAsString()));
            preset.getOptions().setShape(entry.get("shape").getAsString());
            preset.getOptions().setDetailLevel(entry.get("detailLevel").getAsFloat());
            preset.getOptions().setTimeScale(entry.get("timeScale").getAsFloat());
            preset.getOptions().setExtraValue(entry.get("extraValue").getAsFloat());
            ret.add(preset);
        }

        return ret;
    }
}
