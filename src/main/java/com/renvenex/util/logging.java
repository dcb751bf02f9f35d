/*
 * Static debug logger that writes to Android's Log under the tag "renvenex->" plus the file name
 * of the calling code. Each overload formats its value into strings and funnels them through
 * output(String), which is gated by showLogMessages. That method also uses the shared
 * lastClassName to print a header whenever the caller changes. The drawing overloads render onto a
 * 500x500 bitmap and save it through fileSystem.
 */
package com.renvenex.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renvenex.imaging.customLayout.Image;
import com.renvenex.imaging.customLayout.TableCell;
import com.renvenex.imaging.customLayout.contentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class logging {

	public static String className = "";
	public static String lastClassName = "";
	public static Boolean showLogMessages = true;
	private static fileSystem fs = new fileSystem();
	
	public logging(){
	}
	
	public logging(String classNameIN){
		className = classNameIN;
	}
	
	public static void output(String outputString) {
		if(logging.showLogMessages) {
			
			// The static className set by the constructor is cleared on every call.
			className = "";
			
			StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();

			Boolean startMethodSearch = false;
			String mClassName = "";
			// find the first caller outside of this class
			for(int i=0; i<stacktrace.length; i++) {
				StackTraceElement e = stacktrace[i];
				mClassName = e.getFileName().split(".java")[0];
				if (mClassName.equals("logging")) {
					startMethodSearch = true;
				} else {
					if (!mClassName.equals("logging") && startMethodSearch) {
						break;
					}
				}
			}
			
			
			// The header is printed once per change of caller, as a blank line followed by
			// "-----TTS------".
			if(!mClassName.equals(logging.lastClassName)) {
				Log.d("renvenex->"+mClassName, "");
				Log.d("renvenex->"+mClassName, "-----"+mClassName+"------");
			}
			logging.lastClassName = mClassName;
			
			Log.d("renvenex->"+mClassName, outputString);
		}
	}
	
	
	public static void output(Integer myInt) {
		logging.output(""+myInt);
		
	}
	/**
	 * A "\n" separator logs each value on its own line; any other separator joins them on one
	 * line, so {1,2,3} with ", " gives "1, 2, 3". An empty array logs nothing.
	 */
	public static void output(Integer[] intList, String seperator) {
		if(logging.showLogMessages) {
			String outputString = "";
			for(int x=0; x<intList.length; x++) {
				if(seperator.equals("\n")) {
					logging.output(intList[x]);
				}else {
					if(x>0) {
						outputString += seperator;
					}
					outputString += intList[x];
				}
				
			}
			if(outputString != "") {
				logging.output(outputString);
			}
		}
	}
	public static void output(String[] stringList, String seperator) {
		if(logging.showLogMessages) {
			String outputString = "";
			for(int x=0; x<stringList.length; x++) {
				if(seperator.equals("\n")) {
					logging.output(stringList[x]);
				}else {
					if(x>0) {
						outputString += seperator;
					}
					outputString += stringList[x];
				}
				
			}
			if(outputString != "") {
				logging.output(outputString);
			}
		}
	}
	/**
	 * Logs three lines; the third carries exception.toString(), which holds the class name and
	 * message.
	 */
	public static void output(Exception exception) {
		if(logging.showLogMessages) {
			logging.output("Exception message!! "+exception.getMessage());
			logging.output("Exception Localized message!! "+exception.getLocalizedMessage());
			logging.output("Exception Stack Trace!! "+exception.toString());
		}
	}
	
	public static void output(String message, Exception exception) {
		if(logging.showLogMessages) {
			logging.output("----------- Exception on "+message+" -------------");
			logging.output("Exception message!! "+exception.getMessage());
			logging.output("Exception Localized message!! "+exception.getLocalizedMessage());
			logging.output("Exception Stack Trace!! "+exception.toString());
		}
	}
	
	public static void output(HashMap<String, Integer> content) {
		if(logging.showLogMessages) {
			String builder = "";
			
			// Entries are joined as "a = 1, b = 2" in HashMap iteration order; an empty map logs
			// an empty line.
			for (Map.Entry<String, Integer> entry : content.entrySet()) {
			    String key = entry.getKey();
			    Integer item = entry.getValue();
			    if(builder != "") {
			    	builder += ", ";
			    }
			   
			    builder += key+" = "+item;
			}
			logging.output(builder);
		}
	}
	
	public static void output(Rect rect) {
		if(logging.showLogMessages) {
			logging.output("top="+rect.top+", left="+rect.left+", width="+rect.width()+", height="+rect.height());
		}
	}
	
	public static void output(String locationString, Rect rect) {
		if(logging.showLogMessages) {
			logging.output(locationString+": top="+rect.top+", left="+rect.left+", width="+rect.width()+", height="+rect.height());
		}
	}
	public static void output(Point point) {
		if(logging.showLogMessages) {
			logging.output("x="+point.x+", y="+point.y);
		}
	}
	public static void outputBreak() {
		if(logging.showLogMessages) {
			logging.output("\n--------------------------------------\n");
		}
	}
	
	public static void outputBreak(String locationString) {
		if(logging.showLogMessages) {
			logging.output("\n----------------- "+locationString+" ---------------------\n");
		}
	}
	
	public static void output(String filename, Bitmap bmp) {
		if(logging.showLogMessages) {
			logging.output("OUTPUT IMAGE renvenex/"+filename+".png");
			// Written to "renvenex/<filename>.png".
			fs.bitmapToFile(bmp, "renvenex/"+filename+".png");
		}
	}
	
	public static void output(Canvas mainCanvas, String filename) {
		if(logging.showLogMessages) {
			
			Bitmap bmp;
			
			Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
	    	// The image is fixed at 500x500 RGB_565 and the default density, and anything drawn
	    	// outside it is clipped.
	    	bmp = Bitmap.createBitmap(500, 500, BITMAP_CONFIG);
	    	bmp.setDensity(DisplayMetrics.DENSITY_DEFAULT); 
			mainCanvas.setBitmap(bmp);
	    
			logging.output("OUTPUT IMAGE renvenex/"+filename+".png");
			fs.bitmapToFile(bmp, "renvenex/"+filename+".png");
		}
	}
	
	public static void output(TableCell mainCell, String filename) {
		if(logging.showLogMessages) {
			Bitmap bmp;
			
			Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
	    	// The TableCell, contentItem and Image overloads all draw the object onto a fresh
	    	// 500x500 RGB_565 canvas before saving it as a PNG.
	    	bmp = Bitmap.createBitmap(500, 500, BITMAP_CONFIG);
	    	bmp.setDensity(DisplayMetrics.DENSITY_DEFAULT); 
	    	Canvas mainCanvas = new Canvas(bmp);
		    
	    	mainCell.drawCell(mainCanvas);
			logging.output("OUTPUT IMAGE renvenex/"+filename+".png");
			fs.bitmapToFile(bmp, "renvenex/"+filename+".png");
		}
	}
	
	public static void output(contentItem mainContentItem, String filename) {
		if(logging.showLogMessages) {
			Bitmap bmp;
			
			Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
	    	bmp = Bitmap.createBitmap(500, 500, BITMAP_CONFIG);
	    	bmp.setDensity(DisplayMetrics.DENSITY_DEFAULT); 
	    	Canvas mainCanvas = new Canvas(bmp);
		    
	    	mainContentItem.drawContentItem(mainCanvas);
			logging.output("OUTPUT IMAGE renvenex/"+filename+".png");
			fs.bitmapToFile(bmp, "renvenex/"+filename+".png");
		}
	}
	
	public static void output(Image myImage, String filename) {
		if(logging.showLogMessages) {
			Bitmap bmp;
			
			Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
	    	bmp = Bitmap.createBitmap(500, 500, BITMAP_CONFIG);
	    	bmp.setDensity(DisplayMetrics.DENSITY_DEFAULT); 
	    	Canvas mainCanvas = new Canvas(bmp);
		    
	    	myImage.drawImage(mainCanvas);
			logging.output("OUTPUT IMAGE renvenex/"+filename+".png");
			fs.bitmapToFile(bmp, "renvenex/"+filename+".png");
		}
	}
	
	/**
	 * Each value is labelled with its index, for example "0=1.5, 1=2.0"; this overload is gated
	 * only inside output(String).
	 */
	public static void output(float[] data) {
		String builder = "";
		for(int x=0; x<data.length; x++) {
			 if(!builder.equals("")) {
				 builder += ", ";
			 }
			 builder += x+"="+data[x];
		}
		logging.output(builder);
	}
	
	/**
	 * Prints a header, then one line for each sample.
	 */
	public static void output(ArrayList<float[]> trackingData) {
		logging.outputBreak("Array Start");
		for(int x=0; x<trackingData.size(); x++) {
			logging.output(trackingData.get(x));
		}
	}
	
	public static void output(String description, Intent intent) {
		logging.outputBreak();
		logging.output(description);
		
		String builder = "";
		// Extras are concatenated as "[key=value]" on one line; an intent without extras logs an
		// empty line.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
		  Set<String> keys = bundle.keySet();
		  Iterator<String> it = keys.iterator();
		  while (it.hasNext()) {
		    String key = it.next();
		    builder += "["+key+"="+bundle.get(key)+"]";
		  }
		}
		logging.output(builder);
	}
	
}
