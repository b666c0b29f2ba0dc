/*
 * A view whose first draw starts a background thread that loads the saved game data and chooses
 * where play resumes. It loads every setting and ranking from Property, reads the last chapter and
 * stage played, and starts either the chapter screen or the play screen with those values as
 * extras. The flag set on the first draw keeps later redraws from starting the load again.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;

//##############################################################################
public class SplashCanvas extends View {
    private boolean isRunningThread;
    private SplashActivity parentActivity;

    //##########################################################################
    public SplashCanvas(final SplashActivity parent) {
        super(parent);
        parentActivity = parent;

    }
    //##########################################################################
    public void actionPlay() {
        // The flag is set before the thread is created, so a draw that arrives while the thread is
        // still running still sees it set.
        isRunningThread = true;

        new Thread(new Runnable(){
            public void run() {
                final Activity parent = parentActivity;
                // The last-played values are read with the window's context, while the loading and
                // ranking calls use this view's own context.
                final Context context = parent.getWindow().getContext();

                // Everything is loaded first because the checks below read the chapter and stage
                // state held in Property.
                Property.loadAll(getContext() );

                Property.saveRankingInformation(getContext());


                // With nothing saved, play resumes at chapter 1, stage 1.
                int chapter = 1;
                int stage = 1;
                int[] latestChapterAndStage = Property.loadLatestPlayChapterAndStage(context);
                if (latestChapterAndStage != null) {
                    // A saved chapter of 0 becomes chapter 1, but the saved stage is used as it
                    // is, even when it is 0.
                    if (latestChapterAndStage[0] == 0) {
                        chapter = 1;
                    } else {
                        chapter = latestChapterAndStage[0];
                    }

                    stage = latestChapterAndStage[1];
                }


                Intent intent = null;
                // If every board in the chapter is routed, the chapter screen opens and the stage
                // value is passed on unchanged.
                if (Property.isAllPcbsRouted(chapter)) {
                    intent = new Intent(
                        parent, 
                        ChapterActivity.class);
                } else {
                    // A stage of 0, or a saved stage that is already fully routed, sends the
                    // search to the first stage not yet completed; for example, saved values 0 and
                    // 3 with stage 3 done give chapter 1 and that first open stage.
                    boolean isFindNextStage = (stage == 0)
                        || Property.getPcb(chapter, stage).isAllRouted();
                    if (isFindNextStage) {
                        stage = Property.getNotCompletedFirstStageNumber(chapter);
                    }


                    // A search result of 0 sends the player to the chapter screen instead of the
                    // play screen.
                    if (stage == 0) {
                        intent = new Intent(
                            parent, 
                            ChapterActivity.class);
                    } else {
                        intent = new Intent(
                            parent, 
                            PlayActivity.class);
                    }
                }

                // Both extras are set whichever screen is chosen, and they are read back with
                // getIntExtra, as the settings screen does with "chapter".
                intent.putExtra("chapter", chapter);
                intent.putExtra("stage", stage);

                // The activity is started from the background thread, once the destination has
                // been chosen.
                parent.startActivity(intent);
            }
        }).start();

    }
    //##########################################################################
    public void onDraw(final Canvas g) {
        super.onDraw(g);

        // The flag is set before the thread starts and stays set, so later draws do not start a
        // second load.
        if (! isRunningThread) {
            actionPlay();
        }
    }
//##############################################################################
}
