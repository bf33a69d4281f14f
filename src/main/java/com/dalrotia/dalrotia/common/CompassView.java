package com.dalrotia.dalrotia.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Draws the coloured distance circle, an arc pointer turned toward compass.getAngleRadians() and
 * the distance text. Nothing is drawn until setCompass has been called, and each onDraw schedules
 * the next one.
 */
public class CompassView extends View
{
    /**
     * Debug log TAG
     */
    private final static String  TAG = "CompassView";
    
    /**
     * Percentage of the half width used as the radius of the compass circle.
     */
    private static int halfWidthPercent;
    
    /**
     * Used to decide the distance text font size.
     */
    private static int distanceTextSize;
    
    /**
     * Used to decide the bottom text size.
     */
    private static int bottomTextSize;
    
    /**
     * Default length, in degrees, of the pointer arc.
     */
    private static int arcLength;
    
    /**
     * Stroke width of the pointer arc.
     */
    private static int arcSize;
    
    /**
     * Used to specify how far outside the circle the arc is drawn.
     */
    private static int arcDistance;
    
    /**
     * A value of 2 shows "NO GPS!" in gpsInfo; any other value clears it if the device has GPS.
     */
    private static int gpsStatus = 0;
    
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    
    /**
     * Static and only flags the change; the text is applied at the next onDraw of a view that has
     * a compass.
     */
    public static void setGpsStatus(int status) 
    {
    	gpsStatus = status;
    	gpsStatusChanged = true;
    	
    }
    
    private static boolean gpsStatusChanged = false;
    	
    public CompassView(Context context)
    {
        super(context);
        init(context, null);
    }

