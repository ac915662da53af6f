package com.valvodex.generic;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Enables platform-specific calculation of puzzle progress.
 */

public interface IPuzzleProgressCalculator
{
    /**
     * Calculates progress for given puzzle id.
     *
     * @param   aVolumeId - Volume ID.
     * @param   aPuzzleId - Puzzle ID.
     * @return  progress value
     */
    float calculatePuzzleProgress(@NonNull String aVolumeId, @NonNull String aPuzzleId);

    /**
     * Generates thumbnails representing puzzle progress.
     *
     * @param   aVolumeId - Volume ID.
     * @param   aPuzzleId - Puzzle ID.
     *
     * @return  Array of Bitmaps
     */
    Bitmap[] generatePuzzleThumbnails(@NonNull String aVolumeId, @NonNull String aPuzzleId);
}
