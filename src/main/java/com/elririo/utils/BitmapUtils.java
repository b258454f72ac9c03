package com.elririo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.elririo.model.Message;
import com.elririo.model.MessageType;
import com.elririo.model.store.Offer;
import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility functions for processing Bitmap objects.
 */
public class BitmapUtils {
    /**
     * Counts are only ever used together in a debug log; the difference between them shows bitmaps
     * created here but not yet passed through recycleBitmap.
     */
    private static AtomicInteger allocationCount = new AtomicInteger();
    private static AtomicInteger deallocationCount = new AtomicInteger();
    
	/** 
	 * Creates a modifiable Bitmap of the desired width and height with the desired bitmap config.
	 * 
	 * @param width Width of the desired Bitmap.
	 * @param height Height of the desired Bitmap.
	 * @param config Config of the desired Bitmap.
	 * @return A modifiable Bitmap with the desired factors.
	 */
	public static Bitmap allocateBitmap(int width, int height, Bitmap.Config config) {
	    Bitmap bitmap = null;
	    try {
	        bitmap = Bitmap.createBitmap(width, height, config);
	    } catch (OutOfMemoryError e) {
            Log.e("Memory Usage", "Out of Memory Error when allocating bitmap: " + e.getLocalizedMessage());
	    }
	    if (bitmap != null) {
	        trackAllocation();
	    }
		return bitmap;
	}
	
