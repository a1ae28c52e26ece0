/*
 * Reads and writes the app's files, preferences, cached images and downloads on Android, with
 * paths built from the application context and the app id from ConfigService. Text goes into the
 * per-app cache folder from getExternalStorageDirectory() through writeStorage, and comes back out
 * through readBuffer, readCache or readStringFromFile. Images are downscaled in two passes by
 * decodeFile and stored in the cache directory under encoded names. Network downloads stream a
 * URL's bytes into a file and return its absolute path, or null on failure. Every public method is
 * static and most failures are logged and swallowed rather than thrown.
 */
package com.evrorex.service.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evrorex.service.config.ConfigService;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ProgressListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class IOHelper {
	/**
	 * Prefix of the config file name; getConfigFileName appends the app id so each app id keeps
	 * its own file.
	 */
	public static final String CONFIG_FILE_NAME = "evroRexConfig";
	public static final String LOCALIZATION_FILE_NAME = "evroRexLocalization";
	public static final String DYNAMIC_IMAGE_PATH = "dynamicImages/";
	/**
	 * Removes every preference whose key starts with the given prefix (indexOf equals 0), then
	 * commits all removals in one synchronous write.
	 */
	public static void deleteSharedPreferences(String key) {
		SharedPreferences myPrefs = PreferenceManager
				.getDefaultSharedPreferences(Session.getInstance().getApplicationContext());
		SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
		Map<String, ?> keys = myPrefs.getAll();
		for(String k : keys.keySet()) {
			if(k.indexOf(key) == 0) {
				myPrefsEdit.remove(k);
			}
		}
		myPrefsEdit.commit();
	}
	/**
	 * Stores one string and commits it synchronously; the boolean result of commit is not checked.
	 */
	public static void writeSharedPreferences(String key, String val) {
		SharedPreferences myPrefs = PreferenceManager
				.getDefaultSharedPreferences(Session.getInstance().getApplicationContext());
		SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
		myPrefsEdit.putString(key, val);
		myPrefsEdit.commit();
	}
	/**
	 * Returns defaultVal when the key is absent.
	 */
	public static String getSharedPreferences(String key, String defaultVal) {
		SharedPreferences myPrefs = PreferenceManager
				.getDefaultSharedPreferences(Session.getInstance().getApplicationContext());
		return myPrefs.getString(key, defaultVal);
	}
    // Should only ever use this method for a final destination, never specify a relative path. The only way to reference relative paths is to use
    // the specific methods defined in this class.
	public static String getExternalDirectory() {
        Context ctx = Session.getInstance().getApplicationContext();
		if(ctx != null && ctx.getFilesDir() != null) {
			// Per-app folder under the internal files directory, ending in a slash so file names
			// can be appended directly.
			return  ctx.getFilesDir().getAbsolutePath() + "/appContent/" +  ConfigService.getAppId() + "/";
		}
		
		// Reached when the application context or its files directory is unavailable.
		return "";
	}
    // Should only ever use this method for a final destination, never specify a relative path. The only way to reference relative paths is to use
    // the specific methods defined in this class.
	public static String getExternalStorageDirectory() {
		// Per-app folder inside the cache directory; readCache, the write methods and
		// clearHtmlCache all resolve their files against it.
		return Session.getInstance().getApplicationContext().getCacheDir().getAbsolutePath()
				+ "/evrorex/" + ConfigService.getAppId()
				+ "/";
	}
	
	/**
	 * Recursively collects every plain file under dir, naming each by its path relative to the
	 * starting folder, e.g. entryPoint "img/" with file sub/a.png gives "img/sub/a.png".
	 */
	public static void getExternalImages(String entryPoint, File dir, ArrayList<ImageInfo> imagesList) {
		if(dir.isDirectory()) {
			File[] fileList = dir.listFiles();
			for(int x = 0; x < fileList.length; x++) {
				if(!fileList[x].isDirectory()) {
					imagesList.add(new ImageInfo(entryPoint + fileList[x].getName(), fileList[x].getAbsolutePath()));
				}
				else {
					// The subfolder name plus a slash is appended so names deeper down keep the
					// full relative path.
					getExternalImages(entryPoint + fileList[x].getName() + "/", fileList[x], imagesList);
				}
			}
		}
	}
	
	/**
	 * Returns null for a missing file, a directory or any error, including running out of memory.
	 */
	public static Bitmap decodeFile(File f) {
		Bitmap b = null;
		
		if(!f.exists() || f.isDirectory()) {
			return b;
		}
		
		try
		{
		    // fetch image dimensions
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    // First pass reads only the width and height, so no pixels are allocated yet.
		    options.inJustDecodeBounds = true;
		    options.inPurgeable = true;
		    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f), 16384);
		    BitmapFactory.decodeStream(bis, null, options);
		    try
		    {
		    	bis.close();
		    }
		    catch (IOException ioex)
		    {
		    	Log.e(LogHelper.getLog(), ioex.getMessage());
		    }
		    
		    int MAX_LENGTH = 512;

		    // create new bounded inSampleSize from options
		    BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
		    scaledOptions.inTempStorage = new byte[16000];
		    if (options.outHeight > MAX_LENGTH || options.outWidth > MAX_LENGTH ) 
		    {
		        // Picks a power-of-two sample size from the longer side: 2048 gives
		        // log(512/2048)/log(0.5) = 2, so 4; 1000 gives about 0.97, rounded to 1, so 2.
		        scaledOptions.inSampleSize = (int) Math.pow(2.0, (int) Math.round(Math.log(MAX_LENGTH / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
		    }
		    scaledOptions.inPurgeable = true;
		    scaledOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
		    // A fresh stream is needed because the first pass consumed and closed the previous
		    // one.
		    bis = new BufferedInputStream(new FileInputStream(f), 16384);
		    b = BitmapFactory.decodeStream(bis, null, scaledOptions);
		    try
		    {
		    	bis.close();
		    }
		    catch (Throwable t)
		    {
		    	Log.e(LogHelper.getLog(), t.getMessage());
		    }
		}
		catch (Throwable t)
		{
			Log.e(LogHelper.getLog(), t.getMessage());
		}
	    return b;  
	}

	
	/**
	 * Reads from the cache-based folder; readExternal below reads from the files-based folder.
	 */
	public static ExternalFileData readExternalStorage(String filename) throws ABSystemException {
		return readBuffer(getExternalStorageDirectory(), filename);
	}
	
	public static ExternalFileData readExternal(String filename) throws ABSystemException {
		return readBuffer(getExternalDirectory(), filename);
	}
	
	/**
	 * Hands back an open reader inside ExternalFileData, which this method never closes; a missing
	 * file or any error gives an empty ExternalFileData instead.
	 */
	public static ExternalFileData readBuffer(String targetDirectory, String filename) throws ABSystemException
	{
		if (!isReadEnabled())
		{
        	throw new ABSystemException("External Storage not available for reading");
		}

		BufferedReader reader = null;
		Calendar fileDateTime = Calendar.getInstance();
		long size = 0;
		ExternalFileData result = null;
		try {
			File file = new File(targetDirectory, filename);
			// length() is taken before the existence check; for a missing file it is 0 and is not
			// used.
			size = file.length();
			if (file.exists())
			{
				reader = new BufferedReader(new FileReader(file), 1024);
				fileDateTime.setTime(new Date(file.lastModified()));
			}
			else
			{
				result = new ExternalFileData();
			}
		} catch (Throwable t) {
			if(t.getMessage() != null)
				Log.e(LogHelper.getLog(), t.getMessage());
			result = new ExternalFileData();
		}
		if (result == null)
		{
			result = new  ExternalFileData(reader, fileDateTime, size);
		}
		return result;
	}
	
	/**
	 * Returns true unconditionally, so the availability checks in readBuffer and the write methods
	 * never trigger.
	 */
	public static boolean isReadEnabled()
	{
		return true;
	}
	
	public static boolean isWriteEnabled()
	{
		return true;

	}
	
	/**
	 * Returns the cached text for key, or null when the file is absent, expired or unreadable.
	 */
	public static String readCache(String key, int expire) {
		String cache = null;
		BufferedReader reader = null;
		try {
			File cacheDir = new File(getExternalStorageDirectory());
			// Creates the cache folder so later writes to it succeed even on first use.
			cacheDir.mkdirs();
			File cacheFile = new File(getExternalStorageDirectory(), key);
			if (cacheFile.exists()) {
				long curTime = System.currentTimeMillis();
				long lastMod = cacheFile.lastModified();
				// the cache is valid while it is no older than expire minutes
				long timeDiff = curTime - lastMod;
				// The 60L makes the product long, so large expire values do not overflow int;
				// expire 5 allows 300000 ms.
				if (timeDiff <= expire * 60L * 1000) {
					// can use cache
					StringBuilder builder = new StringBuilder();
					reader = new BufferedReader(new FileReader(cacheFile
							.getAbsolutePath()));
					if (reader != null) {
						String read = null;
						try {
							read = reader.readLine();
							while (read != null) {
								// readLine drops line separators, so the returned text is all
								// lines joined with nothing between them.
								builder.append(read);
								read = reader.readLine();

							}
							cache = builder.toString();
						} catch (Exception ex) {
							Log.e(LogHelper.getLog(), ex.getMessage());
						}
					}
				} else {
					// An expired entry is deleted, so the next read misses until it is written
					// again.
					cacheFile.delete();
				}
			}

		} catch (Exception ex) {
			Log.e("readCache", ex.getMessage(), ex);
		} finally {

			try {
				if (reader != null)
					reader.close();
			} catch (IOException ex) {
			}
		}

		return cache;
	}
	
	/**
	 * Ensures the per-app cache folder exists, then overwrites the named file in it.
	 */
	public static boolean writeExternalStorage(String filename, String stringToWrite) {
		if (!isWriteEnabled())
		{
            Log.e(LogHelper.getLog(), "External Storage not available for writing");
            return false;
		}
		
		File cacheDir = new File(getExternalStorageDirectory());
		cacheDir.mkdirs();
		File cacheFile = new File(getExternalStorageDirectory(), filename);
		
		return writeStorage(cacheFile.getAbsolutePath(), stringToWrite);
		
	}
	
	/**
	 * Overwrites the file at fileName with the text in the platform default charset; false only
	 * when opening or writing throws IOException.
	 */
	public static boolean writeStorage(String fileName, String stringToWrite) {
		if (!isWriteEnabled())
		{
            Log.e(LogHelper.getLog(), "External Storage not available for writing");
            return false;
		}
		
		File cacheFile = new File(fileName);
		
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(cacheFile));
			writer.write(stringToWrite);
		} catch (IOException ex) {
            Log.e(LogHelper.getLog(), ex.getMessage());
    		return false;
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException ex) {
			}
		}
		return true;
	}
	
    private static String getConfigFileName()
    {
        return CONFIG_FILE_NAME + ConfigService.getAppId();
    }
    
    private static String getLocalizationFileName()
    {
        return LOCALIZATION_FILE_NAME + ConfigService.getAppId();
    }
	
	public static boolean writeConfigToExternalStorage(String configData) throws ABSystemException {

        return writeExternalStorage(getConfigFileName(), configData);
	}
	
	public static boolean writeLocalizationToExternalStorage(String configData) throws ABSystemException {

        return writeExternalStorage(getLocalizationFileName(), configData);
	}

	public static ExternalFileData readConfigFromExternalStorage() throws ABSystemException {
        return readExternalStorage(getConfigFileName());
	}
	
	public static ExternalFileData readLocalizationFromExternalStorage() throws ABSystemException {
        return readExternalStorage(getLocalizationFileName());
	}
    
	/**
	 * Feeds share the cache folder with config and localization files, keyed only by the given
	 * file name.
	 */
	public static boolean writeFeedToExternalStorage(String fileName, String configData) throws ABSystemException {
        return writeExternalStorage(fileName, configData);
	}

	public static boolean writeFeedToExternalStorage(String fileName, BufferedReader is) throws ABSystemException {
        return writeExternalStorage(fileName, is);
	}
    
	
	public static ExternalFileData readFeedFromExternalStorage(String fileName) throws ABSystemException {
        return readExternalStorage(fileName);
	}
	
	/**
	 * Returns the file's lines joined without separators, or "" if it cannot be opened; a read
	 * error midway keeps the lines read so far.
	 */
	@SuppressWarnings("resource")
	public static String readStringFromFile(File file) {
		String content = "";
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(file), 1024);
		    if (reader != null)
		    {
		          StringBuffer buffer = new StringBuffer();
		          String line = "";

		          try {
					while ((line = reader.readLine()) != null)
					{
					    buffer.append(line);
					}
				} catch (IOException e) {
				}
				  content =  buffer.toString();
		    }
		} catch (Exception ex) {
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch (Exception ex)
			{
				
			}
			
		}
		return content;
	}
	
	private static File getCacheDir()
	{
		return Session.getInstance().getApplicationContext().getCacheDir();

	}
	
	/**
	 * Names starting with "http" are never looked up and give null; other names map to a file in
	 * the cache directory.
	 */
	public static Bitmap readImageFromExternalStorage(String name)
	{
		
		
		Bitmap bit = null;
		if ((name != null)&& (name.indexOf("http") != 0))
		{
			bit = decodeFile(getImageFileName(name));
		}
        return bit;
	}
	
	/**
	 * The name is passed through ABUrlEncoder.encode before being used as a file name in the cache
	 * directory.
	 */
	private static File getImageFileName(String name)
	{
        File cacheDir = getCacheDir();
        String fileName = ABUrlEncoder.encode(name);
        return new File(cacheDir, fileName);
	}
	
	public static void writeImageToExternalStorage(Bitmap b, String name)
	{
		OutputStream fOut = null;
        File cacheFile = getImageFileName(name);
        try {
            fOut = new FileOutputStream(cacheFile);
            // Paths ending in .png, in any case, are saved as PNG; all others as JPEG at quality
            // 100.
            if (((cacheFile.getAbsolutePath()).toLowerCase()).endsWith(".png"))
            {
                b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            }
            else
            {
                b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            }
            fOut.flush();
            fOut.close();
        }
        catch (FileNotFoundException ex)
        {
            Log.e(LogHelper.getLog(), ex.getMessage());
        }
        catch (IOException ex)
        {
            Log.e(LogHelper.getLog(), ex.getMessage());
        }
	}
	
	/**
	 * Streams the reader into the named cache file in 256-char chunks, replacing any old content;
	 * the reader itself is left open.
	 */
	private static boolean writeExternalStorage(String fileName, BufferedReader is) {
		if (!isWriteEnabled())
		{
            Log.e(LogHelper.getLog(), "External Storage not available for writing");
            return false;
		}
		File cacheDir = new File(getExternalStorageDirectory());
		cacheDir.mkdirs();
		File cacheFile = new File(getExternalStorageDirectory(), fileName);
		
		FileWriter writer = null;
		try {
			writer = new FileWriter(cacheFile, false);
            char[] characters = new char[256];
            int count;
            while (-1 != (count = is.read(characters)))
            {
                writer.write(characters, 0, count);
            }

		} catch (IOException ex) {
            Log.e(LogHelper.getLog(), ex.getMessage());
    		return false;
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException ex) {
			}
		}
		return true;
	}

	/**
	 * Decodes the whole stream as UTF-8 and closes it; a null stream or any error gives "",
	 * discarding partial text.
	 */
	public static String readFromStream(InputStream is) {
		String parsed = "";
		try {  
		    if(is != null) {             
		        Writer writer = new StringWriter();

		        char[] buffer = new char[1024];
		        try {
		            Reader reader = new BufferedReader(
		                    new InputStreamReader(is, "UTF-8"));
		            int n;
		            while ((n = reader.read(buffer)) != -1) {
		                writer.write(buffer, 0, n);
		            }
		        } finally {
		            is.close();
		        }
		        parsed = writer.toString();
		    } else {        
		        parsed = "";
		    }
		} catch(Exception e){
			
		}
		
		return parsed;
	}
	
	  /**
	   * Deletes any existing file at fileName, then copies the download in 1 KB chunks and returns
	   * the file's absolute path, or null on any failure.
	   */
	  public static String saveFile(Context context, String url, String fileName, ProgressListener listener) {
	    	try {
	    		File outputFile = new File(fileName);
	    		if (outputFile.exists())
	    		{
	    			outputFile.delete();
	    		}

		        InputStream input = null;
		        OutputStream output = null;
		        try {
		            URL url1 = new URL(url);
		            // A connection is opened and connected here, but the bytes written come from
		            // HttpClientHelper, which also receives the progress listener.
		            URLConnection c = url1.openConnection();
		            c.connect();

		            input = HttpClientHelper.getInstance().getDataAsInputStream(url, listener);

		            output = new FileOutputStream(outputFile);

		            byte data[] = new byte[1024];
		            int count;
		            while ((count = input.read(data)) != -1) {
		                output.write(data, 0, count);
		            }
		            output.flush();
		            return outputFile.getAbsolutePath();

		        } catch (Exception e) { 
			        Log.e(LogHelper.getLog(), e.getMessage(), e);

		        } finally {
		            // Exceptions from closing escape the inner block and are logged by the outer
		            // catch.
		            if (input != null)
		                input.close();
		            if (output != null)
		                output.close();
		        }
	
	    	} catch (Exception e) {           
	    		Log.e("saveFile", e.getMessage(), e);
	    	}
	    	return null;
	    }
	  
	public static String saveTempFile(Context context, String url, String prefix, String suffix) {
	    	try {
		    	File cacheDir = Session.getInstance().getApplicationContext().getCacheDir();			
				// createTempFile gives a unique name in the cache dir; the file it creates is
				// deleted and rewritten by the FileOutputStream below.
				File outputFile = File.createTempFile(prefix, suffix, cacheDir);
	    		if (outputFile.exists())
	    		{
	    			outputFile.delete();
	    		}

		        InputStream input = null;
		        OutputStream output = null;
		        try {
		            URL url1 = new URL(url);
		            URLConnection c = url1.openConnection();
		            c.connect();

		            input = HttpClientHelper.getInstance().getDataAsInputStream(url, null);

		            output = new FileOutputStream(outputFile);

		            byte data[] = new byte[1024];
		            int count;
		            while ((count = input.read(data)) != -1) {
		                output.write(data, 0, count);
		            }
		            output.flush();
		            return outputFile.getAbsolutePath();

		        } catch (Exception e) {                    
		            Log.e(LogHelper.getLog(), e.getMessage());
		        } finally {
		            if (input != null)
		                input.close();
		            if (output != null)
		                output.close();
		        }
	
	    	} catch (Exception ex) {           
	    		Log.e("saveFile", ex.getMessage(), ex);
	    	}
	    	return null;
	    }
	
		/**
		 * Fetches the URL as text and maps it to valueType with ParserHelper's object mapper; any
		 * mapping failure becomes an ABSystemException carrying the cause.
		 */
		public static <T> T loadUrl(String url, final Class<T> valueType) throws ABSystemException {
	    	String result = HttpClientHelper.getInstance().getDataAsString(url);
	    	T retVal = null;
			try {
				retVal = ParserHelper.getObjectMapper().readValue(result, valueType);
			} catch (Exception e) {
				throw new ABSystemException(e.getMessage(), e);
			}
			return retVal;
	    }
		
		private static char hextable[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		/**
		 * Hashes the string's default-charset bytes and emits two lowercase hextable characters
		 * per digest byte, high nibble first; returns "" if MD5 is unavailable.
		 */
		public static String md5(String in) {
			MessageDigest digest;
			try {
				digest = MessageDigest.getInstance("MD5");
				byte[] inBytes = in.getBytes();
				digest.update(inBytes, 0, inBytes.length);
				byte[] sig = digest.digest();
				String output = "";
				for (int i = 0; i < sig.length; i++) {
					int b = sig[i] & 0xFF + 0x100;
					output = output + hextable[(b >> 4) & 0x0F]
							+ hextable[(b >> 0) & 0x0F];
				}
				return output;
			} catch (NoSuchAlgorithmException e) {
			}

			return "";
		}
		
		/**
		 * Deletes files in the per-app cache folder whose names start with "htmlcache-";
		 * subfolders and other files stay, and every error is swallowed.
		 */
		public static void clearHtmlCache(Context context) {
			try {
			    File cacheDir = new File(IOHelper.getExternalStorageDirectory());
			    if(cacheDir.exists() && cacheDir.isDirectory())
			    {
			        File[] cacheFiles = cacheDir.listFiles();
			        for(File file : cacheFiles)
			        {
			            try {
			                if (file.isFile() && (file.getName().indexOf("htmlcache-") == 0))
			                    file.delete();
			            } catch (Throwable anyE) {
			            }	       
			        }
			    }   
			} catch (Throwable anyE) {

			}
		}
		
		/**
		 * Returns a 16 KB buffered stream the caller must close, or null when the file does not
		 * exist.
		 */
		public static InputStream getFileInputStream(String filePath) {
			File file = new File(filePath);
			BufferedInputStream bis = null;
	    	if(file.exists()) {
	    		try {
	                bis = new BufferedInputStream(new FileInputStream(file), 16384);
	    		} catch (FileNotFoundException e) {
	    		}
	        
	    	}
			return bis;
		}
}
