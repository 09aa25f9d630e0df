/*
 * Plays a scripted cut scene in three rows, each a queue of text or image pieces that slide in
 * from the right, rest, then slide out to the left on frame timings. paint draws the current piece
 * of each row and advances it through movePiece, which shares the index and frame fields with
 * keyPressed. Once all three rows are done, finish clears the pending scene and switches to the
 * main menu or the current location.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CutScene implements Screen {
	public Image[] cutImages;
	
	public int frame;
	public int index;
	public boolean showMenuAfter = false;
	public int number;
	public int[] cutIds;
	/**
	 * One entry per row: pieceIndex is the piece now shown in that row, and pieceDone marks the
	 * row as finished.
	 */
	public int[] pieceIndex = new int[3];
	public boolean[] pieceDone = new boolean[3];
	public boolean animating = true;
	public Piece[][] pieces = new Piece[3][];
	public static class Piece {
		public boolean isText;
		public int imageIndex;
		/**
		 * Pieces start off screen to the right at 360 and rest at x 120.
		 */
		public int x = 360;
		public String[] lines;
		public int startFrame;
		public int endFrame;
	}
	public CutScene (int number) {
		// loadCutImages reads cutIds, so it must follow the load call.
		GameData.loadCutScene(number, this);
		this.number = number;
		loadCutImages();
	}
	public CutScene (int number, boolean menuAfter) {
		GameData.loadCutScene(number, this);
		this.number = number;
		loadCutImages();
		this.showMenuAfter = menuAfter;
	}
	public CutScene (boolean menuAfter) {
		// number is not assigned here, so it stays 0 and this scene takes the intro-music path in
		// loadCutImages and finish.
		GameData.loadCutScene(GameData.pendingCutScene, this);
		loadCutImages();
		showMenuAfter = menuAfter;
	}
	
	private void loadCutImages () {
		frame = 0;
		BitmapFont.setImageIndex(1);
		// cutImages is parallel to cutIds, and pieces refer to images by their position in it, not
		// by id.
		cutImages = new Image[cutIds.length];
		for (int i = 0; i < cutIds.length; i++) {
			cutImages[i] = GameResources.loadImage("/Graphics/cut" + cutIds[i] + ".png");
		}
		if (number != 0) {
			GameData.playBreakerMusic();
		} else {
			if (GameData.musicEnabled) GameData.playIntroMusic();
		}
	}

	// Any key fast-forwards the animation to the next resting point
	public final void keyPressed(int keyCode) {
		animating = true;
		// Steps whole frames without drawing. The loop ends when some row's piece reaches its
		// resting x or every row is done, because movePiece returns true in both cases.
		while (animating) {
			for (index = 0; index < pieces.length; index++) {
				if (movePiece()) animating = false;
				// Stops the row loop once the scene is finished, so movePiece and finish do not
				// run again for the other rows.
				if (pieceDone[0] && pieceDone[1] && pieceDone[2]) break;
			}
			frame++;
		}
	}

	public final void paint(Graphics g) {
		for (index = 0; index < pieces.length; index++) {
			if (!pieceDone[index]) {
				// The row number sets the y position, so rows sit at 5, 105 and 205.
				if (pieces[index][pieceIndex[index]].isText) {
					BitmapFont.drawLines(g, pieces[index][pieceIndex[index]].lines, 
							pieces[index][pieceIndex[index]].x, 5 + (100 * index), 24, Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawImage(cutImages[pieces[index][pieceIndex[index]].imageIndex],
							pieces[index][pieceIndex[index]].x, 5 + (100 * index), Graphics.LEFT | Graphics.TOP);
				}
				// The move happens after drawing, so the next paint shows the new x. frame
				// advances once per paint for all rows together.
				movePiece();
			}
		}
		frame++;
	}


	/**
	 * Works on the row held in the index field, so callers set index first. Between startFrame and
	 * endFrame (both exclusive) the piece moves 22 pixels left per frame until it is clamped at
	 * 120, and it returns true on the frame it lands. From 360 that takes 11 frames: 140 after
	 * ten, then 118 clamped to 120. After endFrame it keeps moving, and once x is below -242 the
	 * row goes on to its next piece or is marked done. From 120 that takes 17 frames, reaching
	 * -254.
	 */
	public final boolean movePiece() {
		if (!pieceDone[index]) {
			if (frame > pieces[index][pieceIndex[index]].startFrame 
					&& frame < pieces[index][pieceIndex[index]].endFrame
					&& pieces[index][pieceIndex[index]].x > 120) {
				pieces[index][pieceIndex[index]].x -= 22;
				if (pieces[index][pieceIndex[index]].x <= 120) {
					pieces[index][pieceIndex[index]].x = 120;
					return true;
				}
			} else if (frame > pieces[index][pieceIndex[index]].endFrame) {
				pieces[index][pieceIndex[index]].x -= 22;
				if (pieces[index][pieceIndex[index]].x < -242) {
					if (pieces[index].length - 1 > pieceIndex[index]) {
						pieceIndex[index]++;
					} else {
						pieceDone[index] = true;
					}
				}
			}
		}
		// Checked on every call, so the call that finishes the last row also ends the scene.
		if (pieceDone[0] && pieceDone[1] && pieceDone[2]) {
			finish();
			return true;
		}
		return false;
	}
	public final void addTextPiece (int row, int index, String[] text, int startTime, int endTime) {
		pieces[row][index] = new Piece();
		pieces[row][index].isText = true;
		pieces[row][index].lines = text;
		// Times are scaled by 3 into frames, so a startTime of 2 lets the piece start moving after
		// frame 6.
		pieces[row][index].startFrame = startTime * 3;
		pieces[row][index].endFrame = endTime * 3;
	}
	public final void addImagePiece (int row, int index, int imageIndex, int startTime, int endTime) {
		pieces[row][index] = new Piece();
		pieces[row][index].isText = false;
		// Stores the position in cutIds, or -1 if the id is not among them.
		pieces[row][index].imageIndex = findCutIndex(imageIndex);
		pieces[row][index].startFrame = startTime * 3;
		pieces[row][index].endFrame = endTime * 3;
		
	}	
	private int findCutIndex (int value) {
		for (int i = 0; i < cutIds.length; i++) {
			if (cutIds[i] == value) return i;
		}
		return -1;
	}
	
	private void finish () {
		// Resets pendingCutScene, the value the menuAfter-only constructor loads from, so it no
		// longer names this scene.
		GameData.pendingCutScene = -1;
		if (number == 0) {
			if (GameData.musicEnabled) GameData.stopIntroMusic();
		}
		if (showMenuAfter) {
			GameCanvas.setScreen(new MainMenuScreen());
		} else {
			GameCanvas.setScreen(new LocationScreen(GameData.currentStage));
		}
	}
}