	/**
	 * Loads the Bitmap located at a specific Uri and decodes it into a Bitmap.
	 * 
	 * @param cr ContentResolver used to locate the file.
	 * @param uri Uri of the file to decode.
	 * @return The decoded Bitmap.
	 * @throws IOException In the case that a Bitmap could not be loaded from the given Uri.
	 */
	public static Bitmap decodeBitmap(ContentResolver cr, Uri uri) throws IOException {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
        } catch (OutOfMemoryError e) {
            Log.e("Memory Usage", "Out of Memory Error when allocating bitmap: " + e.getLocalizedMessage());
        }
        if (bitmap != null) {
            trackAllocation();
        }
        return bitmap;
	}
	
	/**
	 * Decodes a byte array into a Bitmap and samples it down to the current device's screen size.
	 * 
	 * @param context Context of the current Activity.
	 * @param bytes Bytes of the image to sample.
	 * @return A bitmap at the proper scale for the current device.
	 */
	public static Bitmap decodeBytesForDisplay(Context context, byte[] bytes) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// Width and height order does not matter here, because the sampling compares long side to
		// long side and short side to short side.
		return decodeSampledBytes(bytes, display.getWidth(), display.getHeight());
	}
	
	/**
	 * Always decodes at full size: inSampleSize is forced to 1, so the bounds pass only fills
	 * outWidth and outHeight before the options helper runs.
	 */
	public static Bitmap decodeResourceSampled(Resources res, int resId) {
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resId, options);
	    options.inJustDecodeBounds = false;
	    options.inSampleSize = 1;

        // Must run after inJustDecodeBounds is cleared so the helper sees the options of the real
        // decode.
        BitmapOptionsHelper.prepareOptions(options);
        
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
	    if (bitmap != null) {
	        trackAllocation();
	    }
        return bitmap;
	}
	
	/**
	 * Converts a given Bitmap to grayscale and returns the result.
	 * 
	 * @param bitmapResult Input Bitmap to convert to grayscale.
	 * @return Bitmap converted to grayscale.
	 */
	public static Bitmap toGrayscale(Bitmap bitmapResult)
	{
	    int width, height;
	    height = bitmapResult.getHeight();
	    width = bitmapResult.getWidth();    

	    
	    Bitmap tmpBitmap = allocateBitmap(width, height, Bitmap.Config.RGB_565);
	    Bitmap bmpGrayscale = null;
	    if (tmpBitmap != null) {
    	    Canvas c = new Canvas(tmpBitmap);
    	    Paint paint = new Paint();
    	    ColorMatrix cm = new ColorMatrix();

    	    // Scale colors
    	    cm.set(new float[] { .3f, 0, 0, 0, 0, 0, .3f, 0, 0, 0, 0, 0, .3f, 0,
    	        0, 0, 0, 0, 1, 0 });

    	    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
    	    paint.setColorFilter(f);
    	    // Draws at the origin without scaling, so the output has the same size as the input.
    	    c.drawBitmap(bitmapResult, 0, 0, paint);

    	    bmpGrayscale = allocateBitmap(bitmapResult.getWidth(), bitmapResult.getHeight(), Bitmap.Config.RGB_565);
    	    if (bmpGrayscale != null) {
        	    c = new Canvas(bmpGrayscale);
        	    
        	    paint = new Paint();
        	    cm = new ColorMatrix();
        	    cm.setSaturation(0);
        	    
        	    f = new ColorMatrixColorFilter(cm);
        	    paint.setColorFilter(f);
        	    // Draw the scaled copy without saturation
        	    c.drawBitmap(tmpBitmap, 0, 0, paint);
    	    }
    	    // Recycled even when the second allocation failed, so the intermediate bitmap never
    	    // outlives this call.
    	    recycleBitmap(tmpBitmap);
	    }
	    
	    return bmpGrayscale;
	}
	
	/**
	 * Rounds the corners of a Bitmap and returns the rounded bitmap.
	 * 
	 * @param bmp Bitmap to round the corners of. 
	 * @param roundPixels Number of pixels to go inward from the corner before changing.
	 * @return The rounded bitmap.
	 */
	public static Bitmap roundCorners(Bitmap bmp, int roundPixels)
	{
	  if (bmp == null) {
	      return null;
	  }
	  Bitmap roundedBitmap = allocateBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

	  if (roundedBitmap != null) {
	      Canvas canvas = new Canvas(roundedBitmap);
    	    int color = 0xFF424242;
    	    Paint paint = new Paint();
    	    Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
    	    RectF rectF = new RectF(rect);
    	    float roundPx = roundPixels;

    	    paint.setAntiAlias(true);
    	    // Clears to transparent so that only the rounded shape gets non-zero alpha, which
    	    // SRC_IN then keeps.
    	    canvas.drawARGB(0, 0, 0, 0);
    	    paint.setColor(color);
    	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

    	    // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the
    	    // corners stay transparent. The opaque fill colour only matters for its alpha.
    	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    	    canvas.drawBitmap(bmp, rect, rect, paint);
	  }

	  return roundedBitmap;
	}
	
	/**
	 * Creates a Bitmap whose width and height extends on any side by (width or height / divisor)
	 * in order to add a bit of padding.
	 * 
	 * @param bmp Bitmap to pad.
	 * @param color Color of the padding that will be added.
	 * @param divisor Padding = Max of bitmap width or Height divided by divisor.
	 * @return A padded bitmap.
	 */
	private static Bitmap createPaddedBitmap(Bitmap bmp, int color, int divisor) {
	    // Padding is the same percentage of the largest side appended to the sides of the image
	    int maxSide = bmp.getWidth() > bmp.getHeight() ? bmp.getWidth() : bmp.getHeight();
	    // Integer division, so a side below the divisor gives zero padding. For example, 250
	    // divided by 8 gives 31, making a 250 by 200 image 312 by 262. A divisor of zero throws
	    // ArithmeticException.
	    int padding = maxSide / divisor;

	    // Create a Bitmap with the new dimensions
	    Bitmap resultBitmap = allocateBitmap(bmp.getWidth() + (2 * padding), bmp.getHeight() + (2 * padding), Bitmap.Config.ARGB_8888);
	    if (resultBitmap != null) {
    	    Canvas canvas = new Canvas(resultBitmap);
    	    
    	    Paint paint = new Paint();
    	    
    	    paint.setAntiAlias(true);
    	    canvas.drawARGB(0, 0, 0, 0);
    	    
    	    // Fill the new bitmap with the correct color
    	    paint.setColor(color);
    	    canvas.drawRect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), paint);
    	    // Draw the original bitmap centered in the new bitmap
    	    canvas.drawBitmap(bmp, null, new Rect(padding, padding, bmp.getWidth() + padding, bmp.getHeight() + padding), paint);
	    }
	    
	    return resultBitmap;
	}
	
	/**
	 * Draws a rectangle border with rounded corners around the existing Bitmap, leaving space for the border.
	 * 
	 * @param bmp Bitmap to add the border to.
	 * @param color Color of the border.
	 * @param border Thickness of the border in pixels.
	 * @param radius Radius of the rounded corners.
	 * @return Resulting Bitmap with the border added.
	 */
	public static Bitmap addRoundedBorder(Bitmap bmp, int color, int border, int radius) {
	    Bitmap resultBitmap = allocateBitmap(bmp.getWidth() + (2 * border), bmp.getHeight() + (2 * border), Bitmap.Config.ARGB_8888);    
	    if (resultBitmap != null) {
    	    Canvas canvas = new Canvas(resultBitmap);
    	    
    	    Paint paint = new Paint();
    	    
    	    paint.setAntiAlias(true);
    	    canvas.drawARGB(0, 0, 0, 0);
    	    
    	    // Fill the new bitmap with the correct color
    	    paint.setColor(color);
    	    canvas.drawRoundRect(new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), radius, radius, paint);
    	    
    	    // Draw the original bitmap centered in the new bitmap
    	    Rect drawRect = new Rect(border, border, bmp.getWidth() + border, bmp.getHeight() + border);
    	    // A temporary copy that is recycled right after drawing. If its allocation fails it is
    	    // null, and drawBitmap would then be given null.
    	    Bitmap roundedBmp = roundCorners(bmp, radius);
    	    canvas.drawBitmap(roundedBmp, null, drawRect, paint);
    	    recycleBitmap(roundedBmp);
	    }
	    return resultBitmap;
	}
	
	/**
	 * Similar to Bitmap.createBitmap with the same arguments except it returns null when out of memory.
	 * 
	 * @param source The bitmap we are subsetting
	 * @param x The x coordinate of the first pixel in source
	 * @param y The y coordinate of the first pixel in source
	 * @param width The number of pixels in each row
	 * @param height The number of rows
	 * @param m Optional matrix to be applied to the pixels
	 * @param filter true if the source should be filtered.
	 *   Only applies if the matrix contains more than just
	 *   translation.
	 *   
	 * @return A bitmap that represents the specified subset of source.
	 */
	public static Bitmap cropBitmap(Bitmap source, int x, int y, int width,
	        int height, Matrix m, boolean filter) {
	    Bitmap resultBitmap = null;
	    try {
	        resultBitmap = Bitmap.createBitmap(source, x, y, width, height, m, filter);
	    } catch (OutOfMemoryError e) {
            Log.e("Memory Usage", "Out of Memory Error when allocating bitmap: " + e.getLocalizedMessage());
	    }
	    
	    if (resultBitmap != null) {
	        trackAllocation();
	    }
	    return resultBitmap;
	}
	
	/**
	 * Picks a power-agnostic inSampleSize so that the decoded image fits the requested box,
	 * whatever the orientation. The ratio of each side is taken and the larger one is used as
	 * depth.
	 */
	public static Bitmap decodeSampledBytes(byte[] bytes, int reqWidth, int reqHeight) {
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	    options.inJustDecodeBounds = false;

	    // Calculate inSampleSize
	    int w = options.outWidth;
	    int h = options.outHeight;
	    
	    int longSide = Math.max(h, w);
	    int shortSide = Math.min(h, w);
	    
	    int maxTargetLongSide = Math.max(reqWidth, reqHeight);
	    int maxTargetShortSide = Math.min(reqWidth, reqHeight);
	    
	    // For example, a 4000 by 3000 image with a 1080 by 1920 target gives max(4000/1920,
	    // 3000/1080), which is about 2.78.
	    float depth = Math.max((float) longSide/ (float) maxTargetLongSide, (float) shortSide / (float) maxTargetShortSide);
	  
	    int DOWNSCALE_THRESHOLD = 100;
	    // Images with a long side of 100 pixels or less, or ones already within the target, are
	    // decoded at full size.
	    if (longSide > DOWNSCALE_THRESHOLD && depth > 1) {
	        int startSampleSize = (int) Math.floor(depth);
	        
	        int analLongSide = longSide / startSampleSize;
	        
	        // The leftover overshoot after sampling by the floored size. In the example, sampling
	        // by 2 leaves max(4000/3840, 3000/2160), which is about 1.39, so the size is rounded
	        // up to 3.
	        float badness = Math.max((float) longSide / (float) (maxTargetLongSide * startSampleSize), (float) shortSide / (float) (maxTargetShortSide * startSampleSize));
	        
	        // Sample further if the floored sample size still leaves the image well above the target
	        if (analLongSide > DOWNSCALE_THRESHOLD && badness >= 1.3f) {
	            options.inSampleSize = (int) Math.ceil(depth);
	        }
	        else {
	            options.inSampleSize = startSampleSize;
	        }
	    }
	    else {
	        options.inSampleSize = 1;
	    }

	    return decodeBytesWithOptions(bytes, 0, bytes.length, options);
	}
	
	/**
	 * With null options, decodes at full size after a bounds pass. On running out of memory,
	 * retries once at double the sample size; a second failure returns null.
	 */
	public static Bitmap decodeBytesWithOptions(byte[] bytes, int offset, int length, BitmapFactory.Options options) {
	    if (options == null) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, offset, length, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
	    }
	    
	    Bitmap resultBitmap = null;
	    try {
            BitmapOptionsHelper.prepareOptions(options);
	        resultBitmap = BitmapFactory.decodeByteArray(bytes, offset, length, options);
            
        } catch (OutOfMemoryError e) {
            // Values below 1 act as 1 in BitmapFactory, so doubling them would not shrink
            // anything; they jump straight to 2.
            if (options.inSampleSize >= 1) {
                options.inSampleSize *= 2;
            }
            else {
                options.inSampleSize = 2;
            }
            try {
                BitmapOptionsHelper.prepareOptions(options);
                resultBitmap = BitmapFactory.decodeByteArray(bytes, offset, length, options);
                // Logged only after the retry returns, so a second failure reaches just the local
                // log and not tracking.
                TrackingManager.logException("Memory Usage", "Bitmap downscaled because of out of memory error.", e);
            }
            catch (OutOfMemoryError e2) {
                Log.e("Memory Usage", "Out of Memory Error when allocating bitmap: " + e2.getLocalizedMessage());
            }
        }     
	    
        if (resultBitmap != null) {
            trackAllocation();
        }
        
        return resultBitmap;
	}
	
	/**
	 * For content and loyalty messages this returns an image URL, or an empty string when there is
	 * no content, rather than text. For other message types it returns null.
	 */
	public static String getMessageText(Message message) {
	    String result = null;
	    if (message.getType() == MessageType.Content || message.getType() == MessageType.LoyaltyPlan) {
	        result = message.getContent() != null ? message.getContent().getFirstImageUrl() : "";
	    }
	    else if (message.getType() == MessageType.Offer || message.getType() == MessageType.TicketTransfer) {
	        // A TicketTransfer message is assumed to carry an order; a null order throws
	        // NullPointerException.
	        result = getOfferLabel(message.getType() == MessageType.Offer ? message.getOffer() : message.getOrder().getOffer());
	    }
	    
	    return result;
	}
	
	/**
	 * Same fallback chain as getOfferLabel, but with URL before brand. Returns null when every
	 * field is blank.
	 */
	public static String getOfferName(Offer offer) {
	    String result = null;
	    
	    if (offer != null) {
	        if (TextHelper.isNotBlank(offer.getUrl())) {
	            result = offer.getUrl();
	        }
	        else if (TextHelper.isNotBlank(offer.getBrand())) {
	            result = offer.getBrand();
	        }
	        else if (TextHelper.isNotBlank(offer.getDetails())) {
	            result = offer.getDetails();
	        }
	        else if (offer.getProvider() != null && TextHelper.isNotBlank(offer.getProvider().getDisplayName())) {
	            result = offer.getProvider().getDisplayName();
	        }
	        else if (offer.getProvider() != null && TextHelper.isNotBlank(offer.getProvider().getName())) {
	            result = offer.getProvider().getName();
	        }
	    }
	    
	    return result;
	}
	
	/**
	 * Returns an empty string for a null order. Gift cards and cash vouchers use the customer
	 * name, which may be null; other types use the offer label.
	 */
	public static String getOrderTitle(Order order) {
	    String title = "";
	    if (order != null) {
            Offer offer = order != null ? order.getOffer() : null;

            WalletItemType type = order.getItemType();
            String name = order.getCustomerName();
            
            title = (type == WalletItemType.GiftCard || type == WalletItemType.CashVoucher) ? order.getCustomerName() 
                    : getOfferLabel(offer);
	    }
	    return title;
	}
	
	public static String getFacebookPictureUrl(String facebookUserId) {
	    return buildFacebookPictureUrl(facebookUserId, null);
	}
	
	public static String buildSharedUrl(String sharedUrl, int messageId) {
	    // Only sharedUrl is URL-encoded; the image server base and message id are used as is.
	    String base = AppStateManager.getInstance().getImageServer() + "/s/" + messageId + "?src=";
	    String encoded;
        try {
            encoded = URLEncoder.encode(sharedUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this fallback is not expected to run.
            encoded = sharedUrl;
        }
        base += encoded;
        return base;
	}
	
	/**
	 * Returns null for a blank id. Type is appended without encoding.
	 */
	public static String buildFacebookPictureUrl(String facebookUserId, String type) {
        String result = null;
        if (TextHelper.isBlank(facebookUserId)) {
            return result;
        }
        result = "http://graph.facebook.com/" + facebookUserId + "/picture";
        if (TextHelper.isNotBlank(type)) {
            String widthQueryString = "type=" + type;
            result = result + "?" + widthQueryString;
        }
        return result;
	}
	
	/**
	 * Parameters are appended only when both lists are non-null and of equal size. Values are not
	 * encoded, a trailing "&" is left, and "?" is added even for empty lists. A URL that already
	 * has a query would gain a second "?".
	 */
	public static String appendQueryParams(String url, List<String> labels, List<String> queryParams) {
        String result = url;
        
        // If there are name value pairs of query strings, append them to the url
        if (labels != null && queryParams != null && labels.size() == queryParams.size()) {
            result += "?";
            for (int i = 0; i < labels.size(); i++) {
                result += labels.get(i) + "=" + queryParams.get(i) + "&";
            }
        }
        return result;
	}
	
	private static void trackAllocation() {
	    int numAllocated = allocationCount.incrementAndGet();
	    if (SettingsManager.getInstance().isImageMemoryLogEnabled()) {
	        // Logs once every 25 allocations (the 24th, 49th, and so on) when image memory logging
	        // is on. The counts are read again here, so they may already include other threads.
	        if (numAllocated % 25 == 24) {
	            TrackingManager.logMessage("Image Memory Debug", allocationCount.get() + " allocations, " + deallocationCount.get() + " deallocations, " + (allocationCount.get() - deallocationCount.get()) + " difference");
	        }
	    }
	}

    /**
     * Returns null for a null input or when memory runs out. The result may be a new bitmap with
     * swapped dimensions for 90 or 270 degrees.
     */
    public static Bitmap rotateBitmap(Bitmap b, int rotation) {
        if (b == null) {
            return null;
        }
        int width = b.getWidth();
        int height = b.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return BitmapUtils.cropBitmap(b, 0, 0, width, height, matrix, true);
    }
    
    /**
     * Recycling is idempotent here, and null is ignored. Callers must not draw the bitmap
     * afterwards.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
	
	/**
	 * A colour frame with an opaque white centre the size of bmp. The pixels of bmp itself are
	 * never drawn; this is used for the back cards of a stack.
	 */
	private static Bitmap createOutlinedBitmap(Bitmap bmp, int color, int divisor) {
        // Padding is the same percentage of the largest side appended to the sides of the image
        int maxSide = bmp.getWidth() > bmp.getHeight() ? bmp.getWidth() : bmp.getHeight();
        int padding = maxSide / divisor;

        // Create a Bitmap with the new dimensions
        Bitmap resultBitmap = allocateBitmap(bmp.getWidth() + (2 * padding), bmp.getHeight() + (2 * padding), Bitmap.Config.ARGB_8888);
        if (resultBitmap != null) {
            Canvas canvas = new Canvas(resultBitmap);
            
            Paint paint = new Paint();
            
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            
            // Fill the new bitmap with the correct color
            paint.setColor(color);
            canvas.drawRect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), paint);
            // Draw a white rectangle where the original bitmap would be
            paint = new Paint();
            

            // Clears the whole canvas, including the colour fill drawn just before, so the result
            // has a transparent frame around the white rectangle.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(android.graphics.Color.WHITE);
            
            canvas.drawRect(padding, padding, bmp.getWidth() + padding, bmp.getHeight() + padding, paint);
        }
        
        return resultBitmap;
    }
	
	/**
	 * Draws numCards cards, each offset by padding times 3. The first, padded image sits at the
	 * bottom-left front, and outlined cards step up and to the right. For example, padding 10 and
	 * 3 cards makes the canvas grow by 10 times (2·3+2), which is 80 pixels per side. A numCards
	 * below 1 leaves no cards drawn. A failed card allocation leaves a null entry.
	 */
	public static Bitmap createStackedBitmap(Bitmap bmp, int color, int divisor, int numCards) {
        int maxSide = bmp.getWidth() > bmp.getHeight() ? bmp.getWidth() : bmp.getHeight();
        int padding = maxSide / divisor;

        int offset = 3;
        int borderPadding = padding * ((numCards - 1) * offset + 2);
        Bitmap resultBitmap = allocateBitmap(bmp.getWidth() + borderPadding, bmp.getHeight() + borderPadding, Bitmap.Config.ARGB_8888);
        
        if (resultBitmap != null) {
            Canvas canvas = new Canvas(resultBitmap);
            
            Bitmap[] bitmaps = new Bitmap[numCards];
            
            for (int i = 0; i < numCards; i++) {
                if (i == 0) {
                    bitmaps[i] = createPaddedBitmap(bmp, color, divisor);
                }
                else {
                    bitmaps[i] = createOutlinedBitmap(bmp, color, divisor);
                }
            }
            
            
            Paint paint = new Paint();
            
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            
            paint.setColor(color);
            // Drawn from the last card down to the first, so card 0 ends up on top.
            for (int i = numCards - 1; i >= 0; i--) {
                Rect drawRect = new Rect(padding * offset * i, padding * offset * (numCards - i - 1), bitmaps[i].getWidth() + padding * offset * i, bitmaps[i].getHeight() + padding * offset * (numCards - i - 1));
                canvas.drawBitmap(bitmaps[i], null, drawRect, paint);
                // Each card is recycled right after it is drawn, since only the composed result is
                // returned.
                recycleBitmap(bitmaps[i]);
            }
        }
        
        return resultBitmap;
	}
	

	public static Bitmap decodeBytes(byte[] bytes, int offset, int length) {
	    return decodeBytesWithOptions(bytes, offset, length, null);
	}
	
	/**
	 * Brand comes first, then URL, details and the provider names. Returns null when all are blank
	 * or the offer is null.
	 */
	public static String getOfferLabel(Offer offer) {
	    String result = null;
	    if (offer != null) {
	        if (TextHelper.isNotBlank(offer.getBrand())) {
	            result = offer.getBrand();
	        }
	        else if (TextHelper.isNotBlank(offer.getUrl())) {
	            result = offer.getUrl();
	        }
	        else if (TextHelper.isNotBlank(offer.getDetails())) {
	            result = offer.getDetails();
	        }
	        else if (offer.getProvider() != null && TextHelper.isNotBlank(offer.getProvider().getDisplayName())) {
	            result = offer.getProvider().getDisplayName();
	        }
	        else if (offer.getProvider() != null && TextHelper.isNotBlank(offer.getProvider().getName())) {
	            result = offer.getProvider().getName();
	        }
	    }
	    return result;
	}
}
