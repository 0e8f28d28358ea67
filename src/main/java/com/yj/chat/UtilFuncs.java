/*
 * Static helpers for a chat client: regex checks on user names, nicknames, passwords, e-mail
 * addresses and phone numbers; bitmap decoding, scaling and mirroring; date, number and array
 * conversions; recursive file deletion and zip extraction that skips entries resolving outside the
 * target directory; and conversion between message text and HTML. convertToHtml scans text for
 * bracketed codes, turns known ones into img tags through ExpressionUtil and escapes everything
 * else with escapeHtml. convertExpressionToLabel goes the other way, replacing img tags framed by
 * IMGSTART and IMGEND with codes from ExpressionUtil.EXP_CODE_ARRAY. Many methods catch their own
 * errors, log them through CLog and return a fallback such as null, zero, false or their input.
 */
package com.yj.chat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.widget.EditText;

import com.yj.common.ExpressionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UtilFuncs{
    
	private static final String LOGTAG = "[UtilFuncs]";
	
	
	
	/**
	 * convertExpressionToLabel looks for text between this prefix and IMGEND and reads it as a
	 * number, so the tag in the HTML must match these strings exactly, quote marks included.
	 */
	public static String IMGSTART = "<img src=\"expression/";
	public static String IMGEND=".png\">";
	
	public static String LABLELEFT="[";
	public static String LABLERIGHT="]";

    /**
     * Returns 0 when valid, -1 when the byte length is outside 3 to 32, and -2 when neither
     * pattern matches. Length is counted in bytes of the default charset (UTF-8 on Android), so
     * each ideograph in the 一-龥 range counts as three; "abc" is 3 bytes and matches, giving 0,
     * while "ab" gives -1.
     */
    public static int checkUserNameValid(String userName){
        int bret = 0;
        int len = userName.getBytes().length;
        if(len>=3 && len <=32)
        {
            Pattern p = Pattern.compile("^[一-龥a-zA-Z0-9_\\.]{3,31}$");
            Matcher m = p.matcher(userName);
            if(!m.matches())
            {
                // Fallback for names the first pattern rejects: letters, ideographs and
                // underscores only, up to 32 characters, so a 32-letter name passes here although
                // the first pattern stops at 31.
                p = Pattern.compile("^[一-龥a-zA-Z_]{3,32}$");
                m = p.matcher(userName);
                if(!m.matches())
                {
                    bret = -2;
                }
            }

        }else{
            bret =-1;
        }

        return bret;
    }

	/**
	 * Returns 0 when valid, -1 when the byte length is outside 3 to 32, and -2 unless the name is
	 * an ASCII letter followed by 2 to 32 letters, digits, spaces, hyphens, underscores or dots;
	 * "a1 b" gives 0, "1ab" gives -2.
	 */
	public static int checkRegisterNickNameValid(String nickName){
		int result = 0;
		try{
			int len = nickName.getBytes().length;
			if(len>=3 && len <=32)
			{
		        Pattern p = Pattern.compile("^[a-zA-Z][a-zA-Z0-9 \\-_\\.]{2,32}$");  
		        Matcher m = p.matcher(nickName);  
		        if(!m.matches())
		        	result = -2;
			}else
				result =-1;
		}catch(Exception e){
		    CLog.e(e);
		}

        return result;
	}
	
	/**
	 * Any 6 to 20 characters pass, except that '.' does not match line terminators, so a password
	 * containing a newline fails; a null password throws inside the matcher and is logged, giving
	 * false.
	 */
	public static boolean checkPassWordValid(String passWord){
        boolean result = false;
		try{

	        Pattern p = Pattern.compile("^.{6,20}$");  
	        Matcher m = p.matcher(passWord);
	        result = m.matches();
	        
		}catch(Exception e){
		    CLog.e(e);
		}

        return result;
	}
	
	public static boolean checkEmailValid(String email){
        boolean result = false;
        if(!"".equals(email)){
            Pattern p = Pattern
                    .compile("^[a-z0-9A-Z]([_`\\{|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
            Matcher m = p.matcher(email);
            result = m.matches();
        }

        return result;
	}


    /**
     * True only for 1 to 20 ASCII digits, such as "10086"; any sign, space or letter gives false.
     */
    public static boolean checkIsUserNameId(String userName){
        Pattern p = Pattern.compile("^[0-9]{1,20}$");  
        Matcher m = p.matcher(userName);
        return m.matches();         
    }
    
    
    /**
     * return file name from url else return current date time
     */
    public static String getFileNameFromUrl(String Url) {
    	  if (!"".equals(Url)) {
              int i = Url.lastIndexOf("/");
              if (i > 0 && i < Url.length()) {
                  return Url.substring(i + 1);
              }
          }
          return new Date().toString();
    }
    
    /**
     * Eleven ASCII digits starting with 1; "13800000000" passes, "+8613800000000" does not.
     */
    public static boolean checkIsPhoneNum(String str) {
		boolean bret = false;
		if(!"".equals(str)){
			Pattern p = Pattern.compile("^1[0-9]{10}$");
			Matcher m = p.matcher(str);
			bret = m.matches();
		}
		return bret;
	}
    
    /**
     * Decodes the whole image downsampled by sampleSize, so 4 gives a quarter of the width and
     * height; RGB_565 stores two bytes per pixel and no alpha. Returns null for a missing file, a
     * failed decode or an OutOfMemoryError, and always closes the stream it opened.
     */
    public static Bitmap compression(File file,int sampleSize){
            Bitmap bitmap=null;
            if(file!=null&&file.exists()){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize=sampleSize;
                options.inDither=false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    bitmap=BitmapFactory.decodeStream(fis, null, options);
                } catch (OutOfMemoryError err) {
                        err.printStackTrace();
                } catch (Exception e){
                        CLog.e(e,LOGTAG,"compression");
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        return bitmap;
    }
    
    
    /**
     * Same decoding as the File overload, but the stream belongs to the caller and is not closed
     * here.
     */
    public static Bitmap compression(InputStream is,int sampleSize){
        Bitmap bitmap=null;
        if(is!=null&&is!=null){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize=sampleSize;
            options.inDither=false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            try {
                bitmap=BitmapFactory.decodeStream(is, null, options);
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            } catch (Exception e){
            	CLog.e(e,LOGTAG,"Line:324");
            }
        }
        return bitmap;
    }

    
    /**
     * Resource variant of the same downsampled RGB_565 decode; only an OutOfMemoryError is caught,
     * giving null.
     */
    public static Bitmap compressImageFromResId(int resId, Resources resources,int sampleSize){

    	Bitmap bitmap=null;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize=sampleSize;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap=BitmapFactory.decodeResource(resources, resId, options);            
		} catch (OutOfMemoryError e) {
			CLog.e(true,"[UtilFuncs]",e.getMessage());
		}
        return bitmap;
    }
    

    /**
     * Scale factors multiply the dimensions: 0.5 and 0.5 turn 200x100 into 100x50 with filtering.
     * On a zero-sized bitmap or an exception the input comes back unchanged; the source is never
     * recycled, so the caller owns both bitmaps.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap,float scaleWidth,float scaleHeight){

        if (bitmap != null) {
            try{
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                if(width!=0&&height!=0){
                	Bitmap nBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                	bitmap = nBitmap;
                }
            }catch(Exception e){
                CLog.e(e,LOGTAG,"");
            }
        }	
		return bitmap;
    }
    
    
    /**
     * Renders the drawable at its intrinsic size onto an RGB_565 bitmap, so transparent areas come
     * out black. A drawable without intrinsic size reports -1, createBitmap then throws, and the
     * result is null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable){
    	
    	Bitmap bitmap=null;
    	
		try{	
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			Bitmap.Config config = Bitmap.Config.RGB_565;
			bitmap=  Bitmap.createBitmap(width, height, config);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);            
		}catch(Exception e){	
		    CLog.e(e,LOGTAG,"L439");
		}
		
		return bitmap;      

    }
  
    
    /**
     * Decodes at full size with default options; only an OutOfMemoryError is caught, giving null.
     */
    public static Bitmap resourceToBitmap(Resources res,int resId){
    	Bitmap bitmap=null;
    	try {
			bitmap=BitmapFactory.decodeResource(res, resId);            
		} catch (OutOfMemoryError e) {
			CLog.e(true,"[UtilFuncs]","resourceToBitmap:"+e.getMessage());
		}
    	return bitmap;
    }

    /**
     * The vertical flip followed by a 180-degree rotation nets a left-right mirror of the resource
     * image. If the resource fails to decode, the null bitmap throws, which is caught and logged,
     * and null is returned.
     */
    public static Bitmap fanzhuanResId(Resources res,int resId) {  
    	
        try{
            
        	Bitmap bitmap = resourceToBitmap(res, resId);
            
        	Matrix mx = new Matrix();  
            Canvas cvs = new Canvas();  
            cvs.drawBitmap(bitmap,0f,0f,null);  
            mx.setScale(1F, -1F);  
            Bitmap btt = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),mx,true);  
            cvs.drawBitmap(btt, 0f, 0f, null);  
            
            mx.setRotate(180);  
            Bitmap mbt = Bitmap.createBitmap(btt, 0, 0 ,btt.getWidth(), btt.getHeight(), mx, true);  
            cvs.drawBitmap(mbt, 0f, 0f, null);  
            return mbt;  
           
        }catch(Exception e){
            CLog.e(e,"[UtilFuncs]","");
        }catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        return null;
    }   
    
    
    /**
     * Crops the rectangle from the intrinsic-size rendering; a rectangle reaching past its edges
     * makes createBitmap throw, giving null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable,int left,int top,int width, int height){
    	
    	Bitmap bitmap=null;
		
		try{
			Bitmap nbitmap = drawableToBitmap(drawable);
	    	bitmap = 
	    		Bitmap.createBitmap(nbitmap, left, top, width, height);
	    	
	    	// createBitmap may hand back its source, so the intermediate bitmap is recycled only
	    	// when a distinct crop was made.
	    	if(bitmap!=nbitmap){
	    		if(!nbitmap.isRecycled()){
	    			nbitmap.recycle();
	    			System.gc();
	    		}
	    		
	    	}
		}catch(Exception e){
			CLog.e(e,LOGTAG,"L513");
		}
     	
    	return bitmap;
    }

   
	/**
	 * Stretches to exactly w by h pixels without keeping the aspect ratio, through
	 * drawableToBitmap and resizeImage.
	 */
	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		Bitmap oldbmp = drawableToBitmap(drawable); // drawable 转换成 bitmap 
		Drawable zDrawable = new BitmapDrawable(resizeImage(oldbmp, w, h));   
		return zDrawable;
	}
    
    /**
     * Null input gives an empty string rather than null.
     */
    public static String formatDateString(Date date){
    	if(date!=null){
    		try{
    			return date.toGMTString();
    		}catch(Exception e ){
    			CLog.e(e,LOGTAG,"");
    		}
    	}
    	return "";
    }
    
    /**
     * Uses the lenient Date.parse; empty, null or unparsable strings give null, the last two after
     * logging.
     */
    public static Date FormatString2Date(String dateStr)
    {
    	Date date = null;
    	try {
    		if(!"".equals(dateStr)){
    			return new Date(Date.parse(dateStr));
    		}
		} catch (Exception e) {
			CLog.e(e, LOGTAG, "");
		}
		return date;
    }

    
    /**
     * Keeps the part before the first '@', so "user1@host/res" gives "user1"; text without '@',
     * empty text and null come back unchanged.
     */
    public static String parseJidName(String jid){
    	if(!"".equals(jid) && jid!=null){
    		if(jid.contains("@"))
    			return jid.substring(0,jid.indexOf("@"));
    		else
    			return jid;
    	}else
    		return jid;
    }
    
    /**
     * Each axis gets its own factor, target size divided by actual size: 400x200 to 100 by 100
     * uses 0.25 and 0.5, so the aspect ratio is not kept. A null bitmap or an OutOfMemoryError
     * returns the input.
     */
    public static Bitmap resizeImage(Bitmap bitmap,float w,float h){
    	Bitmap BitmapOrg = bitmap;
    	try{
        	if(BitmapOrg!=null){
            	int width = BitmapOrg.getWidth();
            	int height = BitmapOrg.getHeight();
            	float newWidth = w;
            	float newHeight = h;
            	float scaleWidth = ((float) newWidth) / width;
            	float scaleHeight = ((float) newHeight) / height;
            	Matrix matrix = new Matrix();
            	matrix.postScale(scaleWidth, scaleHeight);
            	Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,height, matrix, true);
            	BitmapOrg = resizedBitmap;
        	}
    	}catch(OutOfMemoryError e){
    		CLog.e(new Exception(e.getMessage()));
    	}

    	return BitmapOrg;
    }
    
	/**
	 * Height becomes rate times the screen height and width follows the bitmap's aspect ratio:
	 * screen 1920 and rate 0.25 give height 480, so a 300x200 bitmap becomes 720x480.
	 */
	public static Bitmap resizeImageAdaptor(Bitmap bitmap, int SrcreenHeight,float rate) {

		float factorH  = (float)rate*SrcreenHeight;	
		float factorW = (float)((float)bitmap.getWidth()/bitmap.getHeight())*factorH;
		
		return resizeImage(bitmap,factorW,factorH);
		
	}
    
	
	/**
	 * Null or non-numeric text gives 0 after logging, which cannot be told apart from a parsed
	 * "0".
	 */
	public static int convertStringToInt(String toInt){
		int result=0;
		try{
			result = Integer.parseInt(toInt);
		}catch(NumberFormatException e){
			CLog.e(e,LOGTAG,"convertStringToInt");
		}
		return result;
	}
	
	
	/**
	 * Copies array1 first and array2 after it; for example {1,2} and {3} give {1,2,3}.
	 */
	public static int[] intArrayMerge(int[] array1,int[] array2){
		int[] merged = new int[array1.length+array2.length];  
        System.arraycopy(array1,0,merged,0,array1.length);  
        System.arraycopy(array2,0,merged,array1.length,array2.length);  
		return merged;
	}
	
    /**
     * Depth-first: only regular files are deleted, so directories, path itself included, remain as
     * an empty tree.
     */
    public static void deleteAllFile(String path) {  
        File file = new File(path);  
        if (file.exists()) {  
            if (file.isDirectory()) {  
                File[] file_list = file.listFiles();  
                for (int i = 0; i < file_list.length; i++) {  
                    String filePath = file_list[i].getPath();  
                    deleteAllFile(filePath);  
                }  
            }  
            if (file.isFile()) {  
                file.delete();  
            }  
        }  
    } 
    
    
    /**
     * extPlace is joined to entry names by plain concatenation, so it needs a trailing separator:
     * "/data/out/" plus "a/b.txt" gives "/data/out/a/b.txt". FileOutputStream needs the parent
     * directory to exist, so a file entry extracts only when an earlier directory entry or the
     * file system already provides it; otherwise the exception ends the whole extraction.
     */
    public static void extZipFileList(String zipFileName, String extPlace) {
		ZipInputStream in = null;
		try {
	        //create a input stream
	        in = new ZipInputStream(new FileInputStream(zipFileName));
	        ZipEntry entry;
	    	
	        while ((entry = in.getNextEntry())!=null) {
	        	String entryName = entry.getName();
	        	File target = new File(extPlace + entryName);
	        	// Entries whose canonical path leaves extPlace, for example through "../", are
	        	// skipped instead of written.
	        	if (!isWithinExtractDir(extPlace, target)) {
	        		in.closeEntry();
	        		continue;
	        	}
	        	if (entry.isDirectory()){
	                //if it is a dir, create it
	                File file = target;
	                file.mkdirs();
	            }else {
                    FileOutputStream os = new FileOutputStream(target);
                    try {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }
                    } finally {
                        os.close();
                    }
                    in.closeEntry();
	            }
	        }	 	        
		} catch (IOException e) {
			CLog.e(e, "[util]", "unZipFile");
		} catch (Exception e) {
			CLog.e(e, "[util]", "unZipFile");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. With a trailing separator
	 * on extPlace, the target must equal the base or start with base plus a separator, so
	 * "/data/out/" rejects "/data/outer/x"; otherwise a plain string prefix test is used.
	 */
	private static boolean isWithinExtractDir(String extPlace, File target) throws IOException {
		String base = new File(extPlace).getCanonicalPath();
		String path = target.getCanonicalPath();
		if (extPlace.endsWith(File.separator) || extPlace.endsWith("/")) {
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		}
		return path.startsWith(base);
	}

	/**
	 * Example: "hi [smile] <b>" with "[smile]" known to ExpressionUtil gives "hi " escaped, then
	 * the img tag, then " &lt;b&gt;". Null or empty input gives an empty string.
	 */
	public static String convertToHtml(String sourceText)
	{
		String target = "";
		if (sourceText != null && !"".equals(sourceText))
		{
			if (!sourceText.contains("[") || !sourceText.contains("]"))
			{
				target = escapeHtml(sourceText);
				// This must run after escaping, because only the escaped form contains "&#10;".
				target = target.replaceAll("&#10;", "<br>");
			}
			else
			{
				StringBuilder sb = new StringBuilder();
				
				while (!"".equals(sourceText) && sourceText.contains("[") && sourceText.contains("]"))
				{
					int start = sourceText.indexOf("[");
					int end = sourceText.indexOf("]");
					
					// A code needs at least one character between the brackets and '[' before ']';
					// "[]" fails here because end is only start plus one.
					if (start >= 0 && start + 2 <= end)
					{
						sb.append(escapeHtml(sourceText.substring(0, start)));
						String expressionCode = sourceText.substring(start, end + 1);
						
						String html = expressionCodeToHtm(expressionCode);
						// Codes ExpressionUtil does not know come back unchanged, so they are
						// escaped and shown as literal text.
						if (html.equals(expressionCode))
							html = escapeHtml(expressionCode);
						sb.append(html);
						sourceText = sourceText.substring(end + 1);
					}
					else
					{
						// For "x[]y", start moves to the ']' at index 2, "x[]" is emitted escaped
						// and the scan resumes with "y". When ']' comes before '[', text up to and
						// including the '[' is emitted and the scan resumes after it.
						if (start <= end)
						{
							start = end;
						}
						
						String nhtml = escapeHtml(sourceText.substring(0, start + 1));
						sb.append(nhtml);
						
						if (sourceText.length() - start + 1 > 0)
						{
							sourceText = sourceText.substring(start + 1);
						}
					}
				}
				
				// Text after the last bracket pair still needs escaping.
				if (!"".equals(sourceText))
				{
					sb.append(escapeHtml(sourceText));
				}
				
				target = sb.toString();
				target = target.replaceAll("&#10;", "<br>");
			}
		}
		else
		{
			target = "";
		}
		
		return target;
	}
	
    /**
     * Known codes become an img tag whose src is the value from ExpressionUtil.map, inserted
     * without escaping; anything else, or a lookup that throws, returns the code unchanged, which
     * convertToHtml detects with equals.
     */
    private static String expressionCodeToHtm(String expressionCode) {
    	 
    	try{
    		if(ExpressionUtil.contain(expressionCode)){
    		String res=ExpressionUtil.map.get(expressionCode);
    		final StringBuilder sb = new StringBuilder();
    		sb.append("<img align=\"top\" src=\"").append(res).append("\"/>");
    		expressionCode=sb.toString();
    		}
    	}catch(Exception e){
    		CLog.e(e);
    	}
    	
        return expressionCode;
    }

	/**
	 * Turns the EditText content into plain text in which expression images are replaced by their
	 * codes. If an image number is not an integer or is out of range, the exception is logged and
	 * the partly converted HTML is returned.
	 */
	public static String convertExpressionToLabel(EditText et){
		String htmlString = "";
		try{
			Editable.Factory mEditableFactory = Editable.Factory.getInstance();
			Editable t =  mEditableFactory.newEditable(et.getText());
			htmlString = Html.toHtml(t);
			// The greedy [\w\W]* spans from the first <p to the last </p>, so group 1 keeps
			// everything between them, including inner paragraph tags.
			Pattern p = Pattern.compile("<p.*?>([\\w\\W]*)?</p>");
			Matcher m = p.matcher(htmlString);
	        while (m.find())   
	        {  
	            if (m.groupCount() >= 1)
	            {
	            	htmlString = m.group(1);
	            }  
	        }  
			
			
			while(true){
				if(htmlString.contains(IMGSTART) && htmlString.contains(IMGEND)){
					int startIndex = htmlString.indexOf(IMGSTART);
					int endIndex = htmlString.indexOf(IMGEND);
					String strImgO = htmlString.substring(startIndex, endIndex + IMGEND.length());

					String strImg = strImgO.replace(IMGSTART, "").replace(IMGEND, "");
					// The number inside the tag indexes EXP_CODE_ARRAY, so "<img
					// src=\"expression/3.png\">" becomes EXP_CODE_ARRAY[3]; replace swaps every
					// copy of that same tag at once.
					strImg = ExpressionUtil.EXP_CODE_ARRAY[Integer.valueOf(strImg)];
					htmlString = htmlString.replace(strImgO, strImg);
				
					
				}else 
					break;
			}
			
			// Decodes entities and drops the remaining tags, so "&lt;" turns back into "<".
			htmlString = Html.fromHtml(htmlString).toString();
			return htmlString;
			
		}catch(Exception e){
			CLog.e(e);
		}
		return htmlString;
	}
	
	/**
	 * Escape html
	 */
    public static String escapeHtml(CharSequence text) {
        // Null text throws at text.length().
        StringBuilder out = new StringBuilder();
        withinStyle(out, text, 0, text.length());
        return out.toString();
    }
    
    
    /**
     * Escapes <, > and & by name and every char outside 0x20 to 0x7E by number, so a newline
     * becomes "&#10;" and "é" becomes "&#233;"; quote marks pass through unchanged.
     */
    private static void withinStyle(StringBuilder out, CharSequence text,int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            
                    if (c == '<') {
                        out.append("&lt;");
                    } else if (c == '>') {
                        out.append("&gt;");
                    } else if (c == '&') {
                        out.append("&amp;");
                    } else if (c >= 0xD800 && c <= 0xDFFF) {
                        if (c < 0xDC00 && i + 1 < end) {
                            char d = text.charAt(i + 1);
                            if (d >= 0xDC00 && d <= 0xDFFF) {
                                i++;
                                // Worked example: c = 0xD83D and d = 0xDE00 give 0x10000 | (0x3D
                                // << 10) | 0x200 = 0x1F600, written as "&#128512;". A surrogate
                                // without its partner writes nothing.
                                int codepoint = 0x010000 | (int) c - 0xD800 << 10 | (int) d - 0xDC00;
                                out.append("&#").append(codepoint).append(";");
                            }
                        }
                    } else if (c > 0x7E || c < ' ') {
                        out.append("&#").append((int) c).append(";");
                    } else if (c == ' ') {
                        // A run of n spaces becomes n-1 "&nbsp;" and one plain space. For example,
                        // three spaces give "&nbsp;&nbsp; ", so HTML keeps the width but can still
                        // wrap the line.
                        while (i + 1 < end && text.charAt(i + 1) == ' ') {
                            out.append("&nbsp;");
                            i++;
                        }
                        
                        out.append(' ');
                    } else {
                        out.append(c);
                    }
        }
    }

	private static int getIndex(int index) {
		if (index > 22 && index <= 45) {
			index = index + 1;
		} else if (index > 45 && index <= 68) {
			index = index + 2;
		} else if (index > 68 && index <= 91) {
			index = index + 3;
		} else {
			index = index + 4;
		}
		return index;
	}
	

    /**
     * Counts only activities that match with MATCH_DEFAULT_ONLY, the set startActivity would
     * choose from, so a caller can check first instead of meeting ActivityNotFoundException.
     */
    public static boolean queryIntent(Context context, Intent intent) {

        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> list = packageManager.queryIntentActivities(  
            intent, PackageManager.MATCH_DEFAULT_ONLY);  
        if (list.size() > 0) {  
        	return list.size() > 0;
        }
        
        return false;
    }
}
