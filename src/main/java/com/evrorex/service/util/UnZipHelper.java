package com.evrorex.service.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evrorex.ui.helper.ProgressListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class unzipps files to a string, bitmap or to disk. This depends on what type of content is in the zip.
 * A string list is returned for JSON responses.
 * Images are extracted to disk and a list of image infos is returned for them.
 */
public class UnZipHelper
{
    /**
     * Largest extracted file length seen so far, in bytes. It is static, so it is shared across
     * every call and never reset here.
     */
    private static long maxlen = 0;

    /**
     * Takes an input stream and extrats it as a string
     * @param in Input stream to be read
     * @return Returns the text of every entry in the zip.
     */
    public static ArrayList<String> unZipString(InputStream in)
    {
        // Single-argument form for zips that are not encrypted.
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(in));
        return unZipString(in, zis);
    }

    /**
     * Takes an encrypted input stream and extrats it as a string
     * @param in Input stream to be read
     * @param password The key used to decrypt the zip.
     * @return Returns the text of every entry in the zip.
     */
    public static ArrayList<String> unZipString(InputStream in,String password)
    {
        // Decryption sits beneath the ZipInputStream, so entries are parsed from the decrypted
        // bytes.
        ZipDecryptInputStream zdis = new ZipDecryptInputStream(new BufferedInputStream(in),password);
        return unZipString(in, new ZipInputStream(zdis));
    }

    /**
     * Takes an input stream and extrats it as a string
     * @param in Input stream to be read
     * @return Returns String data from an input stream.
     */
    private static ArrayList<String> unZipString(InputStream in, ZipInputStream zis)
    {
        //place to store the results
        ArrayList<String> response = new ArrayList<String>();

        // An IOException ends the loop early, and the entries read so far are still returned. The
        // stream is not closed on that path.
        try
        {
            //get all the ZipEntry's. Loop through there is an entry left.
            while (zis.getNextEntry() != null)
            {
                //buffer to store the parse output
                final byte[] buffer = new byte[32768];

                //store the parse out out from the stream
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                //used for appending the bytes to the output stream
                int readBytes = 0;

                //append to the output stream until, EOS
                while ((readBytes = zis.read(buffer, 0, buffer.length)) != -1) {
                    // Each entry's bytes are fully buffered in memory before the string is built,
                    // so a large entry costs its full size in heap.
                    bos.write(buffer, 0, readBytes);
                }

                //return the string object
                response.add(new String(bos.toByteArray()));
            }

            //close the stream
            zis.close();
        }
        //catch any IO errors in this source code, usually because the steam is not compliant
        catch (IOException e)
        {
            // Decoding uses the platform default charset, since no charset is passed to the String
            // constructor.
            Log.e(LogHelper.getLog(), e.getMessage());
        }

        //return response
        return response;
    }

    /**
     * Decodes the current zip entry as a bitmap, downsampling large images.
     * @param zis Input stream to be read
     * @return Returns the decoded bitmap, or null if it could not be decoded.
     */
    private static Bitmap decodeZipStream(ZipInputStream zis)
    {
        //define a bitmap
        Bitmap bitmap = null;

        // Throwable is caught so that an OutOfMemoryError while decoding also yields null instead
        // of propagating.
        try
        {
            //used for appending the bytes to the output stream
            int readBytes = 0;

            //store the parse out out from the stream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            //size of each read
            int size2 = 1024;
            byte[] buf = new byte[size2];

            //append to the output stream until, EOS
            while ((readBytes = zis.read(buf)) > 0) {
                baos.write(buf, 0, readBytes);
            }

            //flush it
            baos.flush();

            //create a new in string that is not affected by the zip byte stream loop
            InputStream is =new ByteArrayInputStream(baos.toByteArray());
            // The bounds pass consumes the first stream, so a second stream over the same bytes is
            // needed for the real decode.
            InputStream copy =new ByteArrayInputStream(baos.toByteArray());

            //create bitmap only
            BitmapFactory.Options op = new BitmapFactory.Options();

            // we will read just the META data not the image itself
            op.inJustDecodeBounds=true;

            //Set a 16K buffer
            op.inTempStorage = new byte[16*1024];

            //allow the bitmap memory to be purged
            op.inPurgeable=true;

            //read just the meta data, only bounds are loaded because inJustDecodeBounds=true
            BitmapFactory.decodeStream(is, null, op);

            //close the in
            try {is.close();}
            catch (IOException e) {
                Log.e(LogHelper.getLog(), e.getMessage());
            };

            //maximum size of the bitmap
            int offset=512;

            //if the bitmap is larger, create a bitmap
            if (op.outHeight > offset || op.outWidth > offset)
            {
                //get the resize factor
                float factor = Math.max(op.outHeight,op.outWidth);
                // Ratio of the 512 limit to the longer side. For example, 2048 px gives 0.25.
                double factor1 = (double)offset/(double)factor;

                //calculate its bounds
                int scale=(int)Math.pow(2,(int)Math.round(Math.log(factor1)/Math.log(0.5)));

                //create an option pain just for the bitmap
                BitmapFactory.Options optionsRE = new BitmapFactory.Options();
                optionsRE.inTempStorage = new byte[16*1024];
                // The sample size is a power of two chosen from the rounded log base 0.5 of the
                // ratio. A 2048 px side gives log(0.25)/log(0.5) = 2, so the scale is 4 and the
                // result is 512 px. A 700 px side gives about 0.45, which rounds to 0, so the
                // scale is 1 and no shrinking happens.
                optionsRE.inSampleSize=scale;
                optionsRE.inPurgeable=true;
                // ARGB_4444 uses 2 bytes per pixel instead of 4, halving the decoded size.
                optionsRE.inPreferredConfig = Bitmap.Config.ARGB_4444;

                //Get a buffered stream
                BufferedInputStream bif = new BufferedInputStream(copy,16*1024);

                //decode the downsampled bitmap
                bitmap=BitmapFactory.decodeStream(bif, null, optionsRE);
            }
            else
            {
                //decode input stream
                bitmap= BitmapFactory.decodeStream(copy);
            }

            //close the in
            try {copy.close();}
            catch (IOException e) {
                Log.e(LogHelper.getLog(), e.getMessage());
            };
        }
        catch (Throwable ex)
        {
            Log.e(LogHelper.getLog(), ex.getMessage());
        }

        //return the bitmap
        return bitmap;
    }

    /**
     * Extracts the images from a zip to disk and creates image infos with the file paths.
     * @param in Input stream to be read
     */
    public static ArrayList<ImageInfo> unZipImages(ProgressInputStream in, Context context, ExternalStorageType storageType, ProgressListener progress)
    {
        //defines the output of this stream
        ArrayList<ImageInfo> images = null;

        // Returns null, not an empty list, if setup throws before extraction starts. The context,
        // storage type and progress arguments are not used here.
        try
        {
            //create a buffered stream
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(in));

            //unzip the images to disk (provide there filenames)
            images = unzipImagesToDisk(zis);
        }
        catch (Exception ex)
        {
            Log.e("unZipImages", ex.getMessage(),ex);
        }

        //return the images (on disk)
        return images;
    }

    /**
     * Extracts all entries of the zip to the external directory.
     * @param zis
     */
    private static ArrayList<ImageInfo> unzipImagesToDisk(ZipInputStream zis)
    {
        //define the return map
        ArrayList<ImageInfo> bitmapList = new ArrayList<ImageInfo>();

        //get the folder for all external files (create one if needed)
        File home = new File(IOHelper.getExternalDirectory());
        // All entries are written under this folder. Existing files with the same names are
        // overwritten.
        home.mkdirs();

        try
        {
            ZipEntry ze = null;

            while ((ze = zis.getNextEntry()) != null)
            {
                //create the file object
                File entryFile = new File(home , ze.getName());

                //skip entries that would be written outside the target folder
                if (!entryFile.getCanonicalPath().startsWith(home.getCanonicalPath() + File.separator)) {
                    // Canonical paths resolve "..", so names like "../x" are rejected. The added
                    // separator also rejects the folder itself and sibling folders sharing its
                    // name as a prefix.
                    continue;
                }

                //check if directory
                if (ze.isDirectory()) {
                    //create a new folder
                    entryFile.mkdirs();
                }
                else
                {
                    //extract the entry to disk
                    unzipToDisk(entryFile,zis);

                    //record the extracted file
                    try
                    {
                        // Measured after extraction, so this is the size on disk of the file just
                        // written.
                        if (maxlen < entryFile.length()) {
                            maxlen = entryFile.length();
                        }

                        BitmapFactory.Options o = new BitmapFactory.Options();

                        // we will read just the META data not the image itself
                        o.inJustDecodeBounds=true;

                        //Set a 16K buffer
                        o.inTempStorage = new byte[16*1024];

                        //allow the bitmap memory to be purged
                        o.inPurgeable=true;

                        //add the bitmap info the disk location
                        bitmapList.add(new ImageInfo(ze.getName(),entryFile.getAbsolutePath()));
                    }
                    catch(Throwable ex)
                    {
                        // An entry that fails here is logged and left out of the list, but its
                        // file stays on disk.
                        Log.e(LogHelper.getLog(),entryFile.getAbsolutePath() + " (" + entryFile.length() + ")" + " failed to load: " + ex.getMessage());
                    }
                }
            }

            //close the zip once read
            zis.close();
        }
        catch (Exception ex)
        {
            // On a mid-stream failure, the images extracted so far are still returned.
            Log.e("unzipImagesToDisk", ex.getMessage(),ex);
        }

        //return the bitmap list
        return bitmapList;
    }

    /**
     * Extracts the current zip entry to disk.
     * Files saved to disk must also be cleared from disk if neeed.
     * @param entryFile
     * @param zis
     */
    private static void unzipToDisk(File entryFile, ZipInputStream zis)
    {
        //get the output
        BufferedOutputStream out = null;

        try
        {
            //create the parent directory
            File f2 = new File(entryFile.getParent());
            // Needed for entries whose parent folders have no directory entries of their own in
            // the zip.
            f2.mkdirs();

            //creates the output stream
            FileOutputStream fos = new FileOutputStream(entryFile);

            //buffered response
            BufferedInputStream in = new BufferedInputStream(zis,16*1024);

            //used for appending the bytes to the output stream
            int readBytes = 0;

            //output stream
            out = new BufferedOutputStream(fos,16*1024);

            //size of each read
            int size2 = 1024;
            byte[] buf = new byte[size2];

            //append to the output stream until, EOS
            while ((readBytes = in.read(buf, 0 , buf.length)) >= 0)
            {
                // Only the current entry is read, because ZipInputStream reports end of stream at
                // each entry boundary.
                out.write(buf, 0, readBytes);
            }

            //close the zip entry
            zis.closeEntry();
        }
        catch (IOException ex)
        {
            // After a failure the partial file remains, and the entry is not explicitly closed.
            Log.e(LogHelper.getLog(), ex.getMessage(),ex);
        }
        finally
        {
            //flush and close the output stream
            if (out != null)
            {
                try
                {
                    //flush and close the stream
                    out.flush();
                    // The ZipInputStream is left open so the caller can move on to the next entry.
                    out.close();
                }
                catch (IOException e)
                {
                    Log.e(LogHelper.getLog(), e.getMessage());
                }
            }
        }
    }
}
