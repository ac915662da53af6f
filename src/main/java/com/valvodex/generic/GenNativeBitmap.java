/*
 * Rasterizes text, basic shapes, radial gradients and asset or drawable images into ARGB_8888
 * bitmaps with Android's Canvas, then hands the raw pixels to native code instead of returning
 * anything. Each public method builds and paints a bitmap of the requested size and passes it to
 * initNativeObject. initNativeObject copies the pixels into a byte array and calls
 * nativeInitBitmapDC with the width, height and bytes. No state is kept between calls. Colors
 * arrive as separate alpha, red, green and blue floats that are multiplied by 255 and truncated,
 * so 0.5 becomes 127.
 */
package com.valvodex.generic;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GenNativeBitmap {
   /**
    * Returns the pixel height of s laid out at width w. It adds the rounded-up absolute
    * font-metrics top, one line height for every line after the first, and 1. For example, top
    * -20.3 gives 21; with a line height of 24 and 3 lines the result is 21 + 48 + 1 = 70. The
    * result depends on tp's current text size, so callers must measure again after changing it.
    */
   public static int textHeight(String s, TextPaint tp, int w) {
      StaticLayout textLayout = StaticLayout.Builder.obtain(s, 0, s.length(), tp, w)
         .setAlignment(Layout.Alignment.ALIGN_NORMAL)
         .setLineSpacing(0, 1)
         .setIncludePad(false)
         .build();
      int line_height = textLayout.getLineBottom(0) - textLayout.getLineTop(0);
      int top_extra = (int)Math.ceil(Math.abs(tp.getFontMetrics().top));
      return top_extra + (textLayout.getLineCount() - 1) * line_height + 1;
   }

   /**
    * Renders s wrapped to width w. h == 0 means the height is unlimited; otherwise the font is
    * shrunk until the text fits in h. The bitmap is as tall as the measured text, which can be
    * less than h.
    */
   public static void createBitmapForText(String s, String f, int fontsize, int align, int w, int h, float a, float r, float g, float b, float ta, float tr, float tg, float tb) {
      int fontsize_min = 1;
      TextPaint tp = new TextPaint();
      tp.setStyle(Paint.Style.FILL_AND_STROKE);

      // 0, -1 and 1 pick center, left and right; any other value keeps the paint's default
      // alignment.
      if (align == 0) {
         tp.setTextAlign(Paint.Align.CENTER);
      } else if (align == -1) {
         tp.setTextAlign(Paint.Align.LEFT);
      } else if (align == 1) {
         tp.setTextAlign(Paint.Align.RIGHT);
      }

      final AssetManager mgr = GenericApplication.getAppContext().getAssets();

      // f is tried first as an asset path, and any failure there is ignored. If no typeface
      // results, f is used as a family name with Typeface.create.
      Typeface tf = null;
      try
      {
         tf = Typeface.createFromAsset(mgr, f);
      }
      catch(Exception ex) { }

      if (tf == null) {
         tf = Typeface.create(f, Typeface.NORMAL);
      }

      tp.setTypeface(tf);
      tp.setTextSize(fontsize);
      tp.setARGB((int)(ta*255), (int)(tr*255), (int)(tg*255), (int)(tb*255));
      tp.setAntiAlias(true);
      int text_height = textHeight(s, tp, w);
      // The loop measures at each size from the requested one down to 2, one step at a time, and
      // stops at the first fit. With h = 40, heights of 46 at 18, 43 at 17 and 40 at 16 stop it at
      // 16. If nothing fits, the paint stays at size 2 with that size's height.
      if (0 != h && h < text_height) {
         text_height = h;
         for (; fontsize > fontsize_min; --fontsize) {
            tp.setTextSize(fontsize);
            text_height = textHeight(s, tp, w);
            if (text_height <= h) {
               break;
            }
         }
      }
      // The layout is built again with the paint's final size so the drawn lines match the height
      // chosen above.
      StaticLayout textLayout = StaticLayout.Builder.obtain(s, 0, s.length(), tp, w)
         .setAlignment(Layout.Alignment.ALIGN_NORMAL)
         .setLineSpacing(0, 1)
         .setIncludePad(false)
         .build();
      int line_height = textLayout.getLineBottom(0) - textLayout.getLineTop(0);
      int top_extra = (int)Math.ceil(Math.abs(tp.getFontMetrics().top));

      Bitmap resImage = Bitmap.createBitmap(w, text_height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resImage);
      if (a > 0) {
         Paint bp = new Paint();
         bp.setStyle(Paint.Style.FILL);
         bp.setARGB((int)(a*255), (int)(r*255), (int)(g*255), (int)(b*255));
         bp.setAntiAlias(true);

         RectF rect = new RectF(0, 0, w, text_height);
         canvas.drawRect(rect, bp);
      }

      // This moves the canvas to the x anchor used by the paint alignment: 0 for left, w for
      // right, w/2 for center. With w = 200 and centered text, the anchor is 100.
      int tx = align == -1 ? 0 : align == 1 ? w : w/2;
      // Shifts the layout vertically by the font's top extent minus one line height. With
      // top_extra 21 and line_height 24, it moves up 3 pixels.
      int ty = top_extra - line_height;
      canvas.translate(tx, ty);
      textLayout.draw(canvas);
      initNativeObject(resImage);
   }

   /**
    * The text is centered horizontally through Paint.Align.CENTER at half the width. The baseline
    * is placed half the text-bounds height below the vertical center. With h = 64 and a bounds
    * height of 30, the baseline is at y = 47.
    */
   public static void createBitmapCharCenteredInRectFillStroke(String c, String f, int w, int h, float a, float r, float g, float b, float ta, float tr, float tg, float tb, int fontsize) {
      Bitmap resImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resImage);
      if (a > 0) {
         Paint bp = new Paint();
         bp.setStyle(Paint.Style.FILL);
         bp.setARGB((int)(a*255), (int)(r*255), (int)(g*255), (int)(b*255));
         bp.setAntiAlias(true);

         RectF rect = new RectF(0, 0, w, h);
         canvas.drawRect(rect, bp);
      }

      Paint tp = new Paint();
      tp.setStyle(Paint.Style.FILL_AND_STROKE);
      tp.setTextAlign(Paint.Align.CENTER);

      final AssetManager mgr = GenericApplication.getAppContext().getAssets();
      Typeface tf = Typeface.createFromAsset(mgr, f);

      tp.setTypeface(tf);
      tp.setTextSize(fontsize);
      tp.setARGB((int)(ta*255), (int)(tr*255), (int)(tg*255), (int)(tb*255));
      tp.setAntiAlias(true);

      Rect bounds = new Rect();
      tp.getTextBounds(c, 0, c.length(), bounds);
      int x = (canvas.getWidth() / 2);
      int y = (canvas.getHeight() / 2) + (bounds.height() / 2);

      canvas.drawText(c, x, y, tp);
      initNativeObject(resImage);
   }

   /**
    * The fill is inset by sw on every side and its corner radii shrink by sw. The stroke is drawn
    * afterwards, on top, along the full bitmap edge, so half its width lies outside the bitmap.
    * With w = 100 and sw = 4, the fill spans 4 to 96.
    */
   public static void createRoundedRectBitmapFillStroke(float rx, float ry, int w, int h, float fa, float fr, float fg, float fb, float sa, float sr, float sg, float sb, float sw) {
      Bitmap resImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resImage);
      if (fa > 0) {
         Paint fp = new Paint();
         fp.setStyle(Paint.Style.FILL);
         fp.setARGB((int)(fa*255), (int)(fr*255), (int)(fg*255), (int)(fb*255));
         fp.setAntiAlias(true);
         RectF rect = new RectF(sw, sw, w-sw, h-sw);
         canvas.drawRoundRect(rect, rx-sw, ry-sw, fp);
      }
      if (sa > 0) {
         Paint sp = new Paint();
         sp.setStyle(Paint.Style.STROKE);
         sp.setStrokeWidth(sw);
         sp.setARGB((int)(sa*255), (int)(sr*255), (int)(sg*255), (int)(sb*255));
         sp.setAntiAlias(true);
         RectF rect = new RectF(0, 0, w, h);
         canvas.drawRoundRect(rect, rx, ry, sp);
      }
      initNativeObject(resImage);
   }

   /**
    * Unlike the method above, the fill covers the whole bitmap. The stroke rectangle is inset by
    * half the stroke width, so the stroke stays inside the bitmap. With sw = 4, it runs from 2 to
    * w - 2.
    */
   public static void createRoundedRectBitmapFillStrokeAlt(float rx, float ry, int w, int h, float fa, float fr, float fg, float fb, float sa, float sr, float sg, float sb, float sw) {
      Bitmap resImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resImage);
      if (fa > 0) {
         Paint fp = new Paint();
         fp.setStyle(Paint.Style.FILL);
         fp.setARGB((int)(fa*255), (int)(fr*255), (int)(fg*255), (int)(fb*255));
         fp.setAntiAlias(true);
         RectF rect = new RectF(0, 0, w, h);
         canvas.drawRoundRect(rect, rx, ry, fp);
      }
      if (sa > 0) {
         Paint sp = new Paint();
         sp.setStyle(Paint.Style.STROKE);
         sp.setStrokeWidth(sw);
         sp.setARGB((int)(sa*255), (int)(sr*255), (int)(sg*255), (int)(sb*255));
         sp.setAntiAlias(true);
         RectF rect = new RectF(sw/2, sw/2, w-sw/2, h-sw/2);
         canvas.drawRoundRect(rect, rx, ry, sp);
      }
      initNativeObject(resImage);
   }

   /**
    * extractAlpha keeps only the image's alpha, and drawing it with a colored paint fills every
    * pixel with tint weighted by that alpha, so only the shape survives. The source density is
    * copied. Any failure is swallowed, and then nothing reaches native code.
    */
   public static void createBitmapFromTintedAssetsImage(String res, int tint) {
      final AssetManager mgr = GenericApplication.getAppContext().getAssets();
      try (InputStream stream = mgr.open(res)) {
         Bitmap bm = BitmapFactory.decodeStream(stream);
         Bitmap resImage = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
         resImage.setDensity(bm.getDensity());
         Canvas canvas = new Canvas(resImage);

         Paint bp = new Paint();
         bp.setColor(tint);
         canvas.drawBitmap(bm.extractAlpha(), 0, 0, bp);
         initNativeObject(resImage);
      }
      catch (Exception e) {

      }
   }

   /**
    * The center uses integer division, so w = 15 puts it at x = 7. The stroke is centered on
    * radius r, so half its width extends beyond the fill.
    */
   public static void createCircleBitmapFillStroke(float r, int w, int h, float fa, float fr, float fg, float fb, float sa, float sr, float sg, float sb, float sw) {
      Bitmap resImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resImage);
      if (fa > 0) {
         Paint fp = new Paint();
         fp.setStyle(Paint.Style.FILL);
         fp.setARGB((int)(fa*255), (int)(fr*255), (int)(fg*255), (int)(fb*255));
         fp.setAntiAlias(true);
         canvas.drawCircle(w/2, h/2, r, fp);
      }
      if (sa > 0) {
         Paint sp = new Paint();
         sp.setStyle(Paint.Style.STROKE);
         sp.setStrokeWidth(sw);
         sp.setARGB((int)(sa*255), (int)(sr*255), (int)(sg*255), (int)(sb*255));
         sp.setAntiAlias(true);
         canvas.drawCircle(w/2, h/2, r, sp);
      }
      initNativeObject(resImage);
   }

   /**
    * Traces a five-pointed star on a circle whose radius is half the width, starting at the top.
    * Each vertex advances 4π/5 (144°), which joins every second point. For i = 1, x = cx + cx·sin
    * 144° ≈ cx + 0.588·cx. Only four lineTo calls are needed because close returns to the start.
    * Height only shifts the center.
    */
   public static void createStarBitmapFillStroke(int w, int h, float fa, float fr, float fg, float fb) {
      Bitmap resImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resImage);
      if (fa > 0) {
         Paint fp = new Paint();
         fp.setStyle(Paint.Style.FILL);
         fp.setARGB((int)(fa*255), (int)(fr*255), (int)(fg*255), (int)(fb*255));
         fp.setAntiAlias(true);

         Path path = new Path();
         double cx = w / 2.0;
         double cy = h / 2.0;
         path.moveTo((float)cx, (float)(cy + -1 * cx));
         for (int i = 1; i < 5; ++i) {
            double pi = Math.PI;
            path.lineTo((float)(cx + cx * Math.sin(i * 4 * pi / 5)), (float)(cy + -1 * cx * Math.cos(i * 4 * pi / 5)));
         }
         path.close();

         canvas.drawPath(path, fp);
      }
      initNativeObject(resImage);
   }

   /**
    * Both endpoints are offset by sw on each axis, so (0,0)-(10,0) with sw = 2 draws (2,2)-(12,2).
    * The Alt variant below uses the coordinates unchanged.
    */
   public static void createLineBitmapStroke(int w, int h, float fx1, float fy1, float fx2, float fy2, float sw, float sa, float sr, float sg, float sb) {
      Bitmap resImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resImage);
      if (sa > 0) {
         Paint sp = new Paint();
         sp.setStyle(Paint.Style.STROKE);
         sp.setARGB((int)(sa*255), (int)(sr*255), (int)(sg*255), (int)(sb*255));
         sp.setAntiAlias(true);
         sp.setStrokeWidth(sw);

         Path path = new Path();
         path.moveTo(fx1 + sw, fy1 + sw);
         path.lineTo(fx2 + sw, fy2 + sw);
         path.close();

         canvas.drawPath(path, sp);
      }
      initNativeObject(resImage);
   }

   public static void createLineBitmapStrokeAlt(int w, int h, float fx1, float fy1, float fx2, float fy2, float sw, float sa, float sr, float sg, float sb) {
      Bitmap resImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resImage);
      if (sa > 0) {
         Paint sp = new Paint();
         sp.setStyle(Paint.Style.STROKE);
         sp.setARGB((int)(sa*255), (int)(sr*255), (int)(sg*255), (int)(sb*255));
         sp.setAntiAlias(true);
         sp.setStrokeWidth(sw);

         Path path = new Path();
         path.moveTo(fx1, fy1);
         path.lineTo(fx2, fy2);
         path.close();

         canvas.drawPath(path, sp);
      }
      initNativeObject(resImage);
   }

   /**
    * When mid is strictly between 0 and 1, c1 stays solid out to mid·r and then blends to c2 at
    * the edge. Otherwise the blend runs from c1 at the center straight to c2. With r = 50 and mid
    * = 0.4, the color is solid c1 out to 20 pixels.
    */
   public static void createCircleBitmapGradient(float r, int w, int h, float a1, float r1, float g1, float b1, float a2, float r2, float g2, float b2, float mid) {
      Bitmap resImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resImage);
      int c1 = Color.argb((int)(a1*255), (int)(r1*255), (int)(g1*255), (int)(b1*255));
      int c2 = Color.argb((int)(a2*255), (int)(r2*255), (int)(g2*255), (int)(b2*255));
      Shader shader;
      if (mid > 0 && mid < 1) {
         shader = new RadialGradient(w/2, h/2, r, new int [] { c1, c1, c2 }, new float [] { 0, mid, 1 }, Shader.TileMode.CLAMP);
      }
      else {
         shader = new RadialGradient(w/2, h/2, r, c1, c2, Shader.TileMode.CLAMP);
      }
      Paint p = new Paint();
      p.setDither(true);
      p.setAntiAlias(true);
      p.setShader(shader);
      canvas.drawCircle(w/2, h/2, r, p);
      initNativeObject(resImage);
   }

   /**
    * drawLines reads groups of four floats as segments, so this draws the two diagonals through
    * the center. Each arm reaches size pixels along both axes.
    */
   public static void createXBitmapStroke(float size, int w, int h, float sa, float sr, float sg, float sb, float sw) {
      Bitmap resImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(resImage);
      if (sa > 0) {
         Paint sp = new Paint();
         sp.setStyle(Paint.Style.STROKE);
         sp.setStrokeWidth(sw);
         sp.setARGB((int)(sa*255), (int)(sr*255), (int)(sg*255), (int)(sb*255));
         sp.setAntiAlias(true);

         PointF pos = new PointF(w/2, h/2);
         float[] points = {
            pos.x - size, pos.y - size,
            pos.x + size, pos.y + size,
            pos.x - size, pos.y + size,
            pos.x + size, pos.y - size
         };
         canvas.drawLines(points, sp);
      }
      initNativeObject(resImage);
   }

   /**
    * res is first looked up as a drawable name in the app's package. An id of 0 means no match,
    * and res is then opened as an asset path. If both fail, resImage is null and initNativeObject
    * returns without a native call. white recolors the image to white through its alpha, as the
    * tint method does.
    */
   public static void createDrawableBitmap(String res, boolean white) {
      Bitmap resImage = null;
      int resId = GenericApplication.getAppResources().getIdentifier(res, "drawable", GenericApplication.getAppContext().getPackageName());
      if (resId != 0) {
         resImage = BitmapFactory.decodeResource(GenericApplication.getAppResources(), resId);
      }
      else {
         final AssetManager mgr = GenericApplication.getAppContext().getAssets();
         try (InputStream stream = mgr.open(res)) {
            resImage = BitmapFactory.decodeStream(stream);
         }
         catch (Exception ex) {
            resImage = null;
         }
      }

      if (resImage != null && white) {
         Bitmap bm = resImage;
         resImage = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
         resImage.setDensity(bm.getDensity());
         Canvas canvas = new Canvas(resImage);

         Paint bp = new Paint();
         bp.setColor(Color.WHITE);
         canvas.drawBitmap(bm.extractAlpha(), 0, 0, bp);
      }

      initNativeObject(resImage);
   }

   private static void initNativeObject(Bitmap bmp) {
      byte[] pixels = getPixels(bmp);
      if (pixels == null) {
         return;
      }

      nativeInitBitmapDC(bmp.getWidth(), bmp.getHeight(), pixels);
   }

   /**
    * Allocates 4 bytes per pixel, as ARGB_8888 needs, so a 10×10 bitmap gives 400 bytes. Returns
    * null for a null bitmap so the caller can skip the native call.
    */
   private static byte[] getPixels(Bitmap bmp) {
      if (null != bmp) {
         byte[] pixels = new byte[bmp.getWidth() * bmp.getHeight() * 4];
         ByteBuffer buf = ByteBuffer.wrap(pixels);
         buf.order(ByteOrder.nativeOrder());
         bmp.copyPixelsToBuffer(buf);
         return pixels;
      }
      return null;
   }

   private native static void nativeInitBitmapDC(int width, int height, byte[] pixels);
}
