/*
 * Shows the logo with a fade-in animation while a background thread constructs a Painter and a
 * RouterResource for this activity and then starts LoadingActivity. The back key is ignored, so
 * the user cannot leave during that work. The activity registers itself with Property, and its
 * other lifecycle overrides only call their super methods.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

//##############################################################################
public class SplashActivity extends Activity {

    //##########################################################################
    final Activity getThis(){ return this; }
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
    public void onBackPressed() {}
    //##########################################################################
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The helper calls super.onCreate itself, so this override must not call it again.
        onCreateSplashActivity(savedInstanceState);
    }
    //##########################################################################
    @Override
    public Dialog onCreateDialog(final int id) {
        return super.onCreateDialog(id);
    }
    //##########################################################################
    public void onCreateSplashActivity(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo);

        final ImageView logo = (ImageView)findViewById(R.id.logo);
        // The logo's fade-in runs on the UI thread while the thread below does its setup work.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.logofadein);
        logo.startAnimation(animation);

        Property.addActivity(this);

        // The thread is neither kept nor joined; once started it runs to the end, even if the
        // activity is paused.
        new Thread(new Runnable(){
            public void run() { 
                // Inside the anonymous Runnable, this refers to the Runnable, so getThis supplies
                // the activity to each constructor and to the Intent.
                new Painter(getThis());
                new RouterResource(getThis());
                // LoadingActivity is started only after both constructors have returned, so the
                // next screen starts after they finish.
                Intent intent = new Intent(getThis(), LoadingActivity.class);
                startActivity(intent);
            }
        }).start();
    }
    //##########################################################################
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    //##########################################################################
    @Override
    public void onPause(){
        super.onPause();
    }
    //##########################################################################
    @Override
    public void onResume(){
        super.onResume();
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
//##############################################################################
}
