/*
 * Plays the puzzle in Robolectric with native graphics: play taps the selected image on a
 * SelectImage started by SelectImageTest.start and builds PuzzleActivity from the Intent it sent.
 * One test forces a board one slide from solved and checks that the winning tap unlocks the image,
 * shows the toast and finishes, and that the selection screen's thumbnail then loses its lock. The
 * other checks that a diagonal tap leaves the board alone and a sideways tap swaps the tile into
 * the empty cell.
 */
package com.vallavel.heredog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {
	/**
	 * Matches PuzzleActivity's empty tile, the last of the 3x3 = 9.
	 */
	private static final int emptyTile = 8;

	// Taps the selected image and starts the Intent that the selection screen sent.
	private static PuzzleActivity play(SelectImage select) {
		select.findViewById(R.id.selectedImage).performClick();
		Intent play = shadowOf(select).getNextStartedActivity();
		return Robolectric.buildActivity(PuzzleActivity.class, play).setup().get();
	}

	private static Bitmap shown(ImageView cell) {
		return ((BitmapDrawable) cell.getDrawable()).getBitmap();
	}

	private static int indexOf(int[] board, int tile) {
		for (int cell = 0; cell < board.length; cell++) {
			if (board[cell] == tile) {
				return cell;
			}
		}
		return -1;
	}

	@Test
	public void solvingThePuzzleUnlocksItsImage() throws Exception {
		ActivityController<SelectImage> select = SelectImageTest.start();
		// Read from SelectImage's static state before playing, so the unlock can be checked at the
		// same position afterwards.
		int position = SelectImage.getImagePosition();
		PuzzleActivity puzzle = play(select.get());

		int empty = indexOf(puzzle.board, emptyTile);
		for (int cell = 0; cell < 9; cell++) {
			if (cell == empty) {
				assertNull(shown(puzzle.cells[cell]));
			} else {
				assertNotNull(shown(puzzle.cells[cell]));
			}
		}

		// One slide from solved: the last tile waits beside the empty last-but-one cell.
		puzzle.board = new int[] {0, 1, 2, 3, 4, 5, 6, emptyTile, 7};
		// Cell 8 holds tile 7 beside the empty cell 7, so this tap slides it and the board reads 0
		// to 8 in order.
		puzzle.cells[8].performClick();

		assertTrue(SelectImage.isImageUnlocked(position));
		assertEquals(puzzle.getString(R.string.title_solved), ShadowToast.getTextOfLatestToast());
		assertTrue(puzzle.isFinishing());

		// Pausing and resuming lets the selection screen redraw its thumbnails; pixel 150,150 lies
		// inside the centred lock area.
		select.pause().resume();
		assertEquals(SelectImageTest.imageColours[position],
				SelectImageTest.thumbnail(select.get(), position).getPixel(150, 150));
	}

	@Test
	public void onlyATileBesideTheEmptyCellSlides() throws Exception {
		PuzzleActivity puzzle = play(SelectImageTest.start().get());
		// The scramble never leaves a solved board.
		assertFalse(puzzle.isSolved());

		int empty = indexOf(puzzle.board, emptyTile);
		int row = empty / 3, col = empty % 3;
		// A diagonal neighbour always exists: empty at 0 (row 0, col 0) gives 1*3+1 = 4, and empty
		// at 5 (row 1, col 2) gives 0*3+1 = 1.
		int diagonal = (row == 0 ? 1 : row - 1) * 3 + (col == 0 ? 1 : col - 1);
		int[] before = puzzle.board.clone();
		puzzle.cells[diagonal].performClick();
		assertArrayEquals(before, puzzle.board);

		// Same row, one column over: empty at 0 gives cell 1, empty at 5 gives cell 4.
		int beside = row * 3 + (col == 0 ? 1 : col - 1);
		puzzle.cells[beside].performClick();
		before[empty] = before[beside];
		before[beside] = emptyTile;
		assertArrayEquals(before, puzzle.board);
		assertNull(shown(puzzle.cells[beside]));
		assertNotNull(shown(puzzle.cells[empty]));
	}
}
