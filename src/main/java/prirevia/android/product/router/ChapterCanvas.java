/*
 * Renders a chapter screen as a grid of stage panels, each showing its board outline, pads and
 * routes, a lock icon for locked stages and a row of stars for fully routed stages, and turns taps
 * on a panel into launching that stage. onDraw calls setup lazily while panels is null; setup lays
 * panels out from the view width, sums stage scores into the total display, sets arrow visibility,
 * builds per-stage paints and records entry to the chapter, and draw then renders each frame from
 * that shared state. onTouchEvent hit-tests the same panel rectangles, and isLockedPcb decides
 * both the lock icon and whether a tap may start a stage. The constructor's button listeners move
 * to the rank, setting or neighbouring chapter screens.
 */
package prirevia.android.product.router;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Vector;

import prirevia.android.product.router.pcb.Board;
import prirevia.android.product.router.pcb.Pad;
import prirevia.android.product.router.pcb.Panel;
import prirevia.android.product.router.pcb.Pcb;
import prirevia.android.product.router.util.Dot;
import prirevia.android.product.router.util.FNDView;

public class ChapterCanvas extends CanvasEntity {
	private TextView textScore;
	private FNDView fndViewTotalScore;
	private ImageButton buttonLeftArrow;
	private TextView textDescription;
	private ImageButton buttonRightArrow;
	
	private Canvas canvas;
	/**
	 * Stays null until setup succeeds; onDraw and onTouchEvent treat null as not laid out yet.
	 * Index i holds the panel for stage i + 1, parallel to the chapter's pcbs array.
	 */
	private Panel[] panels;
	
	// paints
	private Paint panelPaint;
	/**
	 * Indexed by [stage index][color - 1], because the color numbers from getColorNumber start at
	 * 1.
	 */
	private Paint[][] padPaints;
	private Paint[][] routePaints;
	private Paint boardPaint;
	
	/**
	 * One-based stage number whose board gets the highlight paint; the initial 0 matches no stage.
	 */
	private int selectedStage;
	
	/**
	 * Static, so one value scales every margin computed in setup for all instances.
	 */
	public static float marginScaleFactor = 1;

	/**
	 * Only the last three buttons and the text views are kept; buttonRank and buttonSetting just
	 * receive listeners here.
	 */
	public ChapterCanvas(ChapterActivity activity, ImageButton buttonRank, TextView textScore, ImageButton buttonSetting, FNDView fndViewTotalScore, ImageButton buttonLeftArrow, TextView textDescription, ImageButton buttonRightArrow){
		super(activity);
		
		this.textScore = textScore;
		this.fndViewTotalScore = fndViewTotalScore;
		this.buttonLeftArrow = buttonLeftArrow;
		this.textDescription = textDescription;
		this.buttonRightArrow = buttonRightArrow;
		
		textScore.setTypeface(RouterResource.typefaceFontDroidSansBold);
		textScore.setTextSize(22);
		textDescription.setTextSize(16);
		
		buttonRank.setOnClickListener(
		        new OnClickListener() {
		            public void onClick(View view) {
		            	showupRankActivity();
		            	RouterResource.soundButtonClick();
		            }
		        }
		);
		
		buttonSetting.setOnClickListener(
		        new OnClickListener() {
		            public void onClick(View view) {
		            	showupSettingActivity(getCurrentChapter());
		            	RouterResource.soundButtonClick();
		            }
		        }
		);
		
		buttonLeftArrow.setOnClickListener(
		        new OnClickListener() {
		            public void onClick(View view) {
		            	showupChapterActivity(false);
		            	RouterResource.soundButtonClick();
		            }
		        }
		);
		
		buttonRightArrow.setOnClickListener(
		        new OnClickListener() {
		            public void onClick(View view) {
		            	int currentChapter = getCurrentChapter();
		            	// The secret chapter's right arrow goes to chapter 1 through the
		            	// two-argument overload.
		            	if(currentChapter == -1){ // secret chapter
		            		showupChapterActivity(1, 0);
		            	}
		            	else if(currentChapter == 1){
		            		showupChapterActivity(true);
		            	}
		            	else if(currentChapter == Property.getLastChapterNumber()){
		            		showupRankActivity();
		            	}
		            	else if(currentChapter >= 2){
		            		boolean isRightArrowClickable = false;
				            if(Property.isEntrancePermittedChapter(getContext(), currentChapter+1)){
				            	isRightArrowClickable = true;
				            }
				            else if(getCurrentChapterScore() >= 130){
				            	isRightArrowClickable = true;
				            }
				            
				            if(isRightArrowClickable){
				            	showupChapterActivity(true);
				            }
				            else{
				            	showToast(view.getContext().getString(R.string.CURRENT_CHAPTER_SHOULD_BE_MORE_THAN_130));
				            }
		            	}
		            	
	            		// Played on every branch, including the toast and chapter numbers that
	            		// match no branch.
	            		RouterResource.soundButtonClick();
		            }
		        }
		);
	}
	
