/*
 * Hosts the settings screen. Creation inflates the settings layout, looks up each control by id
 * and hands them all to a SettingCanvas, which is appended to the main layout and does the wiring
 * and saving. The back key asks a yes/no exit question instead of leaving the screen. Pause and
 * resume adjust background music through RouterResource. Every lifecycle override either calls
 * straight to its super method or passes through a helper that calls it first.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import prirevia.android.product.router.util.SAlertDialog;

//##############################################################################
public class SettingActivity extends Activity {

    //##########################################################################
    @Override
    public void onActivityResult(
        final int requestCode,
        final int resultCode,
        final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    //##########################################################################
    @Override
    public void onBackPressed() {
        // Back does not return to a previous screen; answering yes calls
        // Property.finishAllActivities, and answering no leaves the activity open.
        new SAlertDialog() {
            public void pressedYes() { Property.finishAllActivities(); }
        }.showYesNo(this, 0, R.string.REQUEST_EXIT);
    }
    //##########################################################################
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The helper must call super.onCreate itself, which Android requires of every onCreate,
        // and it does so as its first step.
        onCreateSettingActivity(savedInstanceState);
    }
    //##########################################################################
    @Override
    public Dialog onCreateDialog(final int id) {
        return super.onCreateDialog(id);
    }
    //##########################################################################
    public void onCreateSettingActivity(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, or they would find
        // nothing and the casts and canvas setup would fail.
        setContentView();

        // These views are only local; the activity keeps none of them, and the SettingCanvas
        // constructor styles them, sets their starting values and attaches its listeners.
        final TextView textTitle = (TextView)(findViewById(R.id.textsettingtitle));
        final TextView textDescription = (TextView)(findViewById(R.id.textDescription));
        final ImageButton imagebuttonLeftArrow = (ImageButton)(findViewById(R.id.imagebuttonsettingleftarrow));
        final ImageButton imagebuttonInformation = (ImageButton)(findViewById(R.id.imagebuttoninformation));
        final CheckBox checkSoundOn = (CheckBox)(findViewById(R.id.checkSoundOn));
        final CheckBox checkBGMOn = (CheckBox)(findViewById(R.id.checkBGMOn));
        final CheckBox checkBGMRepetition = (CheckBox)(findViewById(R.id.checkBGMRepeated));
        final TextView textBGMVolume = (TextView)(findViewById(R.id.textBGMVolume));
        final SeekBar seekBarBGMVolume = (SeekBar)(findViewById(R.id.seekbarBGMVolume));
        final CheckBox checkMaintainStageRoute = (CheckBox)(findViewById(R.id.checkMaintainStageRoute));
        final CheckBox checkAutoMoveToChapterWhenNextStageIsCleard = (CheckBox)(findViewById(R.id.checkAutoMoveToChapterWhenNextStageIsCleard));
        final CheckBox checkHiddenChapterLine = (CheckBox)(findViewById(R.id.checkHiddenChapterLine));
        final TextView textRouteWidthRate = (TextView)(findViewById(R.id.textRouteWidthRate));
        final SeekBar seekBarRouteWidthRate = (SeekBar)(findViewById(R.id.seekbarRouteWidth));
        final RadioButton optionGraphicQualityHigh = (RadioButton)(findViewById(R.id.optionGraphicQualityHigh));
        final RadioButton optionGraphicQualityLow = (RadioButton)(findViewById(R.id.optionGraphicQualityLow));


        final LinearLayout mainLayout = (LinearLayout)(findViewById(R.id.setting_main_layout));
        // SettingCanvas is constructed with this activity as its parent and is added as a child of
        // the layout's main container after the existing controls.
        mainLayout.addView(
            new SettingCanvas(
                this, textTitle, textDescription, 
                imagebuttonLeftArrow,imagebuttonInformation,
                checkSoundOn, checkBGMOn, checkBGMRepetition, 
                textBGMVolume, seekBarBGMVolume,
                checkMaintainStageRoute, checkAutoMoveToChapterWhenNextStageIsCleard, checkHiddenChapterLine,
                textRouteWidthRate, seekBarRouteWidthRate,
                optionGraphicQualityHigh, optionGraphicQualityLow));
        // The activity is recorded with Property, the same class whose finishAllActivities the
        // back dialog calls.
        Property.addActivity(this);
    }
    //##########################################################################
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    //##########################################################################
    @Override
    public void onPause(){
        onPauseSettingActivity();
    }
    //##########################################################################
    public void onPauseSettingActivity(){
        // super.onPause is called inside the helper, which satisfies Android's rule for onPause,
        // before the music is paused.
        super.onPause();
        RouterResource.pauseBGM();
    }
    //##########################################################################
    @Override
    public void onResume(){
        onResumeSettingActivity();
    }
    //##########################################################################
    public void onResumeSettingActivity() {
        super.onResume();
        // Each resume sets the music to not loop and marks it pausable, so these values apply
        // again each time the screen returns to the foreground.
        RouterResource.setBGMLooping(false);
        RouterResource.setPausableBGM(true);
    }
    //##########################################################################
    @Override
    public void onStart(){
        super.onStart();
    }
    //##########################################################################
    @Override
    public void onStop(){
        super.onStop();
    }

    //##########################################################################
    public void setContentView() {
        // This overload with no arguments loads the settings layout whose ids the lookups in the
        // creation helper depend on.
        setContentView(R.layout.setting);
    }
//##############################################################################
}
