/*
 * A vertical settings panel that edits the current shader preset. A spinner picks the pixel shape,
 * a switch and seek bar set gyro use and sensitivity, and a stack of four arcs sets detail, time
 * scale and two extra values. Construction inflates the layout, registers on the event bus, reads
 * the store's current preset, binds the views and pushes the preset into them; the spinner, switch
 * and seek bar listeners are attached last. Each edit writes into the shared preset field and
 * posts a PresetRequest tagged CONFIG. Requests with that tag are ignored on receipt, while any
 * other request replaces the preset here.
 */
package com.telnevo.shaderpaper.preferences;

import static com.telnevo.shaderpaper.preferences.ConfigSection.DETAIL;
import static com.telnevo.shaderpaper.preferences.ConfigSection.EXTRA;
import static com.telnevo.shaderpaper.preferences.ConfigSection.GYRO;
import static com.telnevo.shaderpaper.preferences.ConfigSection.PROGRAM;
import static com.telnevo.shaderpaper.preferences.ConfigSection.SHAPE;
import static com.telnevo.shaderpaper.preferences.ConfigSection.TIME;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.events.PlaybackState;
import com.telnevo.shaderpaper.events.PresetRequest;
import com.telnevo.shaderpaper.events.StateChange;
import com.telnevo.shaderpaper.utils.ShaderShapeCatalog;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListenerAdapter;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import devlight.io.library.ArcProgressStackView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives arc drags through onProgressUpdate. The arcStack field is set only in setupArcStack, so
 * updateArcs must not run before applyPresetToViews.
 */
public class ShaderConfigurationView extends LinearLayout implements ArcProgressStackView.ProgressUpdateListener {
  public static int STATE_LOADING = 1;
  public static int STATE_IDLE = -1;
  /**
   * These fields are assigned when bindViews runs ButterKnife.bind and are null before that; the
   * views come from the layout inflated in the constructor.
   */
  @BindView(R.id.pixel_shape) Spinner pixelShape;
  @BindView(R.id.gyro_sensitivity) SeekBar gyroSensitivity;
  @BindView(R.id.enable_gyro_fieldset) LinearLayout gyroFields;
  @BindView(R.id.enable_gyro) Switch enableGyroSwitch;
  @BindView(R.id.extra_value_arc_text) TextView arcExtraValueTitle;
  @BindView(R.id.gyro_sensitivity_arc_text) TextView arcExtraValueTwoTitle;

  @BindView(R.id.bmb) BoomMenuButton bmb;

  /**
   * Static, so it is shared by every instance; the no-argument Handler binds to the looper of the
   * thread that first loads this class.
   */
  static Handler handler = new Handler();

  /**
   * Created in setupArcStack and shown in the order detail, time, extra, gyro. onProgressUpdate
   * and updateArcs use gyroArc for the preset's extra value two.
   */
  ArcProgressStackView.Model detailArc;
  ArcProgressStackView.Model extraArc;
  ArcProgressStackView.Model timeArc;
  ArcProgressStackView.Model gyroArc;

  /**
   * Filled by populatePixelShapes in spinner adapter order, so list index and spinner position
   * match; randomize and setPixelSelectedPixelShape both index into it.
   */
  List<String> pixelShapes;
  private ArcProgressStackView arcStack;

  /**
   * The single preset that every listener mutates in place; setPreset replaces it.
   */
  private ShaderPreset preset;

  /**
   * Each color index is fixed in setupArcStack (detail 0, time 1, extra 2, gyro 3) and selects
   * that arc's start and end colors.
   */
  int detailColorIndex;
  private SeekBar.OnSeekBarChangeListener gyroSensitivityListener = new GyroSensitivityListener();
  private PixelShapeSelectionListener pixelShapeListener = new PixelShapeSelectionListener();
  private GyroSwitchListener gyroSwitchListener = new GyroSwitchListener();
  int timeColorIndex;
  int extraColorIndex;
  int gyroColorIndex;
  /**
   * One gradient start and end color per arc, parsed from the first four entries of two resource
   * arrays.
   */
  private int[] startColors = new int[4];
  private int[] endColors = new int[4];
  /**
   * Counts cycleRunnable runs.
   */
  private int tickCount = 0;
  // Randomizes the preset every two seconds; every fourth tick also picks a new program.
  Runnable cycleRunnable = new Runnable() {
    @Override public void run() {
      // The test uses the value before the increment, so counts 0, 4, 8 (the first, fifth, ninth
      // run) also include PROGRAM.
      if (tickCount++ % 4 == 0) {

        randomize(EnumSet.of(DETAIL, TIME, EXTRA, GYRO, PROGRAM, SHAPE));
      } else {

        randomize(EnumSet.of(DETAIL, TIME, EXTRA, GYRO, SHAPE));
      }
      // Reposts itself, so once posted it repeats until removed from the handler.
      handler.postDelayed(cycleRunnable, 2000);
    }
  };

