/*
 * Fills each bonus puzzle row: the base adapter builds the row, then this override labels it
 * single-line or multi-line and shows a dot count or size text. The fragment's factory hands the
 * base list this adapter, so every row goes through this override.
 */
package com.valvodex.dotapix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvodex.generic.GenPuzzlesBonusListFragment;
import com.valvodex.generic.GenVolumesManager;

import java.util.Locale;

public class DapPuzzlesBonusListFragment extends GenPuzzlesBonusListFragment {
	private class PuzzlesArrayAdapter extends GenPuzzlesBonusListFragment.PuzzlesArrayAdapter {
		public PuzzlesArrayAdapter(Context context) {
			super(context);
		}
		
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	View view = super.getView(position, convertView, parent);
	    	
			GenVolumesManager.BonusPuzzle puzzle = (GenVolumesManager.BonusPuzzle)getItem(position);
			TextView variantLabel = view.findViewById(R.id.variantLabel);
			TextView difficultyLabel = view.findViewById(R.id.difficultyLabel);

			String gameLabelText;
	    	String variantLabelText = puzzle.getVariant();
	    	// A variant of exactly "3" means multi-line at once; a null or any other variant falls
	    	// back to checking the model.
	    	if (variantLabelText != null && variantLabelText.equals("3")) {
    			gameLabelText = getString(R.string.DapPuzzleMultiLine);
	    	} else {
	    		// a "3" among the dot-separated model parts marks a multi-line puzzle
	    		variantLabelText = puzzle.getModel();
	    		boolean isSingleLine = true;
	    		if (variantLabelText.length() > 0) {
		    		// The dot is escaped because split takes a regex; model "2.3" gives parts "2"
		    		// and "3", so multi-line, while an empty model skips the loop and stays
		    		// single-line.
		    		String[] modelArgs = variantLabelText.split("\\.");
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
			// A positive dot count such as 12 is formatted with the root locale as "12" into the
			// short size string; zero or less shows the puzzle's own size text.
			variantLabelText = dots > 0 ? getString(R.string.DapPuzzleInfoSizeFmtShort, String.format(Locale.ROOT, "%d", dots)) : puzzle.getSize();
	    	
	    	difficultyLabel.setText(gameLabelText);
	    	variantLabel.setText(variantLabelText);
	    		    	
	    	return view;
	    }
	}
	
	@Override
	protected GenPuzzlesBonusListFragment.PuzzlesArrayAdapter createAdapter(Context context) {
		return new PuzzlesArrayAdapter(context);
	}
}