	/**
	 * Needs panels filled, so setup calls it after the layout loop; each stage's pad and route
	 * stroke widths come from that stage's panel.
	 */
	private void generatePaints() {
		panelPaint = Painter.generatePaint();
		panelPaint.setColor(getPanelColor());
		panelPaint.setStrokeWidth(1);
		
		boardPaint = Painter.generatePaint();
        boardPaint.setColor(getBoardColor());
        boardPaint.setStrokeWidth(2);
        
		int totalStageNumber = Property.getTotalStageNumber(getCurrentChapter());
		padPaints = new Paint[totalStageNumber][Painter.PAD_COLORS.length];
		routePaints = new Paint[totalStageNumber][Painter.PAD_COLORS.length];
		for(int stage = 0; stage < totalStageNumber; stage++)
			for(int color = 0; color < Painter.PAD_COLORS.length; color++)
			{
				int routeWidth = panels[stage].getRouteWidth();
				
				// Assign pad paint
				padPaints[stage][color] = Painter.generatePaint();
				padPaints[stage][color].setColor(Painter.getPadColor(color + 1));
				padPaints[stage][color].setStrokeWidth(panels[stage].getPadRadius());
				
				// Assign route paint
				routePaints[stage][color] = Painter.generatePaint();
				routePaints[stage][color].setColor(Painter.getRouteColor(color + 1));
				routePaints[stage][color].setStrokeWidth(routeWidth);
			}
	}
	
	/**
	 * If the chapter has no pcbs, all activities are finished and panels stays null, so the next
	 * onDraw calls setup again.
	 */
	private void setup() {
		ChapterActivity parent = (ChapterActivity)getParentActivity();
		setCurrentChapter(parent.getCurrentIntentChapter());
		
		int currentChapter = getCurrentChapter();
		if(currentChapter > 0)
			textScore.setText("CHAPTER " + currentChapter + " SCORE");
		else{
			textScore.setTextColor(Color.rgb(99, 181, 55));
			textScore.setText("SECRET CHAPTER SCORE");
		}
			
		Pcb[] pcbs = getCurrentChapterPcbs();
		if (pcbs == null) {
			Property.finishAllActivities();
			return;
		}
		
		int panelsNumber = pcbs.length;
		panels = new Panel[panelsNumber];
		
		int viewWidth = getWidth();
		
		// Sixteen stages use four panels per row with tighter margins; any other count uses three.
		int panelsPerRow = 3;
		if(panelsNumber == 16){
			panelsPerRow = 4;
		}
		
		int panelMargin = (int)((panelsNumber == 16)?8.0f * marginScaleFactor:10.0f * marginScaleFactor);
		int rowMargin = (int)((panelsNumber == 16)?44.0f * marginScaleFactor:48.0f * marginScaleFactor);
		int startMargin = (int)((panelsNumber == 16)?3.0f * marginScaleFactor:5.0f * marginScaleFactor);
		int topMargin = (int)((panelsNumber == 16)?10.0f * marginScaleFactor:10.0f * marginScaleFactor);
		
		// Example with viewWidth 720, three per row and scale 1: (720 - 2*10 - 2*5) / 3 = 230 wide
		// and 253 tall; panel 4 sits at column 1, row 1, x = 230 + 5 + 10 = 245, y = 253 + 10 + 48
		// = 311. The row margin leaves room for the stars drawn under each panel.
		int panelWidth = (viewWidth - (panelsPerRow - 1) * panelMargin - startMargin * 2) / panelsPerRow;
		int panelHeight = (int)(panelWidth * 1.1f);
		int totalScore = 0;
		for(int i = 0; i < panelsNumber; i++){
			int column = i % panelsPerRow;
			int row = i / panelsPerRow;
			panels[i] = new Panel(panelWidth * column + startMargin + panelMargin * column, panelHeight * row + topMargin + rowMargin * row, panelWidth, panelHeight, pcbs[i]);
			totalScore += getCurrentChapterStageScore(pcbs[i], i + 1);
		}
		fndViewTotalScore.showNumber(totalScore);
		
		Context context = getContext();
		// On the last chapter the right arrow appears only once that chapter has been applauded.
		if(currentChapter == Property.getLastChapterNumber() && !Property.isOnceApplaudChapter(context, currentChapter)){
			buttonRightArrow.setVisibility(View.INVISIBLE);
		}
		else{
			buttonRightArrow.setVisibility(View.VISIBLE);
		}
		
		// Nothing here makes the left arrow visible again; it is only hidden for chapter 1.
		if(currentChapter == 1){
			buttonLeftArrow.setVisibility(View.INVISIBLE);
		}
		
		generatePaints();
		
		// Saves the permitted chapters only when adding this chapter reported a change.
		if(!Property.isEntrancePermittedChapter(context, currentChapter)){
			if(Property.addEntrancePermittedChapter(currentChapter)){
				Property.saveEntrancePermittedChapters(context);
			}
		}
	}
	
