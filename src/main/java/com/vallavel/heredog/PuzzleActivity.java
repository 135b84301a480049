/*
 * Runs a 3x3 sliding puzzle on the image chosen on the selection screen: onCreate cuts
 * SelectImage.imageToPlay into nine tiles, builds a grid of clickable cells, then scrambles and
 * draws the board. Each tap must be beside the empty cell; the tile slides, the grid is redrawn,
 * and a solved board unlocks the chosen image, shows a toast and finishes. The board array is the
 * only game state, and showBoard maps it onto the fixed tiles and cells arrays.
 */
package com.vallavel.heredog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Random;

public class PuzzleActivity extends Activity {
	private static final int size = 3;
	// The last tile is left out, so its cell is the empty one.
	private static final int emptyTile = size * size - 1;

	/**
	 * board[cell] is the tile shown in that cell; the puzzle is solved when every tile is in its
	 * own cell.
	 */
	int[] board = new int[size * size];
	ImageView[] cells = new ImageView[size * size];
	private Bitmap[] tiles = new Bitmap[size * size];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bitmap image = SelectImage.imageToPlay;
		// Integer division drops leftover pixels: a 301-pixel-wide image gives 100-pixel tiles,
		// and its last pixel column is never shown.
		int tileWidth = image.getWidth() / size;
		int tileHeight = image.getHeight() / size;

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int row = 0; row < size; row++) {
			LinearLayout rowLayout = new LinearLayout(this);
			for (int col = 0; col < size; col++) {
				int cell = row * size + col;
				tiles[cell] = Bitmap.createBitmap(image, col * tileWidth, row * tileHeight, tileWidth, tileHeight);
				cells[cell] = new ImageView(this);
				// The tag carries the cell index, so the one shared listener knows which cell was
				// tapped.
				cells[cell].setTag(cell);
				cells[cell].setOnClickListener(mOnTileClicked);
				rowLayout.addView(cells[cell], new LinearLayout.LayoutParams(tileWidth, tileHeight));
			}
			layout.addView(rowLayout);
		}
		setContentView(layout);

		scramble();
		showBoard();
	}

	private View.OnClickListener mOnTileClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int cell = (Integer) v.getTag();
			if (!isNextToEmpty(cell)) {
				return;
			}
			slide(cell);
			showBoard();

			if (isSolved()) {
				SelectImage.unlockImage(SelectImage.getImagePosition());
				Toast.makeText(PuzzleActivity.this, R.string.title_solved, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	// Random legal slides from the solved order, so the board can always be solved.
	private void scramble() {
		Random random = new Random();
		for (int cell = 0; cell < board.length; cell++) {
			board[cell] = cell;
		}
		// The 100 random attempts run again if they happen to end in the solved order, so play
		// never starts on a solved board.
		while (isSolved()) {
			for (int i = 0; i < 100; i++) {
				int cell = random.nextInt(board.length);
				if (isNextToEmpty(cell)) {
					slide(cell);
				}
			}
		}
	}

	private int emptyCell() {
		for (int cell = 0; cell < board.length; cell++) {
			if (board[cell] == emptyTile) {
				return cell;
			}
		}
		return -1;
	}

	// Beside the empty cell in the same row or column.
	private boolean isNextToEmpty(int cell) {
		int empty = emptyCell();
		// Manhattan distance of exactly 1: with the empty cell at 4 (row 1, col 1), cell 1 gives
		// |0-1|+|1-1| = 1 and may slide, while diagonal cell 0 gives 2 and may not.
		return Math.abs(cell / size - empty / size) + Math.abs(cell % size - empty % size) == 1;
	}

	private void slide(int cell) {
		int empty = emptyCell();
		// Swaps without checking adjacency, so callers must first call isNextToEmpty.
		board[empty] = board[cell];
		board[cell] = emptyTile;
	}

	boolean isSolved() {
		for (int cell = 0; cell < board.length; cell++) {
			if (board[cell] != cell) {
				return false;
			}
		}
		return true;
	}

	private void showBoard() {
		for (int cell = 0; cell < board.length; cell++) {
			// The cell holding the empty tile shows no bitmap.
			cells[cell].setImageBitmap(board[cell] == emptyTile ? null : tiles[board[cell]]);
		}
	}
}