    public CompassView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context,attrs,defStyle);
        init(context, attrs);
    }
   
    /**
     * A view of the Activity with the gps status info.
     */
    private TextView        gpsInfo             = null;         
    
    private Animations      animations          = new Animations();
    
    private int             dim;                // Min of width and height.
    
    private int             width;
    
    private int             height;
    
    private int             halfDim;
    
    public Context          context;
    
    private float 			radius;
    
    private boolean			onWatch		= false;     
    
    private boolean			createdAngleAnimation = false;
    
    private Canvas          currentCanvas;
    
    private Compass         compass;
    
    private boolean			alphaLast = false;
    
    private float			pointerAlpha = 255.0f;
    
    private float			alphaVelocity = -10.0f;
    
    /**
     * Used to set the compass class that will provide the data to be shown.
     * 
     * @param compass The class that has the data.
     */
    public void setCompass(Compass compass)
    {
        this.compass = compass;
    }
    
    /**
     * Called by init. Used to create things that wont change.
     */
    private void configureSystem() {
    	
    }
    
    /**
     * Sets up all the necessary state, painters, animators...
     * 
     * @param context Context of the activity.
     * @param attrs   Activity attributes.
     */
    private void init(Context context, AttributeSet attrs)
    {
        // Order matters: initAttributes sets onWatch, which picks the resource set in
        // initParameters; arcLength and arcSize must be loaded before initAnimations and
        // initPaints read them.
        this.context = context;
        initAttributes(attrs);
        initParameters();
        initAnimations();
        initPaints();
        configureSystem();
    }
    
    /**
     * Gets the attributes if there are any and sets all the relevant
     * attributes in this class.
     * 
     * @param attrs The attributes from the context of the view.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
	        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CompassView);
	        // Absent means phone mode.
	        this.onWatch = a.getBoolean(R.styleable.CompassView_onWatch, false);
	        a.recycle();
        }
    }
    
    /**
     * Gets a color string in hex format and turns it into
     * its red, green and blue components for the animations.
     * 
     * @param color The color in hex format with a '#' (#HEXHEX);
     * @return The red, green and blue components.
     */
    private int[] getColors(String color) {
    	// Expects exactly "#RRGGBB"; a shorter string throws and non-hex digits throw
    	// NumberFormatException. "#FF8000" gives {255, 128, 0}.
    	int red = Integer.parseInt(color.substring(1, 3), 16);
    	int green = Integer.parseInt(color.substring(3, 5), 16);
    	int blue = Integer.parseInt(color.substring(5, 7), 16);
    	int[] colors = new int[3];
    	colors[0] = red;
    	colors[1] = green;
    	colors[2] = blue;
    	return colors;
    }
    
    /**
     * Setups up the necessary configurable constants from the resources.
     * If the compass is used in a smart watch, then those configurables
     * are used.
     */
    private void initParameters() {
    	if (onWatch) {
    		distanceTextSize = context.getResources().getInteger(R.integer.wdistanceTextSize);
            bottomTextSize = context.getResources().getInteger(R.integer.wbottomTextSize);
            arcLength = context.getResources().getInteger(R.integer.warcLength);
            arcSize = context.getResources().getInteger(R.integer.warcSize);
            arcDistance = context.getResources().getInteger(R.integer.warcDistance);
            halfWidthPercent = context.getResources().getInteger(R.integer.wcircleHalfWidthPercent);
            Log.w(TAG, "Setting WATCH parameters.");
    	} else {
    		distanceTextSize = context.getResources().getInteger(R.integer.distanceTextSize);
            bottomTextSize = context.getResources().getInteger(R.integer.bottomTextSize);
            arcLength = context.getResources().getInteger(R.integer.arcLength);
            arcSize = context.getResources().getInteger(R.integer.arcSize);
            arcDistance = context.getResources().getInteger(R.integer.arcDistance);
            halfWidthPercent = context.getResources().getInteger(R.integer.circleHalfWidthPercent);
            Log.w(TAG, "Setting MOBILE parameters.");
    	}
    }
    
    /**
     * Creates the animations needed for colors and arc sweep length.
     */
    private void initAnimations()
    {   
        // Starting colour until the first drawCompassBody update.
        animations.set("red", 250);
        animations.set("green", 250);
        animations.set("blue", 250);
        
        // Get the meters at which the colors will change.
        int[] ranges = getResources().getIntArray(R.array.ranges);
        // Get the color in their hexadecimal form. (#HEXHEX).
        String[] colors = getResources().getStringArray(R.array.colors);
        
	    // ranges is read as descending metres. Band i runs from ranges[i+1] up to ranges[i] with
	    // colors[i+1], and the last band runs down to 0. With ranges {500, 100, 30}: 100..500 uses
	    // colors[1], 0..100 uses colors[2]. colors needs at least ranges.length entries.
	    for (int i = 0; i < ranges.length - 1; i++) {
	    	int[] color = getColors(colors[i + 1]);
	    	int to = ranges[i];
	    	int from = (i == ranges.length - 2) ? 0 : ranges[i + 1];
	    	
	    	animations.addRange("red", from, to, color[0]);
	        animations.addRange("green", from, to, color[1]);
	        animations.addRange("blue", from, to, color[2]);
	    }
	    // colors[0] is the colour outside every band.
	    int[] color = getColors(colors[0]);
	    animations.setOutside("red", color[0]);
        animations.setOutside("green", color[1]);
        animations.setOutside("blue", color[2]);
	        
	    animations.set("arc", arcLength);
	    // Within 0..last range value the arc target is a full 360 degrees; farther out it stays at
	    // arcLength.
	    animations.addRange("arc", 0, ranges[ranges.length - 1], 360);
	    animations.setOutside("arc", arcLength);
        
    }
    
    /**
     * Creates the angle animation once all the information
     * is complete for an accurate initialization.
     */
    private void createAngleAnimation() {
    	// Built on the first frame so it starts at the compass's current angle; period 2π lets it
    	// wrap instead of unwinding through a full turn.
    	AnimationValueCircular angleav = new AnimationValueCircular(compass.getAngleRadians(),2.0*Math.PI);
        angleav.setEasing(true);
        angleav.setMinimalVelocity(0.01);
        animations.create("angle",angleav);
        createdAngleAnimation = true;
    }
    
    private Paint     backGroundPaint;
    private Paint     compassPaint;
    private Paint     pointerPaint;
    private Paint     distancePaint;
    private Paint     bottomTextPaint;
    
    /**
     * Creates painters for the different drawings.
     */
    private void initPaints()
    {   
        backGroundPaint  = new Paint();
        backGroundPaint.setColor(Color.BLACK);
        backGroundPaint.setAntiAlias(true);
        backGroundPaint.setStyle(Paint.Style.STROKE);
        backGroundPaint.setStrokeWidth(arcSize + 5); // Bars are fatter, so must color back a bit.
        
        compassPaint = new Paint();
        // Uses the 250/250/250 starting values.
        compassPaint.setColor(Color.rgb((int)animations.get("red"),(int)animations.get("green"),(int)animations.get("blue")));
        compassPaint.setAntiAlias(true);
        
        pointerPaint = new Paint();
        pointerPaint.setColor(Color.WHITE);
        pointerPaint.setAntiAlias(true);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(arcSize);
        
        distancePaint = new Paint();
        distancePaint.setColor(Color.BLACK);
        distancePaint.setAntiAlias(true);
        distancePaint.setTextSize(distanceTextSize);
        distancePaint.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
        
        bottomTextPaint = new Paint();
        bottomTextPaint.setColor(Color.BLACK);
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextSize(bottomTextSize);
        bottomTextPaint.setTypeface(Typeface.create("sans-serif",Typeface.BOLD));
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);       
        
        if (compass != null) {
	        
	        // Needs a compass for its starting angle, so it waits until one is set.
	        if (!createdAngleAnimation) {  
	        	createAngleAnimation();        
	        }
	        currentCanvas = canvas;     
        
            // Order matters: the pointer's black hiding wedge reaches the centre, so the body
            // circle must be drawn after it to cover that, and the text goes last to sit on the
            // body.
            clearCanvas();
            drawPointer();
            drawCompassBody();
            drawDistance();
            finishDrawing();
            updateGpsInfo();
        }
       
    }
    
    private void clearCanvas() {
        Paint clearPainter = new Paint();
        clearPainter.setColor(Color.BLACK);
        clearPainter.setStyle(Paint.Style.FILL);
        // Same black as backGroundPaint, so the hidden part of the ring blends into the
        // background.
        currentCanvas.drawPaint(clearPainter);
    }
    
    /**
     * Draws the compass body depending on the animations
     * and accordingly to the distance to the person.  
     */
    private void drawCompassBody()
    {   
        double distance = this.compass.getDistanceMeters();
        animations.updateIndependentValue("red", distance);
        animations.updateIndependentValue("green", distance);
        animations.updateIndependentValue("blue", distance);

        int r = (int)animations.get("red");
        int g = (int)animations.get("green");
        int b = (int)animations.get("blue");
        int color = Color.rgb(r,g,b);
        
        compassPaint.setColor(color);

        currentCanvas.drawCircle(this.width/2, this.height/2, this.radius, compassPaint);
    }
    
    /**
     * Draws the formatted distance value and its unit below it.
     */
    private void drawDistance() {
        double distance = this.compass.getDistanceMeters();
        String majorDistance = DistanceFormatter.getDistanceValue(distance);
        
        int majorVariationBasedOnBottomTextSize = 27;
        int minorVariationBasedOnBottomTextSize = 20;
        if (onWatch) {
        	majorVariationBasedOnBottomTextSize = 25;
        	minorVariationBasedOnBottomTextSize = 15;
        }
        
	    // Draw distance.
        int x = this.width / 2 - (int)distancePaint.measureText(majorDistance) / 2;
        // Baseline lifted by a fixed pixel amount, 27 on phone and 25 on watch, so value and unit
        // together sit centred.
        int y = this.height / 2 + distanceTextSize / 2 - majorVariationBasedOnBottomTextSize;
        currentCanvas.drawText(majorDistance,x, y, distancePaint);
        
        String minorDistance = DistanceFormatter.getDistanceUnit(distance);
        // Draw extra text under distance.
	    int yminor = this.height / 2 + bottomTextSize / 2 + distanceTextSize - majorVariationBasedOnBottomTextSize - minorVariationBasedOnBottomTextSize;
	    int xminor = this.width / 2;
        xminor -= (int)bottomTextPaint.measureText(minorDistance)/2; // Center the word. 
        currentCanvas.drawText(minorDistance, xminor, yminor, bottomTextPaint);
    }
    
    /**
     * Draws the round arc pointer on the compass that points to
     * the person you're looking for. 
     */
    private void drawPointer()
    {   
        float distance = (float)this.compass.getDistanceMeters();
        animations.updateIndependentValue("arc",distance);
        
        // Sets the target; the eased animation moves toward it each frame.
        animations.set("angle", compass.getAngleRadians());
        
        // Close by, the pointer blinks.
        if (distance < 30) {
	        pointerAlpha += alphaVelocity;
	        if (pointerAlpha > 255) {
	        	pointerAlpha = 255;
	        	alphaVelocity *= -1;
	        } else if (pointerAlpha < 0) {
	        	pointerAlpha = 0;
	        	alphaVelocity *= -1;
	        }
        } else {
        	pointerAlpha = 255;
        	// Resets to opaque and a negative velocity so the next blink starts by fading out.
        	alphaVelocity = -Math.abs(alphaVelocity);
        }
        
        pointerPaint.setAlpha((int)pointerAlpha);
        
        // Radians to degrees for drawArc. Canvas angles run clockwise from 3 o'clock, which
        // matches cos/sin with y pointing down below.
        float startAngle   = (float) Math.toDegrees((float) animations.get("angle"));
        // Visible sweep of the pointer, in degrees.
        float angleLength = (float) animations.get("arc");
        
        float sAngleRad = (float) animations.get("angle");
        
        // Draw arc.
        RectF rect = new RectF(this.width/2-radius-arcDistance,this.height/2-radius-arcDistance,this.width/2+radius+arcDistance,this.height/2+radius+arcDistance);
        // Full ring first, then a black wedge erases all but angleLength degrees centred on
        // startAngle. For angle 90 and length 60 the wedge starts at 120 and sweeps 300, leaving
        // 60..120 visible.
        currentCanvas.drawOval(rect, pointerPaint);
        if (angleLength < 360)
        {   
        	// Hide information.
            currentCanvas.drawArc(rect, startAngle + angleLength/2, 360-angleLength, true, backGroundPaint);
            
            // Rounded ends.
            
            float radius = this.radius+arcDistance;
            // Pulling in by 4 degrees puts the caps just inside the visible ends.
            float half_length = angleLength / 2 - 4;
            float half_length_rads = (float) Math.toRadians(half_length);
            float gamma_rads = sAngleRad - half_length_rads;
            float beta_rads = sAngleRad + half_length_rads;
            float dx1 = (float) Math.cos(gamma_rads) * radius;
            float dy1 = (float) Math.sin(gamma_rads) * radius;
            
            float x1 = this.width/2  + dx1;
            float y1 = this.height/2 + dy1;
            
            float dx2 = (float) Math.cos(beta_rads) * radius;
            float dy2 = (float) Math.sin(beta_rads) * radius;
            
            float x2 = this.width/2  + dx2;
            float y2 = this.height/2 + dy2;
            
            // The paint is STROKE with width arcSize, so a tiny circle renders as a dot about
            // arcSize wide: the rounded end.
            float endRadius = 0.08f;
            currentCanvas.drawCircle(x1,y1, endRadius, pointerPaint);
            currentCanvas.drawCircle(x2,y2, endRadius, pointerPaint);
        }
    }
    
    private void updateGpsInfo() {
    	
    	// Static flag; the first view to draw after a change applies it and clears it.
    	if (gpsStatusChanged) {
    		setCorrectGpsInfo();
	    	gpsStatusChanged = false;
    	}
    }
    
    private void setCorrectGpsInfo() {
    	boolean hasGps = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    	// gpsInfo must already be set here.
    	if (gpsStatus != 2 && hasGps) {
			gpsInfo.setText("");
		} else {
			gpsInfo.setText("NO GPS!");
		}
    }
    
    /**
     * Used to set the reference of the textview that shows gps connectivity
     * status.
     * 
     * @param gpsInfo The textview that shows the gps status.
     */
    public void setGpsInfo(TextView gpsInfo) {
    	this.gpsInfo = gpsInfo;
    	// Applies the current status at once instead of waiting for a change.
    	setCorrectGpsInfo();
    }
    
    private void finishDrawing()
    {
        currentCanvas.save();
        // Invalidating from onDraw keeps redrawing every frame; animations advance one step per
        // frame, so their speed follows the frame rate.
        invalidate();
        animations.update();   
    }
    
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) 
    {   
    	width  = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        dim  = Math.min(width,height);
        halfDim = dim/2;
        setMeasuredDimension(width,height);
        // Based on width, not dim. Width 400 at 80 percent gives radius 160.
        this.radius = (width / 2.0f) * (halfWidthPercent / 100.0f);
    }

    /**
     * Used to set the compass in watch mode or in mobile mode.
     * 
     * @param onWatch If true puts it in watch mode, mobile mode otherwise.
     */
	public void setOnWatch(boolean onWatch) {
		// Does not reload the parameters; it only changes the text offsets in drawDistance.
		this.onWatch = onWatch;
	}
	
	/**
	 * Used to check whether it's in watch mode or mobile mode.
	 * @return True if on watch mode, mobile mode otherwise.
	 */
	public boolean isOnWatch() {
		return this.onWatch;
	}


    
   
}
