/*
 * Specializes the generic puzzle application for this dot puzzle game. It registers the game's
 * concrete activity and fragment classes, adjusts stored preferences at startup and on first run,
 * and supplies the per-puzzle hooks the base class calls. Both the puzzle data string and the save
 * string are parsed with SAX into DapFormatData and DapFormatSave handlers and loaded into a
 * DapModelBoard. That board is then either reduced to a progress fraction or drawn into two
 * thumbnail bitmaps by the shared drawThumbnail routine. builtinVolumes loads two bundled volumes
 * from assets when the stored copies are missing or empty, then hands both to orderBuiltinVolumes.
 */
package com.valvodex.dotapix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.valvodex.dotapix.format.DapFormatData;
import com.valvodex.dotapix.format.DapFormatSave;
import com.valvodex.dotapix.model.DapModelBoard;
import com.valvodex.generic.GenAppUtils;
import com.valvodex.generic.GenGraphicUtils;
import com.valvodex.generic.GenHelpActivity;
import com.valvodex.generic.GenInAppPurchaseManager;
import com.valvodex.generic.GenPuzzleActivity;
import com.valvodex.generic.GenPuzzlesBonusListFragment;
import com.valvodex.generic.GenPuzzlesListFragment;
import com.valvodex.generic.GenSettingsActivity;
import com.valvodex.generic.GenVolumesManager;
import com.valvodex.generic.GenericApplication;
import com.valvodex.generic.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Dot_a_PixApplication extends GenericApplication
{
    @Override
    protected void appInitialize()
    {
        // define actual child classes in parent
        concreteClasses.put(GenPuzzleActivity.class.getName(),          DapPuzzleActivity.class);
        concreteClasses.put(GenSettingsActivity.class.getName(),        DapSettingsActivity.class);
        concreteClasses.put(GenHelpActivity.class.getName(),            DapHelpActivity.class);
        concreteClasses.put(GenPuzzlesListFragment.class.getName(),     DapPuzzlesListFragment.class);
        concreteClasses.put(GenPuzzlesBonusListFragment.class.getName(),DapPuzzlesBonusListFragment.class);

		// Runs after the concreteClasses mappings are put, so any lookup the base initialization
		// makes there finds the game's classes rather than the generic ones.
		super.appInitialize();
        
        // remove the tablet-only volumes setting
        {
            // Uses the same preferences file as firstTimeActions; the key is removed on every
            // initialization, and removing a key that is absent leaves the file unchanged.
            SharedPreferences settings = GenericApplication.getAppContext().getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove("Settings-ShowTabletOnlyVolumes");
            editor.apply();
        }
        
        
        // bring the catalog up to date
        GenInAppPurchaseManager.getSharedManager().synchronizeCatalog();
    }
		
    @Override
    protected void firstTimeActions(Activity activity)
    {
		// reset this setting on first runs
        SharedPreferences settings = GenericApplication.getAppContext().getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the reset is visible before the base first-run actions run.
        editor.putBoolean("Settings-PrecisionCursor", false);
        editor.apply();
        
        super.firstTimeActions(activity);
	}
	
    /**
     * Returns 1.0 for a solved board, otherwise the total number of dots in all saved paths
     * divided by the board's source-dot count; any parse failure gives 0.0. Example: paths of 3
     * and 5 dots on a board with 20 source dots give 8 / 20 = 0.4.
     */
    @Override
    public float calculatePuzzleProgress(String caf, String save)
    {
        // data
        DapFormatData dapData = null;
        DapFormatSave dapSave = null;
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp;
        
            try {
                // One parser is reused for both documents, but each parse gets a fresh handler so
                // puzzle data and save state are kept apart.
                sp = spf.newSAXParser();

                InputSource inputSource = new InputSource( new StringReader(caf) );
                dapData = new DapFormatData();
                sp.parse(inputSource, dapData);
                
                inputSource = new InputSource( new StringReader(save) );
                dapSave = new DapFormatSave();
                sp.parse(inputSource, dapSave);
                
            } catch (Exception e) {
                // Any exception from creating the parser or from either parse, such as malformed
                // XML, yields zero progress instead of propagating.
                return 0.0f;
            }
        }
        DapModelBoard board = new DapModelBoard();
        board.init(dapData, dapSave);
        // Held as float so the later division is floating-point rather than integer division.
        float sourceDotsCount = board.getSourceDotsCount();
        float result = 0.0f;
        // Checked first so a solved puzzle reports exactly 1.0 whatever its saved path dot counts
        // add up to.
        if(board.getIsSolved())
        {
            result = 1.0f;
        }
        else
        {
            for (ArrayList<Integer> pathDots : dapSave.getPaths())
            {
                result += pathDots.size();
            }
            result /= sourceDotsCount;
        }
        return result;
    }
	
	/**
	 * Fills the canvas white, draws each board line in its palette colour, then draws a 1-pixel
	 * black frame last so no line covers it. Puzzle coordinates are multiplied by scaleFactor, and
	 * Y is measured up from the bottom edge.
	 */
	private void drawThumbnail(Canvas canvas, DapModelBoard board, final float scaleFactor, float lineWidth, ArrayList<Integer> colorArray)
    {
        // Right and bottom are width-1 and height-1 so the 1-pixel border stroke lands on the
        // bitmap's last row and column instead of outside it.
        Rect rectCanvas = new Rect(0,0, canvas.getWidth()-1,canvas.getHeight()-1);

        canvas.drawColor(Color.TRANSPARENT);
        {
            // draw surface
            {
                Paint p = new Paint();
                p.setColor(Color.WHITE);
                p.setStyle(Paint.Style.FILL);
                canvas.drawRect(rectCanvas, p);
            }

            // draw path lines
            for (DapModelBoard.DapModelLine line : board.getLines())
            {
                // Null entries in the line list are skipped rather than drawn.
                if(line == null) {
                    continue;
                }

                // Anti-aliasing smooths diagonal lines, which matters at thumbnail sizes of a few
                // dozen pixels.
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                // colorId indexes colorArray, which is built in palette order; an id outside the
                // palette size makes get throw IndexOutOfBoundsException.
                p.setColor(colorArray.get(line.getColorId()));
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(lineWidth);

                // flip by Y because bitmap measures coordinates from top-left
                canvas.drawLine((int)(line.getX1()*scaleFactor), (int)(canvas.getHeight()-line.getY1()*scaleFactor), (int)(line.getX2()*scaleFactor), (int)(canvas.getHeight()-line.getY2()*scaleFactor), p);
            }

            // draw borderline
            Paint p = new Paint();
            p.setColor(Color.BLACK);
            p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(1.0f);
            // Drawn after the white fill and the lines so the frame stays on top.
            canvas.drawRect(rectCanvas, p);
        }
    }
	
	/**
	 * Returns two bitmaps: index 0 is the small thumbnail, 44 dp on its longer side, and index 1
	 * is the large one sized by GenGraphicUtils. Both are drawn from the same parsed board and
	 * palette.
	 */
	@Override
	public Bitmap[] generatePuzzleThumbnails(String caf, String save)
    {
        Bitmap[] thumbnails = new Bitmap[2];
        
        // data
        DapFormatData dapData = null;
        DapFormatSave dapSave = null;
        SAXParserFactory spf = SAXParserFactory.newInstance();
        {
            SAXParser sp;
        
            try {
                sp = spf.newSAXParser();

                InputSource inputSource = new InputSource( new StringReader(caf) );
                dapData = new DapFormatData();
                sp.parse(inputSource, dapData);
                
                inputSource = new InputSource( new StringReader(save) );
                dapSave = new DapFormatSave();
                sp.parse(inputSource, dapSave);
                
            } catch (Exception e) {
                // On any parse failure the array is returned with both entries still null.
                return thumbnails;
            }
        }
        DapModelBoard board = new DapModelBoard();
        board.init(dapData, dapSave);
        
        // custom color array
        ArrayList<Integer> colorArray = new ArrayList<Integer>();
        for (Integer color : dapData.getPalette())
        {
            // ORing in 0xFF000000 forces full alpha, so palette entries stored as plain RGB become
            // opaque ARGB colours.
            colorArray.add((int)(0xFF000000 | color));
        }

        DisplayMetrics metrics = GenAppUtils.getDisplayMetrics();
        {
            // 44 dp converted to pixels, e.g. 88 at density 2.0.
            final int IMG_SIZE  = (int)(44 * metrics.density);
            final float MAX_IMG_SIZE  = 300;
            
            // Used only to derive line width. Example: a 30x20 puzzle at density 2 gives 300 / 30
            // * 2 = 20.
            float scaleFactor = (MAX_IMG_SIZE / Math.max(dapData.getWidth(), dapData.getHeight())) * metrics.density;
            // Maps puzzle units to pixels so the longer side fills IMG_SIZE, e.g. 88 / 30 ≈ 2.93.
            float imageScale = ((float) IMG_SIZE / Math.max(dapData.getWidth(), dapData.getHeight()));
            float lineWidth = Math.min(scaleFactor, metrics.density);
            float lineWidthMin = 0.5f * metrics.density;
            // Clamps the width between 0.5 and 1 density pixels; in the example min(20, 2) = 2 and
            // max(1, 2) = 2.
            lineWidth = Math.max(lineWidthMin, lineWidth);
            
            // compute the image size keeping the puzzle's aspect ratio
            int imageWidth = (dapData.getWidth() >= dapData.getHeight()) ? IMG_SIZE : (int)(dapData.getWidth() * imageScale);
            // The longer side gets IMG_SIZE exactly, and a square puzzle gets it on both sides.
            // For the 30x20 example, the width is 88 and the height is (int)(20 * 2.93) = 58.
            int imageHeight = (dapData.getWidth() <= dapData.getHeight()) ? IMG_SIZE : (int)(dapData.getHeight() * imageScale);
            // match the parity of IMG_SIZE
            imageWidth += (IMG_SIZE - imageWidth) % 2;
            // The scaled side never exceeds IMG_SIZE, so the difference is 0 or more and % 2 adds
            // 0 or 1. For example, 57 becomes 58 next to 88, while 58 stays 58.
            imageHeight += (IMG_SIZE - imageHeight) % 2;

            // Passing the display metrics gives the bitmap the screen's density.
            Bitmap bitmap = Bitmap.createBitmap(metrics, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // Passes imageScale, not scaleFactor, so line positions fit the bitmap's own size.
            drawThumbnail(canvas, board, imageScale, lineWidth, colorArray);
            thumbnails[0] = bitmap;
        }
        
        {   
            // Same computation as the small thumbnail; only IMG_SIZE differs.
            final int IMG_SIZE  = (int)(GenGraphicUtils.getPuzzleLargeThumbnailSize() * metrics.density);
            final float MAX_IMG_SIZE  = 300;
            
            float scaleFactor = (MAX_IMG_SIZE / Math.max(dapData.getWidth(), dapData.getHeight())) * metrics.density;
            float imageScale = ((float) IMG_SIZE / Math.max(dapData.getWidth(), dapData.getHeight()));
            float lineWidth = Math.min(scaleFactor, metrics.density);
            float lineWidthMin = 0.5f * metrics.density;
            lineWidth = Math.max(lineWidthMin, lineWidth);
            
            // compute the image size keeping the puzzle's aspect ratio
            int imageWidth = (dapData.getWidth() >= dapData.getHeight()) ? IMG_SIZE : (int)(dapData.getWidth() * imageScale);
            int imageHeight = (dapData.getWidth() <= dapData.getHeight()) ? IMG_SIZE : (int)(dapData.getHeight() * imageScale);
            // match the parity of IMG_SIZE
            imageWidth += (IMG_SIZE - imageWidth) % 2;
            imageHeight += (IMG_SIZE - imageHeight) % 2;
            
            Bitmap bitmap = Bitmap.createBitmap(metrics, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            drawThumbnail(canvas, board, imageScale, lineWidth, colorArray);
            thumbnails[1] = bitmap;
        }
        return thumbnails;
    }
	
	/**
	 * For each bundled volume, the stored copy is kept unless it is missing, has no puzzles, or
	 * lacks a first puzzle. Otherwise the volume is created if needed, filled from an asset XML
	 * catalog, marked purchased, given computed progress and stored in the family.
	 */
	@Override
    protected void builtinVolumes() throws ParserConfigurationException, IOException, SAXException, XPathExpressionException
    {
        Log.d("PARSING builtinVolumes");
        AssetManager assets = getAssets();
        
        ArrayList<GenVolumesManager.Volume> builtinVolumes = new ArrayList<GenVolumesManager.Volume>();
        
        
        // BUILT-IN VOLUME 1
        final String volumeId1 = "com.valvodex.DotaPix.Vol.1".toLowerCase(Locale.ROOT);
        
        // check if it doesn't exist or doesn't have the puzzles
        GenVolumesManager.Volume volume1 = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId1);
        // The id was lower-cased with Locale.ROOT, so the lookup does not depend on the device's
        // language.
        boolean needToInitBuiltinVolume1 = ((volume1 == null) || (volume1.getPuzzlesCount() == 0));
        // Only reached when the volume exists and has puzzles, so reading index 0 here cannot hit
        // a null volume.
        if(!needToInitBuiltinVolume1)
        {
            // check if has the first puzzle
            needToInitBuiltinVolume1 |= (volume1.getPuzzleAtIndex(0) == null);
        }

        if(needToInitBuiltinVolume1)
        {
            if(volume1 == null) {
                volume1 = GenVolumesManager.getSharedManager().newVolume(volumeId1);
            }
            
            // Replaces the " - " separator with a line break so the name shows on two lines.
            volume1.setName(getResources().getString(R.string.DapInternalVolumeName1).replace(" - ", "\n"));
            volume1.setInfoPuzzlesCount(40);
            // Asset open failures throw IOException outside the try block, so they propagate out
            // of builtinVolumes.
            volume1.setSmallThumbnail(BitmapFactory.decodeStream(assets.open("volumes/images/thumbnail_library_01.png")));
            volume1.setLargeThumbnail(BitmapFactory.decodeStream(assets.open("volumes/images/thumbnail_puzzles_01.png")));
          
            // fill in the Volume with Puzzles from catalog
            InputStream inputStream = assets.open("volumes/Dot-a-Pix_Vol1.xml");

            try
            {   
                // If parsing throws, the volume is neither marked purchased nor passed to
                // updateVolume, but it is still added to builtinVolumes below.
                GenInAppPurchaseManager.volumeParser(inputStream, volume1);
                volume1.setIsPurchased(true);
                Log.d("Vol1 calculateProgress start");
                volume1.calculateProgress();
                Log.d("Vol1 calculateProgress end");
                // add or update the newly parsed Volume
                GenVolumesManager.getSharedManager().getFamily().updateVolume(volume1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Added whether the volume was reused, freshly initialized, or left unparsed after an
        // error.
        builtinVolumes.add(volume1);
      
        
        Log.i("volume %s with %d puzzles, total volumes = %d", volume1.getVolumeId(), volume1.getPuzzles().size(), GenVolumesManager.getSharedManager().getFamily().getVolumes().size());
        
        
        // BUILT-IN VOLUME 2
        final String volumeId2 = "com.valvodex.DotaPix.Vol.2".toLowerCase(Locale.ROOT);
        
        // check if it doesn't exist or doesn't have the puzzles
        GenVolumesManager.Volume volume2 = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId2);
        // Same checks and steps as volume 1, using the second volume's name string and Vol2
        // assets.
        boolean needToInitBuiltinVolume2 = ((volume2 == null) || (volume2.getPuzzlesCount() == 0));
        if(!needToInitBuiltinVolume2)
        {
            // check if has the first puzzle
            needToInitBuiltinVolume2 |= (volume2.getPuzzleAtIndex(0) == null);
        }

        if(needToInitBuiltinVolume2)
        {
            if(volume2 == null) {
                volume2 = GenVolumesManager.getSharedManager().newVolume(volumeId2);
            }
            
            volume2.setName(getResources().getString(R.string.DapInternalVolumeName2).replace(" - ", "\n"));
            volume2.setInfoPuzzlesCount(40);
            volume2.setSmallThumbnail(BitmapFactory.decodeStream(assets.open("volumes/images/thumbnail_library_02.png")));
            volume2.setLargeThumbnail(BitmapFactory.decodeStream(assets.open("volumes/images/thumbnail_puzzles_02.png")));
          
            // fill in the Volume with Puzzles from catalog
            InputStream inputStream = assets.open("volumes/Dot-a-Pix_Vol2.xml");

            try
            {   
                GenInAppPurchaseManager.volumeParser(inputStream, volume2);
                volume2.setIsPurchased(true);
                Log.d("Vol2 calculateProgress start");
                volume2.calculateProgress();
                Log.d("Vol2 calculateProgress end");
                // add or update the newly parsed Volume
                GenVolumesManager.getSharedManager().getFamily().updateVolume(volume2);
            }
            catch (Exception e)
            {
                // As with volume 1, a parse failure only prints the stack trace and leaves the
                // volume unstored.
                e.printStackTrace();
            }
        }
        builtinVolumes.add(volume2);
      
        
        Log.i("volume %s with %d puzzles, total volumes = %d", volume2.getVolumeId(), volume2.getPuzzles().size(), GenVolumesManager.getSharedManager().getFamily().getVolumes().size());
            
            
        // set the number of built-in volumes here
        builtinVolumesCount = 2;
        // builtinVolumesCount is set just before ordering, and the list holds exactly two volumes
        // in bundle order.
        orderBuiltinVolumes(builtinVolumes);
    }
}