  // STATE_LOADING while the spinner is set from code, so that no restart is requested.
  private int shapeUpdateState = STATE_IDLE;

  public ShaderConfigurationView(Context context) {
    // Passes null attributes to the two-argument constructor, which does all setup.
    this(context, null);
  }

  public ShaderConfigurationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(LinearLayout.VERTICAL);
    // requireNonNull makes a missing inflater service fail here; inflating with this as root
    // attaches the layout's children to this view.
    Objects.requireNonNull(
      (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
      .inflate(R.layout.shader_config_fields, this);
    initialize();
  }

  protected void bindViews() {
    ButterKnife.bind(this);
  }

  public void initialize() {
    // Registers before anything else so onPresetChangedEvent can receive requests; EventBus throws
    // if the same object registers twice, so initialize must run only once per view.
    EventBus.getDefault().register(this);
    // The preset must be loaded and the views bound before applyPresetToViews reads both, and that
    // call creates the arcStack and arc models that updateArcs then uses.
    loadCurrentPreset();
    bindViews();
    applyPresetToViews();
    updateArcs(preset);
    // Listeners go on last, so the initial spinner, switch and seek bar values are not published
    // as edits.
    setupListeners();
  }

  public void loadCurrentPreset() {
    this.preset = ShaderStore.getInstance().getCurrentPreset();
  }

  public void saveCurrentPreset() {

    ShaderStore.getInstance().applyPreset(preset, false);
    ShaderStore.getInstance().saveCurrentPreset();
  }

  protected void setupListeners() {
    gyroSensitivity.setOnSeekBarChangeListener(gyroSensitivityListener);
    enableGyroSwitch.setOnCheckedChangeListener(gyroSwitchListener);
    pixelShape.setOnItemSelectedListener(pixelShapeListener);

    // Builders must be added first; their order fixes the index that onClicked receives.
    addMenuButtons();
    bmb.setButtonEnum(ButtonEnum.TextInsideCircle);

    // The 6_3 piece and button places lay out six buttons, one per builder.
    bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_6_3);
    bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_6_3);
    bmb.setOnBoomListener(new OnBoomListenerAdapter() {
      @Override public void onClicked(int index, BoomButton boomButton) {
        // Indexes follow addMenuButtons: 0 Everything, 1 Except Program, 2 Except Shape, 3 Detail,
        // 4 Shape, 5 Extras; any other index does nothing.
        switch (index) {
          case 0:
            randomize(EnumSet.of(DETAIL, TIME, EXTRA, GYRO, PROGRAM, SHAPE));
            break;
          case 1:
            randomize(EnumSet.of(DETAIL, TIME, EXTRA, GYRO, SHAPE));
            break;
          case 2:
            randomize(EnumSet.of(DETAIL, TIME, EXTRA, GYRO, PROGRAM));
            break;
          case 3:
            randomize(EnumSet.of(DETAIL));
            break;
          case 4:
            randomize(EnumSet.of(SHAPE));
            break;
          case 5:
            randomize(EnumSet.of(EXTRA));
            break;
        }
      }

      @Override public void onBackgroundClick() {
        super.onBackgroundClick();
      }
    });
  }

  /**
   * Six buttons with the same dice icon and padding, differing only in label.
   */
  private void addMenuButtons() {
    bmb.addBuilder(new TextInsideCircleButton.Builder().normalImageRes(R.drawable.ic_dice).normalText("Everything").imagePadding(new Rect(30, 20, 30, 30)));
    bmb.addBuilder(new TextInsideCircleButton.Builder().normalImageRes(R.drawable.ic_dice).normalText("Except Program").imagePadding(new Rect(30, 20, 30, 30)));
    bmb.addBuilder(new TextInsideCircleButton.Builder().normalImageRes(R.drawable.ic_dice).normalText("Except Shape").imagePadding(new Rect(30, 20, 30, 30)));
    bmb.addBuilder(new TextInsideCircleButton.Builder().normalImageRes(R.drawable.ic_dice).normalText("Detail").imagePadding(new Rect(30, 20, 30, 30)));
    bmb.addBuilder(new TextInsideCircleButton.Builder().normalImageRes(R.drawable.ic_dice).normalText("Shape").imagePadding(new Rect(30, 20, 30, 30)));
    bmb.addBuilder(new TextInsideCircleButton.Builder().normalImageRes(R.drawable.ic_dice).normalText("Extras").imagePadding(new Rect(30, 20, 30, 30)));
  }

  /**
   * Draws new values for the chosen sections into the shared preset, then makes a renamed copy of
   * it the view's preset without a restart, and posts the copy as a CONFIG request.
   */
  public void randomize(EnumSet<ConfigSection> sections) {

    ShaderPreset randomPreset = null;
    Random random = new Random();
    if (sections.contains(PROGRAM)) {
      // nextFloat is in [0, 1), and that value goes to the store to choose a program.
      preset.setProgram(ShaderStore.getInstance().programForLevel(random.nextFloat()));
    }
    if (sections.contains(SHAPE)) {
      // nextInt(size) gives an index from 0 to size minus 1; an empty shape list makes it throw
      // IllegalArgumentException.
      preset.getOptions().setShape(pixelShapes.get(random.nextInt(pixelShapes.size())));
    }
    if (sections.contains(DETAIL)) {
      // Values fall in [1, 101); a draw of 0.5 gives 51. The same range holds for time scale and
      // extra value.
      preset.getOptions().setDetailLevel((random.nextFloat() * 100) + 1);
    }
    if (sections.contains(TIME)) {
      preset.getOptions().setTimeScale((random.nextFloat() * 100) + 1);
    }
    if (sections.contains(EXTRA)) {
      preset.getOptions().setExtraValue((random.nextFloat() * 100) + 1);
    }
    if (sections.contains(GYRO)) {
      // nextInt(10) plus 1 gives 1 to 10, which the seek bar later shows times ten as 10 to 100.
      preset.getOptions().setGyroSensitivity(random.nextInt(10) + 1);
    }
    try {
      randomPreset = preset.copy();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }

    if (randomPreset != null) {
      randomPreset.setName("_randomer");
    }
    // Passing false sets the views without posting a RESTART; the CONFIG post that follows is
    // skipped by this view's own subscriber.
    setPreset(randomPreset, false);
    EventBus.getDefault()
      .post(new PresetRequest(randomPreset, PresetRequest.Target.CONFIG));
  }

  protected void applyPresetToViews() {
    populatePixelShapes();
    // Sets the raw sensitivity first; the delayed task posted by updateArcs later replaces it with
    // the value times ten.
    gyroSensitivity.setProgress((int) preset.getOptions().getGyroSensitivity());
    enableGyroSwitch.setChecked(preset.getOptions().isGyroEnabled());
    shapeUpdateState = STATE_LOADING;
    setPixelSelectedPixelShape(preset.getOptions().getShape());
    shapeUpdateState = STATE_IDLE;
    setupArcStack();
  }

  /**
   * Selects the first exact match; with no match the selection stays as it was, and a null shape
   * throws NullPointerException.
   */
  protected void setPixelSelectedPixelShape(String shape) {
    for (int i = 0; i < pixelShapes.size(); i++) {
      if (shape.equals(pixelShapes.get(i))) {
        pixelShape.setSelection(i);
        return;
      }
    }
  }

  protected void populatePixelShapes() {
    // Replaces both the list and the adapter, so the spinner positions follow the new list.
    pixelShapes = ShaderShapeCatalog.getPixelShapes();
    ArrayAdapter<String> dataAdaptor = new ArrayAdapter<String>(getContext(),
      android.R.layout.simple_spinner_dropdown_item, pixelShapes);
    pixelShape.setAdapter(dataAdaptor);
    setPixelSelectedPixelShape(preset.getOptions().getShape());
  }

  /**
   * The parameter shadows the field; the task posted here reads the preset passed in.
   * animateProgress runs at once, before the delayed values arrive about 333 ms later.
   */
  private void updateArcs(ShaderPreset preset) {
    arcStack.postDelayed(new Runnable() {
      @Override public void run() {
        detailArc.setProgress(preset.getOptions().getDetailLevel());
        timeArc.setProgress(preset.getOptions().getTimeScale());
        extraArc.setProgress(preset.getOptions().getExtraValue());
        gyroArc.setProgress(preset.getOptions().getExtraValueTwo());
        // Sensitivity 2.5 becomes 2.5 / 10 × 100 = 25 on the seek bar.
        gyroSensitivity.setProgress(
          (int) ((preset.getOptions().getGyroSensitivity() / 10f) * 100));
      }
    }, 333);
    arcStack.animateProgress();
    arcStack.requestLayout();
    arcStack.postInvalidate();
  }

  /**
   * All four models are always added in the same order; an arc without a title is hidden rather
   * than removed. A null title throws, which applyPreset catches and logs.
   */
  private void setArcTitles(String extraValueTitle, String extraValueTwoTitle) {
    List<ArcProgressStackView.Model> models = new ArrayList<>();
    models.add(detailArc);
    models.add(timeArc);

    if (!extraValueTitle.equals("")) {
      arcExtraValueTitle.setText(extraValueTitle);
      arcExtraValueTitle.setVisibility(View.VISIBLE);
      extraArc.setVisible(true);
    } else {
      arcExtraValueTitle.setVisibility(View.INVISIBLE);
      extraArc.setVisible(false);
    }

    models.add(extraArc);
    // The second arc is hidden when its title is empty or equals gyro in any case; "Gyro"
    // lowercases to "gyro" and is hidden.
    if (!extraValueTwoTitle.equals("") && !extraValueTwoTitle.toLowerCase().equals("gyro")) {
      arcExtraValueTwoTitle.setVisibility(View.VISIBLE);
      arcExtraValueTwoTitle.setText(extraValueTwoTitle);
      gyroArc.setVisible(true);
    } else {
      arcExtraValueTwoTitle.setVisibility(View.INVISIBLE);
      gyroArc.setVisible(false);
    }
    models.add(gyroArc);

    arcStack.setModels(models);
    arcStack.invalidate();
  }

  /**
   * Ignores which model moved and copies all four arcs back into the preset, then publishes
   * without a restart.
   */
  @Override public void onProgressUpdate(ArcProgressStackView.Model model, float progress) {

    preset.getOptions().setDetailLevel(detailArc.getProgress());
    preset.getOptions().setTimeScale(timeArc.getProgress());
    preset.getOptions().setExtraValue(extraArc.getProgress());
    preset.getOptions().setExtraValueTwo(gyroArc.getProgress());
    publishPresetChange(false);
  }

  public void loadPreset(ShaderPreset currentPreset) {
    // Unlike randomize, this publishes with a restart.
    setPreset(currentPreset, true);
  }

  public void setPreset(ShaderPreset currentPreset, boolean publish) {
    this.preset = currentPreset;
    applyPreset(currentPreset);
    if (publish) publishPresetChange(true);
  }

  private void applyPreset(ShaderPreset currentPreset) {
    // Uses the field, which setPreset has just set to the same preset as the parameter.
    updateArcs(preset);
    gyroSensitivity.setProgress((int) currentPreset.getOptions().getGyroSensitivity());
    // CompoundButton calls GyroSwitchListener when the checked state changes, so loading a preset
    // with a different gyro flag also posts a CONFIG request.
    enableGyroSwitch.setChecked(currentPreset.getOptions().isGyroEnabled());
    try {
      // The first extra arc takes its title from getEvoptions and the second from getOptions; any
      // failure while reading the program or setting titles is only logged, and shape selection
      // still runs.
      setArcTitles(preset.getProgram().getEvoptions(), preset.getProgram().getOptions());
    } catch (Exception e) {
      Log.e("ShaderConfigurationView", "loadPreset: ", e);
    }
    setPixelSelectedPixelShape(currentPreset.getOptions().getShape());
  }

  /**
   * MAIN_ORDERED delivers on the main thread and queues the event even when it is posted from
   * there, so a post from inside a handler is not delivered reentrantly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void onPresetChangedEvent(PresetRequest presetRequest) {
    // Every post from this class uses CONFIG, so the view's own requests never loop back into it.
    if (presetRequest.target == PresetRequest.Target.CONFIG) return;
    loadPreset(presetRequest.preset);
  }

  /**
   * Always posts the current preset as CONFIG; a restart adds a StateChange RESTART that carries
   * the same preset.
   */
  private void publishPresetChange(boolean restart) {
    EventBus.getDefault()
      .post(new PresetRequest(preset, PresetRequest.Target.CONFIG));
    if (restart) {
      EventBus.getDefault().post(new StateChange(PlaybackState.RESTART, preset));
    }
  }

  private void setupArcStack() {
    arcStack = findViewById(R.id.apsv);
    arcStack.setProgressUpdateListener(this);
    arcStack.setIsLeveled(true);
    // Each array needs at least four entries, and parseColor throws IllegalArgumentException on a
    // string it cannot read.
    String[] colorsStringsA = getResources().getStringArray(R.array.tag_colors_a);
    String[] colorsStringsC = getResources().getStringArray(R.array.tag_colors_c);
    String[] colorsStringsBG = getResources().getStringArray(R.array.polluted_waves);
    for (int i = 0; i < 4; i++) {
      startColors[i] = Color.parseColor(colorsStringsA[i]);
      endColors[i] = Color.parseColor(colorsStringsC[i]);
    }
    // Models start with an empty title and zero progress; their track colors are the first four
    // polluted_waves entries.
    detailArc = new ArcProgressStackView.Model("", 0, Color.parseColor(colorsStringsBG[0]),
      startColors[0]);
    detailColorIndex = 0;
    detailArc.setColor(startColors[detailColorIndex]);
    detailArc.setColors(new int[] { startColors[detailColorIndex], endColors[detailColorIndex] });
    timeArc = new ArcProgressStackView.Model("", 0, Color.parseColor(colorsStringsBG[1]),
      startColors[1]);
    timeColorIndex = 1;
    timeArc.setColor(startColors[timeColorIndex]);
    timeArc.setColors(new int[] { startColors[timeColorIndex], endColors[timeColorIndex] });
    extraArc = new ArcProgressStackView.Model("", 0, Color.parseColor(colorsStringsBG[2]),
      startColors[2]);
    extraColorIndex = 2;
    extraArc.setColor(startColors[extraColorIndex]);
    extraArc.setColors(new int[] { startColors[extraColorIndex], endColors[extraColorIndex] });

    gyroColorIndex = 3;
    gyroArc = new ArcProgressStackView.Model("", 0, Color.parseColor(colorsStringsBG[3]),
      startColors[3]);
    gyroArc.setColor(startColors[gyroColorIndex]);
    gyroArc.setColors(new int[] { startColors[gyroColorIndex], endColors[gyroColorIndex] });
    // Both extra arcs start hidden, until applyPreset passes the program's titles.
    setArcTitles("", "");

    arcStack.setAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
      }
    });

    arcStack.setAnimatorListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
      }
    });

    // Seeds gyroArc from sensitivity times ten, so 4 shows as 40; updateArcs, called next in
    // initialize, posts a task with the same delay that sets it to extra value two.
    arcStack.postDelayed(new Runnable() {
      @Override public void run() {
        detailArc.setProgress(preset.getOptions().getDetailLevel());
        timeArc.setProgress(preset.getOptions().getTimeScale());
        extraArc.setProgress(preset.getOptions().getExtraValue());
        gyroArc.setProgress((preset.getOptions().getGyroSensitivity() / 10f) * 100);
      }
    }, 333);
    arcStack.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        Log.d("ONCLICK", v.toString());
      }
    });
    arcStack.animateProgress();
    arcStack.requestLayout();
    arcStack.postInvalidate();
  }

  /**
   * Reads the selected item rather than the position, and asks for a restart only when the change
   * did not come from applyPresetToViews.
   */
  private class PixelShapeSelectionListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      preset.getOptions().setShape((String) pixelShape.getSelectedItem());
      publishPresetChange(shapeUpdateState == STATE_IDLE);
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {
    }
  }

  /**
   * Stores the flag and publishes without a restart.
   */
  public class GyroSwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      preset.getOptions().setGyroEnabled(isChecked);
      publishPresetChange(false);
    }
  }

  public class GyroSensitivityListener implements SeekBar.OnSeekBarChangeListener {

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Publishes only on release, so a drag sends one change; the bar shows sensitivity times ten
     * (see updateArcs), so progress 70 is stored as 7.
     */
    @Override public void onStopTrackingTouch(SeekBar seekBar) {
      // Division by 10f keeps fractions, so progress 75 is stored as 7.5.
      preset.getOptions().setGyroSensitivity(gyroSensitivity.getProgress() / 10f);
      publishPresetChange(false);
    }
  }
}
