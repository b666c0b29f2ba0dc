/*
 * A view for the settings screen that styles the controls it is given, fills them from the values
 * in Property, and writes each user change back to Property. Checkboxes and radio buttons share
 * one click handler that tells the source apart by instance type and identity, records the new
 * value and saves right away. The two seek bars update their labels and Property on every move but
 * save only when the touch ends. The back arrow and any touch on this view itself both go to the
 * chapter screen, and the information button opens a popup that closes on touch.
 */
package prirevia.android.product.router;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

//##############################################################################
public class SettingCanvas 
    extends CanvasEntity
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Kept to use as the owner of the information popup dialog.
     */
    private SettingActivity parentActivity;

    /**
     * Controls are stored as fields so the listener methods can match an event source by reference
     * and read its current state.
     */
    private TextView textBGMVolume;
    private SeekBar seekBarBGMVolume;
    private CheckBox checkMaintainRoute;
    private CheckBox checkAutoMoveToChapterWhenNextStageIsCleard;
    private CheckBox checkHiddenChapterLine;
    private TextView textRouteWidthRate;
    private SeekBar seekBarRouteWidthRate;

    private CheckBox checkSoundOn;
    private CheckBox checkBGMOn;
    private CheckBox checkBGMRepetition;
    private RadioButton optionGraphicQualityHigh;
    private RadioButton optionGraphicQualityLow;

    //##########################################################################
    public SettingCanvas(
        final SettingActivity parent, 
        final TextView title, 
        final TextView description, 
        final ImageButton imagebuttonLeftArrow,
        final ImageButton imagebuttonInformation,
        final CheckBox checkSoundOn, 
        final CheckBox checkBGMOn,
        final CheckBox checkBGMRepetition, 
        final TextView textBGMVolume, 
        final SeekBar seekBarBGMVolume,
        final CheckBox checkMaintainStageRoute, 
        final CheckBox checkAutoMoveToChapterWhenNextStageIsCleard,
        final CheckBox checkHiddenChapterLine,
        final TextView textRouteWidthRate, 
        final SeekBar seekBarRouteWidthRate,
        final RadioButton optionGraphicQualityHigh, 
        final RadioButton optionGraphicQualityLow) {

        super(parent);
        parentActivity = parent;

        // The description is given the bold face here and then the regular face a few lines later,
        // so the regular face is the one it keeps.
        description.setTypeface(RouterResource.typefaceFontDroidSansBold);
        title.setTypeface(RouterResource.typefaceFontDroidSansBold);
        textBGMVolume.setTypeface(RouterResource.typefaceFontDroidSans);
        textRouteWidthRate.setTypeface(RouterResource.typefaceFontDroidSans);
        description.setTypeface(RouterResource.typefaceFontDroidSans);

        final Context context = getContext();
        // TextView.setTextSize with one argument uses scaled pixels, so these sizes follow the
        // user's font scale setting.
        title.setTextSize(22);
        checkSoundOn.setTextSize(22);
        checkBGMOn.setTextSize(22);
        checkBGMRepetition.setTextSize(22);
        textBGMVolume.setTextSize(16);
        // This label uses size 22 when the locale is Korean and size 18 otherwise.
        checkHiddenChapterLine.setTextSize(Property.isKorean(context) ? 22 : 18);
        checkMaintainStageRoute.setTextSize(22);
        checkAutoMoveToChapterWhenNextStageIsCleard.setTextSize(22);
        textRouteWidthRate.setTextSize(16);
        optionGraphicQualityHigh.setTextSize(22);
        optionGraphicQualityLow.setTextSize(22);
        // The checks are tried in order and the first match wins: Japanese gives 12, German or
        // Arabic gives 14, and any other locale gives 16.
        description.setTextSize(
            Property.isJapanese(context) ? 12 : 
            Property.isGermany(context) ? 14 :
            Property.isArab(context) ? 14 :
            16);


        this.seekBarBGMVolume = seekBarBGMVolume;
        this.textBGMVolume = textBGMVolume;
        this.checkMaintainRoute = checkMaintainStageRoute;
        this.checkAutoMoveToChapterWhenNextStageIsCleard = checkAutoMoveToChapterWhenNextStageIsCleard;
        this.checkHiddenChapterLine = checkHiddenChapterLine;
        this.textRouteWidthRate = textRouteWidthRate;
        this.seekBarRouteWidthRate = seekBarRouteWidthRate;

        // setChecked does not fire click listeners, so setting the saved states here does not run
        // onClick or cause a save.
        checkSoundOn.setChecked(Property.isSoundOn());
        checkBGMOn.setChecked(Property.isBGMOn());
        checkBGMRepetition.setChecked(Property.isBGMRepeated());

        this.checkSoundOn = checkSoundOn;
        this.checkBGMOn = checkBGMOn;
        this.checkBGMRepetition = checkBGMRepetition;

        final Typeface typeface = RouterResource.typefaceFontDroidSans;
        checkSoundOn.setTypeface(typeface);
        checkBGMOn.setTypeface(typeface);
        checkMaintainStageRoute.setTypeface(typeface);
        checkAutoMoveToChapterWhenNextStageIsCleard.setTypeface(typeface);
        checkHiddenChapterLine.setTypeface(typeface);

        checkSoundOn.setOnClickListener(this);
        checkBGMOn.setOnClickListener(this);
        checkBGMRepetition.setOnClickListener(this);

        imagebuttonLeftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The chapter comes from the intent that started the activity and is 1 when that
                // extra is missing; stage 0 is passed along with it.
                int chapter = getParentActivity().getIntent().getIntExtra("chapter", 1);
                showupChapterActivity(chapter, 0);
                RouterResource.soundButtonClick();
            }
        });

        imagebuttonInformation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This anonymous Dialog subclass closes itself on any touch event that reaches it
                // and reports that touch as handled.
                Dialog dialog = new Dialog(parentActivity) {
                    public boolean onTouchEvent(MotionEvent event) {
                        dismiss();
                        return true;
                    }
                };
                // requestWindowFeature must be called before setContentView, or Android throws
                // when content has already been added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.information);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
                dialog.show();
                RouterResource.soundButtonClick();
            }
        });


        checkMaintainStageRoute.setChecked(Property.isMaintainStageRoute());
        checkMaintainStageRoute.setOnClickListener(this);
        checkAutoMoveToChapterWhenNextStageIsCleard.setChecked(Property.isAutoMoveToChapterOn());
        checkAutoMoveToChapterWhenNextStageIsCleard.setOnClickListener(this);
        checkHiddenChapterLine.setChecked(Property.isHiddenChapterLine());
        checkHiddenChapterLine.setOnClickListener(this);

        // Volume progress and the stored rate are the same number, from 0 to 100.
        seekBarBGMVolume.setMax(100);
        int progressBGMVolume = Property.getBGMVolumeRate();
        seekBarBGMVolume.setProgress(progressBGMVolume);
        showBGMVolume(progressBGMVolume);
        seekBarBGMVolume.setOnSeekBarChangeListener(this);

        seekBarRouteWidthRate.setMax(60);
        // The bar shows the stored rate minus 20, so progress from 0 to 60 covers rates from 20 to
        // 80; for example, a stored 50 gives 50 - 60 + 40 = 30.
        int progressRouteThickness = Property.getRouteWidthRate() - seekBarRouteWidthRate.getMax() + 40;
        seekBarRouteWidthRate.setProgress(progressRouteThickness);
        showRouteWidthRate(progressRouteThickness);
        // The listener is attached after setProgress, so placing the thumb at its start position
        // does not run onProgressChanged or write to Property.
        seekBarRouteWidthRate.setOnSeekBarChangeListener(this);

        optionGraphicQualityHigh.setOnClickListener(this);
        optionGraphicQualityLow.setOnClickListener(this);

        this.optionGraphicQualityHigh = optionGraphicQualityHigh;
        this.optionGraphicQualityLow = optionGraphicQualityLow;

        optionGraphicQualityHigh.setTypeface(RouterResource.typefaceFontDroidSans);
        optionGraphicQualityLow.setTypeface(RouterResource.typefaceFontDroidSans);

        // Only the HIGH value selects the high option; any other stored quality selects low.
        if (Property.getGraphicQuality() == Property.GRAPHIC_QUALITY_HIGH) {
            optionGraphicQualityHigh.setChecked(true);
        } else {
            optionGraphicQualityLow.setChecked(true);
        }
    }
    //##########################################################################
    private void showBGMVolume(final int value) {
        String valueLeft = getContext().getString(R.string.BGM_VOLUME);
        // The label is the localized caption followed by the raw progress and a percent sign, for
        // example "caption 75%".
        textBGMVolume.setText(valueLeft + " " + value + "%");
    }
    //##########################################################################
    private void showRouteWidthRate(final int value) {
        String valueLeft = getContext().getString(R.string.ROUTE_THICKENESS_RATE);
        // The 20 is added back to match the stored rate, so progress 30 is shown as 50%.
        textRouteWidthRate.setText(valueLeft + " " + (value + 20) + "%");
    }
    //##########################################################################
    public void onClick(final View v) {
        // The radio buttons are handled as a pair: the one that ends up checked decides the
        // quality, and no branch runs if neither is checked.
        if (v instanceof RadioButton) {
            if (optionGraphicQualityHigh.isChecked()) {
                Property.setGraphicQuality(Property.GRAPHIC_QUALITY_HIGH);
            } else if (optionGraphicQualityLow.isChecked()) {
                Property.setGraphicQuality(Property.GRAPHIC_QUALITY_LOW);
            }

            // The sound setting is read after the new value is set and before the save, so the pad
            // sound plays only when effects are on.
            if (Property.isSoundOn()) {RouterResource.soundPadSelected();}
            Property.saveSetting(getContext());
        } else if (v instanceof CheckBox) {
            if (v == checkSoundOn) {
                Property.setSoundOn(checkSoundOn.isChecked());
            } else if (v == checkBGMOn) {
                // Turning music off stops any track that is playing before the flag is recorded;
                // turning it on only records the flag here.
                if (!checkBGMOn.isChecked()) {
                    if(RouterResource.isBGMPlaying()) {
                        RouterResource.stopBGM();
                    }
                }

                Property.setBGMOn(checkBGMOn.isChecked());
            } else if (v == checkBGMRepetition) {
                Property.setBGMRepeated(checkBGMRepetition.isChecked());
            } else if (v == checkMaintainRoute) {
                Property.setMaintainStageRoute(checkMaintainRoute.isChecked());
            } else if (v == checkAutoMoveToChapterWhenNextStageIsCleard) {
                Property.setAutoMoveToChapterOn(checkAutoMoveToChapterWhenNextStageIsCleard.isChecked());
            } else if (v == checkHiddenChapterLine) {
                Property.setHiddenChapterLine(checkHiddenChapterLine.isChecked());
            }

            // This check runs after the update, so turning sound on plays the pad sound at once
            // and turning it off stays silent.
            if (Property.isSoundOn()) RouterResource.soundPadSelected();

            Property.saveSetting(getContext());
        }
    }
    //##########################################################################
    public void onDraw(final Canvas g) {
        super.onDraw(g);
    }
    //##########################################################################
    public void onProgressChanged(final SeekBar seekbar, final int progress, final boolean fromUser) {
        // The bar's current progress is read, which equals the progress argument, and it is routed
        // to a bar by reference.
        int value = seekbar.getProgress();
        if (seekbar == seekBarRouteWidthRate) {
            showRouteWidthRate(value);
            // Progress plus 20 undoes the offset used in the constructor, so the stored rate runs
            // from 20 to 80.
            Property.setRouteWidthRate(value + 20);
        } else if (seekbar == seekBarBGMVolume) {
            showBGMVolume(value);
            Property.setBGMVolumeRate(value);
        }
    }
    //##########################################################################
    public void onStartTrackingTouch(final SeekBar seekbar) {}
    //##########################################################################
    public void onStopTrackingTouch(final SeekBar seekbar) {
        // Changes made while dragging are saved only when the touch ends; the music volume is
        // reapplied then too, for either bar.
        Property.saveSetting(getContext());
        RouterResource.setBGMVolume();
    }
    //##########################################################################
    public boolean onTouchEvent(final MotionEvent event) {
        // Any touch that reaches this view goes to the chapter screen in the same way as the back
        // arrow, but without the click sound, and the event is reported as handled.
        int chapter = getParentActivity().getIntent().getIntExtra("chapter", 1);
        showupChapterActivity(chapter, 0);
        return true;
    }
//##############################################################################
}
