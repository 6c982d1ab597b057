/*
 * Shows the saved shader presets from ShaderStore as a list, with two columns on tablets, and lets
 * the user load one or save the current settings as a new preset. Tapping an item applies it
 * through ShaderStore, posts a CONFIG PresetRequest and then posts HIDE_BS, while a long press
 * only posts SHOW_OPTIONS. Saving takes two EventBus steps: savePreset names currentPreset and
 * posts SAVING_PRESET, and a later SAVED_PRESET SaveRequest carrying bytes makes
 * saveScreenshotPreset store a copy with those bytes as its thumb. currentPreset is read from the
 * store at start and then follows each PresetRequest not aimed at PRESET, and RELOAD_PRESETS
 * commands rebuild the list.
 */
package com.telnevo.shaderpaper.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.events.PresetRequest;
import com.telnevo.shaderpaper.events.PresetSelection;
import com.telnevo.shaderpaper.events.SaveRequest;
import com.telnevo.shaderpaper.events.ShaderCommand;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.utils.ShaderPresetItem;
import com.telnevo.shaderpaper.utils.TypefaceCache;
import com.mikepenz.fastadapter.IAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ShaderPresetView extends LinearLayout {
  /**
   * The preset that savePreset renames and saveScreenshotPreset copies. It is read from
   * ShaderStore in initialize and replaced by onPresetChangedEvent.
   */
  private ShaderPreset currentPreset;

  @BindView(R.id.presets_view)
  RecyclerView presetView;

  @BindView(R.id.no_presets_yet)
  TextView noPresetsYet;

  @BindView(R.id.no_presets)
  LinearLayout noPresets;

  /**
   * Used only by reloadPresets, to get back onto the UI thread, because RELOAD_PRESETS is
   * delivered on a background thread.
   */
  ConfigActivity activity;
  private Context context;

  /**
   * itemAdapter holds the items, and presetAdapter wraps it as the single adapter on the
   * RecyclerView and carries the click listeners and event hooks.
   */
  private com.mikepenz.fastadapter.FastAdapter<ShaderPresetItem> presetAdapter;
  private com.mikepenz.fastadapter.adapters.ItemAdapter<ShaderPresetItem> itemAdapter;

  /**
   * Inflation must come before initialize, because binding looks up the inflated children.
   * Registration comes last, so no event reaches the view before its adapter exists.
   */
  public ShaderPresetView(Context context, AttributeSet attrs, ConfigActivity activity) {
    super(context, attrs);
    this.context = context;
    this.activity = activity;
    this.setOrientation(LinearLayout.VERTICAL);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.preset_manager, this);
    this.initialize();
    org.greenrobot.eventbus.EventBus.getDefault().register(this);
  }

  public ShaderPresetView(Context context, ConfigActivity activity) {
    this(context, null, activity);
  }

  /**
   * Builds a fresh item for each stored preset and numbers identifiers from 1 in the store's
   * order. Three presets get 1, 2 and 3, and each reload renumbers them from the current list.
   */
  public static List<ShaderPresetItem> getShaderPresetItems() {
    ArrayList<ShaderPresetItem> presetItems = new ArrayList<>();

    int identifier = 1;
    for (ShaderPreset preset : ShaderStore.getInstance().getAllPresets()) {
      presetItems.add(
          ((ShaderPresetItem) new ShaderPresetItem().withIdentifier(identifier)).applyPreset(preset)
      );
      identifier++;
    }
    return presetItems;
  }

  protected void bindViews() {
    ButterKnife.bind(this);
    noPresetsYet.setTypeface(
        TypefaceCache.getInstance().getTypeface(R.font.opensansregular, this.getContext()));
    noPresets.setVisibility(GONE);
  }

  /**
   * Views must be bound before setupAdapter touches presetView and noPresets.
   */
  private void initialize() {
    bindViews();
    loadCurrentPreset();
    setupAdapter();
  }

  public void loadCurrentPreset() {
    this.currentPreset = ShaderStore.getInstance().getCurrentPreset();
  }

  protected void setupAdapter() {
    itemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
    presetAdapter = com.mikepenz.fastadapter.FastAdapter.with(Collections.singletonList(itemAdapter));

    // Several items can be selected at once, but a long press does not select, so it goes only to
    // the long-click listener.
    presetAdapter.withSelectable(true);
    presetAdapter.withMultiSelect(true);
    presetAdapter.withSelectOnLongClick(false);

    presetAdapter.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener<ShaderPresetItem>() {
      @Override
      public boolean onClick(View view, IAdapter<ShaderPresetItem> adapter, ShaderPresetItem item,
          int position) {
        // The preset is applied before HIDE_BS is posted, and returning true marks the click as
        // consumed.
        ShaderPresetView.this.loadPreset(item.getPreset());
        org.greenrobot.eventbus.EventBus.getDefault().post(new ShaderCommand(ShaderCommand.Command.HIDE_BS));
        return true;
      }
    });

    presetAdapter.withOnLongClickListener(new com.mikepenz.fastadapter.listeners.OnLongClickListener<ShaderPresetItem>() {
      @Override
      public boolean onLongClick(View v, IAdapter<ShaderPresetItem> adapter, ShaderPresetItem item,
          int position) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ShaderCommand(ShaderCommand.Command.SHOW_OPTIONS));
        return true;
      }
    });

    // Phones get a single-column list and tablets a two-column grid, chosen by the isTablet
    // boolean resource.
    if (!getResources().getBoolean(R.bool.isTablet)) {
      presetView.setLayoutManager(new LinearLayoutManager(context));
    } else {
      presetView.setLayoutManager(new GridLayoutManager(context, 2));
    }
    presetView.setAdapter(presetAdapter);
    presetView.setItemAnimator(new com.mikepenz.itemanimators.SlideDownAlphaAnimator());
    presetView.getItemAnimator().setAddDuration(200L);
    presetView.getItemAnimator().setRemoveDuration(200L);

    // These item-level click hooks come from ShaderPresetItem, which defines what they do.
    presetAdapter.withEventHook(new ShaderPresetItem.LovedItemClickListener());
    presetAdapter.withEventHook(new ShaderPresetItem.RemoveItemClickListener());

    // Fills the list 50 ms later through a Handler on the thread that built the view. The
    // empty-state layout is shown only if the store returned no presets.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        itemAdapter.add(getShaderPresetItems());
        if (itemAdapter.getAdapterItemCount() == 0) {
          noPresets.setVisibility(VISIBLE);
        } else {
          noPresets.setVisibility(GONE);
        }
      }
    }, 50);

  }

  /**
   * Clears and refills the whole list on the UI thread, which renumbers identifiers from 1, and
   * toggles the empty-state layout the same way as the first load.
   */
  private void reloadPresets() {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        itemAdapter.clear();
        itemAdapter.add(getShaderPresetItems());
        if (itemAdapter.getAdapterItemCount() == 0) {
          noPresets.setVisibility(VISIBLE);
        } else {
          noPresets.setVisibility(GONE);
        }
      }
    });
  }

  /**
   * BACKGROUND delivery can run this off the main thread, which is why reloadPresets hops back to
   * the UI thread. Any command other than RELOAD_PRESETS is ignored.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onUIChangeEvent(ShaderCommand command) {

    if (command.command == ShaderCommand.Command.RELOAD_PRESETS) {
      reloadPresets();
    }
  }

  /**
   * Shows a cancelable dialog whose Ok button only closes it.
   */
  private void showError(String message) {
    new android.support.v7.app.AlertDialog.Builder(this.context).setTitle("Error").setMessage(message).setCancelable(true).setPositiveButton("Ok",
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // do nothing
          }
        }).show();
  }

  /**
   * The name field is inflated with this view as parent, to get layout params, but is not
   * attached, because the dialog hosts it.
   */
  public void showSaveDialog() {
    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.context);
    View dialog_view = LayoutInflater.from(this.context).inflate(R.layout.preset_name_input, this,
        false);
    EditText nameInput = dialog_view.findViewById(R.id.preset_name);
    builder.setTitle("Name").setView(dialog_view)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The dialog is dismissed before the check, so an empty name swaps it for an error
            // dialog and nothing is saved. Only zero length fails, so a name made of a single
            // space is accepted.
            if (nameInput.getText().toString().length() < 1) {
              showError("Must enter a name to save preset!");
              return;
            }
            savePreset(nameInput.getText().toString());
          }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    }).show();
  }

  public void requestSave() {
    showSaveDialog();
  }

  /**
   * Applies the preset in ShaderStore, passing false, then posts a CONFIG PresetRequest.
   * onPresetChangedEvent also receives that request and copies the preset into currentPreset.
   */
  public void loadPreset(ShaderPreset preset) {
    ShaderStore.getInstance().applyPreset(preset, false);
    org.greenrobot.eventbus.EventBus.getDefault().post(new PresetRequest(preset, PresetRequest.Target.CONFIG));
    Toast.makeText(this.context, "Loaded Preset", Toast.LENGTH_SHORT).show();
  }

  /**
   * ASYNC delivery runs this on a pool thread. Requests aimed at PRESET leave currentPreset alone,
   * and any other target replaces it.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onPresetChangedEvent(PresetRequest request) {
    if (request.target != PresetRequest.Target.PRESET) {
      this.currentPreset = request.preset;
    }
  }

  /**
   * Priority 1 puts this ahead of default-priority subscribers in the same thread mode. Only a
   * SAVED_PRESET request with non-null data leads to storing.
   */
  @Subscribe(priority = 1)
  public void onScreenshotEvent(SaveRequest saveRequest) {
    if (saveRequest.data != null && saveRequest.state == SaveRequest.SaveState.SAVED_PRESET) {
      saveScreenshotPreset(saveRequest.data);
    }
  }


  /**
   * Stores a copy so that currentPreset itself is left untouched. The copy gets id 0 and the
   * screenshot bytes as its thumb before replacePreset, then a PRESET PresetSelection is posted
   * and the list is rebuilt. If copy throws, the exception is printed and nothing is saved.
   */
  protected void saveScreenshotPreset(byte[] preview) {
    ShaderPreset copy = null;
    try {
      copy = this.currentPreset.copy();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    if (copy == null) return;
    copy.setName(this.currentPreset.getName());
    copy.setId(0L);
    copy.setThumb(preview);
    ShaderStore.getInstance().replacePreset(copy);
    org.greenrobot.eventbus.EventBus.getDefault()
        .post(new PresetSelection(copy, PresetSelection.SelectionType.PRESET));
    reloadPresets();
  }

  /**
   * Renames currentPreset at once. The SaveRequest posted here has null data and state
   * SAVING_PRESET, so onScreenshotEvent skips it.
   */
  public void savePreset(String name) {
    this.currentPreset.setName(name);
    Toast.makeText(this.context, "Saving selected options as preset",
        Toast.LENGTH_SHORT).show();
    // the preset itself is stored once the screenshot has been taken
    org.greenrobot.eventbus.EventBus.getDefault()
        .post(new SaveRequest(null, SaveRequest.SaveState.SAVING_PRESET));
  }
}
