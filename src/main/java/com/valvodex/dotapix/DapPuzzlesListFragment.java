/*
 * Fills each regular puzzle row: the base adapter builds the row for the given display type, then
 * this override writes a single-line or multi-line game label and a dot count or size text. The
 * fragment's factory returns this adapter, so the base list uses it for every row.
 */
package com.valvodex.dotapix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvodex.generic.GenPuzzlesListFragment;
import com.valvodex.generic.GenVolumesManager;

import java.util.Locale;

public class DapPuzzlesListFragment extends GenPuzzlesListFragment {
	private class PuzzlesArrayAdapter extends GenPuzzlesListFragment.PuzzlesArrayAdapter {
		public PuzzlesArrayAdapter(Context context, DisplayType dType) {
			super(context, dType);
		}
		
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	View view = super.getView(position, convertView, parent);
	    	
			GenVolumesManager.Puzzle puzzle = (GenVolumesManager.Puzzle)getItem(position);
			TextView sizeLabel = view.findViewById(R.id.sizeLabel);
			TextView difficultyLabel = view.findViewById(R.id.difficultyLabel);

			String gameLabelText;
	    	String sizeLabelText = puzzle.getVariant();
	    	// Only a variant equal to "3" skips the model check; null or other variants go on to
	    	// split the model.
	    	if (sizeLabelText != null && sizeLabelText.equals("3")) {
    			gameLabelText = getString(R.string.DapPuzzleMultiLine);
	    	} else {
	    		// a "3" among the dot-separated model parts marks a multi-line puzzle
	    		sizeLabelText = puzzle.getModel();
	    		boolean isSingleLine = true;
	    		if (sizeLabelText.length() > 0) {
		    		// The regex needs an escaped dot; model "1.3.2" yields "1", "3", "2", and the
		    		// "3" ends the loop as multi-line, while model "1.2" or an empty model stays
		    		// single-line.
		    		String[] modelArgs = sizeLabelText.split("\\.");
		    		if (modelArgs.length > 0) {
			    		for (int i = 0; i < modelArgs.length; ++i) {
			    			if (modelArgs[i].equals("3")) {
			    				isSingleLine = false;
			    				break;
			    			}
			    		}
		    		}
	    		}
	    		if (isSingleLine) {
	    			gameLabelText = getString(R.string.DapPuzzleSingleLine);
	    		} else {
	    			gameLabelText = getString(R.string.DapPuzzleMultiLine);
	    		}
	    	}

			int dots = puzzle.getDots();
			// Dots above zero, for example 8, become "8" with the root locale inside the short
			// size format; otherwise the stored size text is shown unchanged.
			sizeLabelText = dots > 0 ? getString(R.string.DapPuzzleInfoSizeFmtShort, String.format(Locale.ROOT, "%d", dots)) : puzzle.getSize();
	    	
	    	sizeLabel.setText(sizeLabelText);
	    	difficultyLabel.setText(gameLabelText);
	    	
	    	return view;
	    }
	}
	
	@Override
	protected GenPuzzlesListFragment.PuzzlesArrayAdapter createAdapter(Context context, DisplayType dType) {
		return new PuzzlesArrayAdapter(context, dType);
	}
}