	public void draw() {
		Pcb[] pcbs = getCurrentChapterPcbs();
		if (pcbs == null) {
			Property.finishAllActivities();
			return;
		}
		
		for(int i = 0; i < pcbs.length; i++){		
			Pcb pcb = pcbs[i];
			int stageNumber = i + 1;
			
			// Draw panel
			Panel panel = panels[i];
			if (panel == null)
				continue;
			Board board = pcb.getBoard();
			
			int panelXCenter = panel.getStartX() + panel.getWidth() / 2;
			Painter.drawPanel(canvas, panelPaint, i, null, null, panel, null, null);
			// The stage chosen by the last tap is outlined with the selection paint.
			Painter.drawBoard(canvas, (stageNumber == selectedStage)?Painter.selectedChapterStagePaint:boardPaint, panel, board.getPoints(), null);
			
			if (isLockedPcb(pcbs, stageNumber)) {
				if (Painter.lockBitmap != null)
					canvas.drawBitmap(Painter.lockBitmap, panelXCenter - Painter.lockBitmap.getWidth()/2, panel.getStartY() + panel.getHeight()/2 - Painter.lockBitmap.getHeight()/2, null);
			}
			else{
				// Draw pad
				Vector<Pad[]> pads = pcb.getPads();
				if (pads != null && !pads.isEmpty()) {
					for(int j = 0; j < pads.size(); j++){
						Pad[] pad = pads.get(j);
						// Each entry is a pair of pads sharing one number, so both ends are drawn
						// with the color of the first.
						int padNumber = pad[0].getNumber();
						int color = getColorNumber(padNumber, stageNumber);
						Paint padPaint = padPaints[i][color-1];
						Painter.drawPad(canvas, panel, padPaint, null, color, pad[0].getX(), pad[0].getY(), panel.getPadRadius(), true, false);
						Painter.drawPad(canvas, panel, padPaint, null, color, pad[1].getX(), pad[1].getY(), panel.getPadRadius(), true, false);
						
						// Draw route
						if(!Property.isHiddenChapterLine()){
							// Routes are looked up by pad number and skipped when the pcb reports
							// an empty route or the line-hiding option is set.
							Vector<Dot> dots = (pcb.isEmptyRoute())?null:pcb.getRouteByPadNumber().get(padNumber);
							if(dots != null){
								Paint routePaint = routePaints[i][color-1];
								Painter.drawRouteWithDecoration(canvas, panel, routePaint, null, false, dots, color);
							}
						}
					}
				}
				
				if (pcb.isAllRouted()){
					int currentStageScore = getCurrentChapterStageScore(stageNumber);
					int routeStarScore = pcb.getRouteStarScore(currentStageScore);
					// At most five stars are drawn; scores above 5 recolor them instead. Example:
					// routeStarScore 8 gives three green and two normal stars; 12 gives two red
					// and three green.
					int starCount = (routeStarScore > 5)?5:routeStarScore;
					Bitmap starBitmapNormal = (pcbs.length == 16)?Painter.chapterStarScoreBitmapSmall:Painter.chapterStarScoreBitmapBig;
					Bitmap starBitmapGreen = (pcbs.length == 16)?Painter.chapterStarScoreBitmapGreenSmall:Painter.chapterStarScoreBitmapGreenBig;
					Bitmap starBitmapRed = (pcbs.length == 16)?Painter.chapterStarScoreBitmapRedSmall:Painter.chapterStarScoreBitmapRedBig;
					if (starBitmapNormal != null && starBitmapGreen != null && starBitmapRed != null) {
						Bitmap starBitmap = starBitmapNormal;
						
						int starBitmapWidth = starBitmap.getWidth();
						int starBitmapPadding = 1;
						// Centers the star row horizontally under the panel, two pixels below its
						// bottom edge.
						int starStartX = panelXCenter - (starCount * (starBitmapWidth + starBitmapPadding)) / 2;
						int starTopMargin = 2;
						int starStartY = panel.getStartY() + panel.getHeight() + starTopMargin;
						for(int k = 0; k < starCount; k++){
							if(routeStarScore - 11 - k >= 0) 
								starBitmap = starBitmapRed;
							else if(routeStarScore - 6 - k >= 0) 
								starBitmap = starBitmapGreen;
							else{
								starBitmap = starBitmapNormal;
							}
							canvas.drawBitmap(starBitmap, starStartX + k * (starBitmapWidth + starBitmapPadding), starStartY, null);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Stage 1 is never locked; a later stage opens if the previous stage is fully routed, this
	 * stage is fully routed, or it was already passed.
	 */
	public boolean isLockedPcb(Pcb[] pcbs, int stageNumber) {
		if(stageNumber >= 2){
			Pcb previousPcb = getCurrentChapterPcb(stageNumber-1);
			if(previousPcb.isAllRouted())
				return false;
			Pcb currentPcb = getCurrentChapterPcb(stageNumber);
			if(currentPcb.isAllRouted())
				return false;
			if(Property.isPassedStage(getContext(), getCurrentChapter(), stageNumber))
				return false;
			return true;
		}
		else{
			return false;	
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Kept in a field because draw paints on it without taking a parameter.
		this.canvas = canvas;		
		// Setup waits for the first draw so that getWidth reflects the laid-out view.
		if(panels == null)
			setup();
		
		if(panels != null)
			draw();
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event){
		// Only presses are handled; every other action returns false.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			int x = (int)event.getX();
			int y = (int)event.getY();
			Pcb[] pcbs = getCurrentChapterPcbs();
			if (pcbs == null || panels == null)
				return false;
			for(int i = 0; i < pcbs.length; i++){
				Panel panel = panels[i];
				if (panel == null)
					continue;
				// Check clicking
				if (x >= panel.getStartX() && x <= panel.getStartX() + panel.getWidth() && y >= panel.getStartY() && y <= panel.getStartY() + panel.getHeight()) {
					int stageNumber = i + 1;
					
					// A tap on a locked stage shows a message and consumes the event without
					// changing the selection.
					if (isLockedPcb(pcbs, stageNumber)) {
						textDescription.setText(getContext().getString(R.string.CHOOSED_STAGE_IS_LOCKED));
						return true;
					}
					
					// The selection and redraw are requested before the play activity opens, so
					// the tapped board is highlighted.
					selectedStage = stageNumber;
					actionRedraw();
					RouterResource.soundToPlayActivity();
					
					showupPlayActivity(stageNumber);
					return true;
				}
			}
		}
		return false;
	}
}
