package com.valvodex.generic;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Enables platform-specific calculation of puzzle progress.
 */

public interface IPuzzleProgressCalculator
{
    /**
     * Calculates progress for given puzzle.
     *
     * @param   caf - Puzzle data XML.
     * @param   save - Puzzle save XML.
     * @return  progress value
     */
    float calculatePuzzleProgress(@NonNull String caf, @NonNull String save);

    /**
     * Generates thumbnails representing puzzle progress.
     *
     * @param   caf - Puzzle data XML.
     * @param   save - Puzzle save XML.
     *
     * @return  Array of Bitmaps
     */
    Bitmap[] generatePuzzleThumbnails(@NonNull String caf, @NonNull String save);
}
