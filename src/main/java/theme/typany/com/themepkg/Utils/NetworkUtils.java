/*
 * Static helpers and shared state that hand this theme package's theme to the Typany keyboard app.
 * loadThemeConfig fills themeId, themeName, themeIntro and themeKey from the bundled config asset.
 * getTargetDir, saveThemeToLocal, buildThemeIntent and loadPreviewBitmap read those fields, so the
 * config must be loaded before they are used. saveThemeToLocal copies the theme's native-library
 * file and a preview image into a bridge folder on external storage, then writes a .info file
 * beside them. goToMarket can run that copy before it opens the Play Store page with a referrer. A
 * non-empty themeKey switches the bridge folder, the source file name, the info format and the
 * deep-link host.
 */
package theme.typany.com.themepkg.Utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import dollar.cash.money.usa.currency.pound.u8000000848.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

public final class NetworkUtils {

    /**
     * Set by initDownloadDir. It stays null if that method is never called or if mkdirs throws,
     * and hasInputApk then resolves the bare file name, as new File(null, name) does.
     */
    public static String downloadPath;

    /**
     * Bridge folders on external storage. Bridge_v1 is used when themeKey is set and Bridge
     * otherwise, and prepareBridgeDir may replace bridgeDir with a fallback path.
     */
    public static String bridgeV1Dir = Environment.getExternalStorageDirectory()+"/Typany/Bridge_v1";
    public static String bridgeDir = Environment.getExternalStorageDirectory()+"/Typany/Bridge";
    /**
     * These stay empty until loadThemeConfig runs, so callers must load the config before building
     * paths, info content or intents from them.
     */
    public static String themeId = "";
    public static String themeName = "";
    public static String themeKey = "";
    public static String themeIntro = "";
    /**
     * Whether the theme may be copied to the bridge folder; cleared without external storage or
     * the storage permission.
     */
    public static boolean copyEnabled = true;

	public static boolean firstResume = true;

    public static boolean isAvailable ()
    {
        return true;
    }

    public static boolean isMarketInstalled(Context context)
    {
    	boolean isInstalled = false;    	
    	
    	Intent intent = new Intent(
    			Intent.ACTION_VIEW,
    			Uri.parse("market://details?id=" + context.getPackageName()));
    	
    	List<ResolveInfo> list = 
    			context.getPackageManager().queryIntentActivities(intent, 0);
    	
    	for(ResolveInfo rInfo : list)
    	{
    		ApplicationInfo appInfo = rInfo.activityInfo.applicationInfo ;
    		
    		if(appInfo.packageName.equals("com.android.vending"))
    		{
    			isInstalled = true;
    		}
    	}
    	
    	return isInstalled;
    }

    public static void installApk(String filePath, Context context)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.parse("file://" + filePath),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Normally returns the context's own package name and ignores the argument. Only if
     * getPackageName throws is a name built from the argument, e.g. "My Theme" gives
     * "theme.typany.umytheme".
     */
    public static String resolvePackageName(Context context, String packageName)
    {
    	String result = packageName;
    	
    	try
    	{
    		result = context.getPackageName();
    	}
    	catch(Exception e)
    	{
    		result = "theme.typany.u" 
    		       + packageName.replace(" ", "").replace("\n", "").toLowerCase();
    	}
    	    	
    	return result;    	
    }

    /**
     * Depends on initDownloadDir having set downloadPath.
     */
    public static boolean hasInputApk()
    {
        File inputApkFile = new File(downloadPath, "typany_input.apk");
        return inputApkFile.exists();
    }

    /**
     * The referrer carries "tapk_" plus themeId for a theme link and "tapk_suggest" otherwise. For
     * example, package "com.a" with themeId "42" gives ...?id=com.a&referrer=tapk_42, the shape
     * extractPackageFromUrl parses back. A failed copy only shows a toast, and the store page
     * still opens.
     */
    public static void goToMarket(final Context context, final String packageName, boolean isThemeLink)
    {
    	String url = null;
        // for a theme link the theme is copied to the bridge folder first
        if(isThemeLink && !saveThemeToLocal(context))
        {
            Toast.makeText(context,
                    context.getText(R.string.copy_fail_when_go_market),
                    Toast.LENGTH_LONG).show();
        }

        if (isThemeLink) {
            url = "https://play.google.com/store/apps/details?id=" + packageName + "&referrer=tapk_" + themeId;
        }
        else {
            url = "https://play.google.com/store/apps/details?id=" + packageName + "&referrer=tapk_suggest";
        }
        Log.i("Themeapk", "go market with url: " + url);
    	
        // If nothing can handle the link, a short toast replaces the navigation.
        try
        {
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context,
                    context.getText(R.string.cannot_gomarket_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the direct children of bridgeDir and then the folder itself. File.delete does not
     * remove a non-empty subdirectory, so nested content keeps both that subdirectory and the
     * folder in place.
     */
    private static void clearBridgeDir() {
        File bridge = new File(bridgeDir);
        if(bridge.exists()) {
            File[] files = bridge.listFiles();
            if (files != null) {
                for(File item: files) {
                    item.delete();
                }
                bridge.delete();
            }
        }
    }

    /**
     * Returns the absolute path of the first file in libPath that PreviewFileFilter accepts, or ""
     * when the folder is missing or nothing matches. listFiles guarantees no order, so with
     * several matches the pick is not fixed.
     */
    private static String findPreviewFile(String libPath) {
        File lib = new File(libPath);
        if(lib.exists()) {
            File[] files = lib.listFiles(new PreviewFileFilter());
            Log.i("Halvorsen", "get preview file count " + files.length);
            if(files.length > 0) {
                return files[0].getAbsolutePath();
            }
        }
        return "";
    }

    /**
     * True only for MEDIA_MOUNTED; read-only or removed storage gives false.
     */
    public static boolean isSdcardMounted()
    {
    	boolean flag = true;
    	
    	if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
    	{
    		flag = false;
    	}
    	
    	return flag;    	
    }

	/**
	 * Walks the tree depth-first and returns false as soon as a directory cannot be listed, i.e.
	 * list() returns null. Plain files, and directories whose whole subtree lists, give true.
	 */
	private static boolean checkFilesAccessible(File file)
	{
		boolean isAllFileAccessible = false;
		
		if(file.isDirectory())
		{
			String [] fileNames = file.list();
			if(fileNames == null)
				return isAllFileAccessible;
			
			for(int i = 0; i < fileNames.length; i++)
			{				
				if(!checkFilesAccessible(new File(file, fileNames[i])))
				{
					return isAllFileAccessible;
				}
			}
		}
		
		return true;		
	}
	
    /**
     * Ensures the bridge folder for the current theme exists and returns false when it cannot be
     * listed (missing or unreadable). getTargetDir is called again after each step because it
     * resolves the folder afresh from themeKey and bridgeDir, and it clears Bridge whenever a key
     * is set.
     */
    public static boolean prepareBridgeDir()
    {
    	boolean supportInstall = true;
    	File bridge = getTargetDir();
        if(!bridge.exists())
        {
        	bridge.mkdirs();
        	if(!bridge.exists())
        	{        	
                // The fallback rewrites only bridgeDir, so it takes effect only when themeKey is
                // empty. With a key set, getTargetDir keeps returning bridgeV1Dir.
                bridgeDir = "/sdcard/Typany/Bridge";
        		getTargetDir().mkdirs();        		
        	}
        }
    	else
    	{
    		checkFilesAccessible(bridge);
    	}
        
    	if(null == getTargetDir().list()) 
    	{
    		supportInstall = false;
    	}

    	return supportInstall;
    }

    /**
     * Points downloadPath at the public Downloads directory and creates that directory when it is
     * absent. If mkdirs throws, downloadPath keeps its previous value.
     */
    public static void initDownloadDir()
    {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!file.exists())
            try
            {
                file.mkdirs();
                downloadPath = file.getAbsolutePath();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        else
            downloadPath = file.getAbsolutePath();
    }

    /**
     * True only when a ConnectivityManager exists and its active network reports available. No
     * active network, or any exception, gives false.
     */
    public static boolean isNetworkAvailable(Context context)

    {

        try 
        {
	        ConnectivityManager connectivity = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	
	        if (connectivity != null) 
	        {
	            NetworkInfo info = connectivity.getActiveNetworkInfo();
	            if (info != null && info.isAvailable()) 
	            {
	                return true;
	            }
	        }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        return false;

    }
    
    /**
     * Renames the file to its path plus "tmp" and deletes that copy. The result only reports that
     * no exception occurred, not that the file is gone.
     */
    public static boolean removeFile(File file)
    {
    	boolean result = false;
    	
    	try
    	{
        	if(file.exists())
        	{
        		File temp = new File(file.getAbsolutePath() + "tmp");     
        		file.renameTo(temp);
        		temp.delete();
        	}

        	result = true;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		result = false;
    	}
    	
    	return result;
    }


    /**
     * Writes fileContent to a file named ".info" inside targetPath, adding a separator when the
     * path lacks one, e.g. "/x/Bridge" becomes "/x/Bridge/.info". An existing file is removed
     * first, and exceptions are printed, not thrown.
     */
    private static void writeInfoFile(String fileContent, String targetPath)
    {
    	FileOutputStream fos = null;
    	OutputStreamWriter osw = null;
    	
    	String filePath = targetPath;
    	
    	if(!filePath.endsWith(File.separator))
    	{
    		filePath += File.separator;
    	}
    	
    	filePath += ".info";
    		
		File file = new File(filePath);
		
    	if(file.exists())
    	{
    		removeFile(file);
    	}

    	try
        {
    		// Empty content is written as "unknown@unknown", so the file always holds an id@name
    		// pair. Newlines are stripped so the content stays on one line.
    		if(TextUtils.isEmpty(fileContent))
            {
                fileContent = "unknown@unknown";
            }
            else
            {
                fileContent = fileContent.replace("\n", "");
            }
    	
			fos = new FileOutputStream(file);
			osw = new OutputStreamWriter(fos);
			osw.write(fileContent);
			osw.flush();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        	try
        	{
        		if(null != fos)
        			fos.close();
        		
        		if(null != osw)
        			osw.close();
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
    }

    /**
     * Returns true once every step ran without an exception. copyFile skips missing sources
     * silently, so true does not prove that skin.ssf or preview.png exist. Unmounted storage shows
     * a toast and returns false.
     */
    @SuppressLint("NewApi")
	public static boolean saveThemeToLocal(Context context)
    {
        boolean result = false;
        try
        {
	        // 检查sdcard是否加载
	        if (!Environment.getExternalStorageState().equals(
	                android.os.Environment.MEDIA_MOUNTED)) 
	        {
	            Toast.makeText(context,
	                    context.getText(R.string.sdcard_unmount),
	                    Toast.LENGTH_LONG).show();
	        } 
	        else
	        {
	        	File targetDir = getTargetDir();
	        	// 需要保存的theme为ssf文件
	        	String libPath = context.getFilesDir().getParent() + "/lib/";
	        	String skinSourceFile = libPath + "lib" + themeId + ".so";

	        	if(!TextUtils.isEmpty(themeKey)) {
                    skinSourceFile =  libPath + "lib" + themeId + "_v1.so";
                }
                Log.i("Utils", "get sso file path: " + skinSourceFile);
                // This can be "" when no preview matches, and then nothing is copied as
                // preview.png.
                String previewFile = findPreviewFile(libPath);
	        	copyFile(skinSourceFile, targetDir.getAbsolutePath(), "skin.ssf");
                Log.i("Utils", "Copy skin.ssf to target folder: " + targetDir.getAbsolutePath());
                copyFile(previewFile, targetDir.getAbsolutePath(), "preview.png");

	        	// 存储info文件，内容：主题ID@主题名[@key]
                if(TextUtils.isEmpty(themeKey)) {
                    writeInfoFile(themeId + "@" + themeName.replace("@", ""), targetDir.getAbsolutePath());
                } else {
                    writeInfoFile(themeId + "@" + themeName.replace("@", "") + "@" + themeKey, targetDir.getAbsolutePath());
                }
                Log.i("Utils","save theme info to local");
	        	result = true;
	        }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Returns the text between "id=" and "&referrer", e.g. "...?id=com.a&referrer=tapk_x" gives
     * "com.a". Without "&referrer" the substring call throws, which is caught, and "" is returned.
     * Without "id=", indexOf gives -1, so the slice starts at index 2.
     */
    public static String extractPackageFromUrl(String url) {
        String result = "";
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        
        try {
            int from = url.indexOf("id=") + 3;
            int to = url.indexOf("&referrer");

            result = url.substring(from, to);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the "config" asset line by line as name=value pairs. Names are trimmed and matched
     * case-insensitively, lines without '=' are skipped, unknown names are ignored, and a later
     * line for the same name overrides an earlier one. A missing asset is caught and leaves every
     * field unchanged.
     */
    public static void loadThemeConfig(Context context) {
    	InputStream inputStream = null;
    	InputStreamReader inputStreamReader = null;
    	BufferedReader bufferedReader = null;
    	
    	AssetManager assetManager = context.getAssets();
    	
    	try {
    		inputStream = assetManager.open("config");
    		inputStreamReader = new InputStreamReader(inputStream);
    		bufferedReader = new BufferedReader(inputStreamReader);
    		
			String aLine = null;
			while(null != (aLine = bufferedReader.readLine())) {
				
				if(!TextUtils.isEmpty(aLine) && aLine.contains("=")) {
					
					// Limit -1 keeps trailing empty strings, so "themename=" yields values[1] = ""
					// instead of a missing index. A value containing '=' is cut there, e.g.
					// "themename=a=b" gives "a".
					String [] values = aLine.split("=", -1);
					
					String name = values[0].trim().toLowerCase();

					switch (name) {
					case "themeid":
						themeId = values[1].trim();
						break;
					case "themename":
						themeName = values[1].trim();
						break;
					case "themeintro":
						themeIntro = values[1].trim();
						break;
                        // The key takes everything after the first '=', so "key=ab=c" gives
                        // "ab=c". An empty value leaves themeKey unchanged.
                        case "key": {
                            int beginIndex = aLine.indexOf("=");
                            if(aLine.length() > (beginIndex + 1)) {
                                themeKey = aLine.substring(beginIndex + 1).trim();
                            }
                            break;
                        }
                    default:
						break;
					}
				}								
			}
		} catch (Exception e) {
            e.printStackTrace();
		} finally {
			// Closing the BufferedReader also closes the reader and stream it wraps.
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Copies oldPath to newPath/targetName in 10 KB chunks, creating the target folder and
     * deleting any old target first. A missing source does nothing, errors are printed rather than
     * thrown, and try-with-resources closes both streams even if the copy stops midway.
     */
    private static void copyFile(String oldPath, String newPath, String targetName)
    {
		try 
		{
			int byteSum = 0;
		    int byteRead = 0; 
		    File oldfile = new File(oldPath);
		    
		    if (oldfile.exists()) 
		    { //文件存在时
		    	File targetDir = new File(newPath);
		    	
		    	if(!targetDir.exists()) {
		    		targetDir.mkdirs();
		    	}
		    	
		    	String final_targetPath = newPath + File.separator + targetName;
		    	File finalFile = new File(final_targetPath);
		    	
		    	if(finalFile.exists()) {
		    		finalFile.delete();
		    	}
		    	
		    	try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
		    	     FileOutputStream fs = new FileOutputStream(final_targetPath)) {
		    	
			    	byte[] buffer = new byte[1024*10];
		    	
			    	while ( (byteRead = inStream.read(buffer)) > 0) 
			    	{ 
			    		byteSum += byteRead; //字节数 文件大小 
			    		System.out.println(byteSum); 
			    		fs.write(buffer, 0, byteRead); 
			    	} 
		    	}
		    } 
		} 
		catch (Exception e) 
		{ 
		    System.out.println("复制单个文件操作出错"); 
		    e.printStackTrace(); 
		}
    }

    // with a theme key the old bridge folder is cleared and Bridge_v1 is used
    private static File getTargetDir() {
        // Each call with a key clears Bridge again, so repeated callers such as prepareBridgeDir
        // clear it every time.
        File dir;
        if (TextUtils.isEmpty(themeKey)) {
            dir = new File(bridgeDir);
        } else {
            clearBridgeDir();
            dir = new File(bridgeV1Dir);
        }
        return dir;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the keyboard package is absent, and any
     * exception counts as not installed.
     */
    public static boolean isImeInstalled(Context context)
    {
        boolean installed = true;
        try
        {
            context.getPackageManager().getPackageInfo("com.typany.ime", PackageManager.GET_ACTIVITIES);

        }
        catch (Exception e)
        {
            installed = false;
        }
        return installed;
    }

    /**
     * Builds a VIEW intent restricted to the keyboard package and carrying the theme id and name;
     * it is not started here. The host becomes typany_host2 instead of typany_host when themeKey
     * is set.
     */
    public static Intent buildThemeIntent() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        if(TextUtils.isEmpty(themeKey)) {
            i.setData(Uri.parse("typany_scheme://typany_host/#Intent;scheme=typany_scheme;package=com.typany.ime;end"));
        } else {
            i.setData(Uri.parse("typany_scheme://typany_host2/#Intent;scheme=typany_scheme;package=com.typany.ime;end"));
        }
        i.putExtra("from","themepkg");
        i.putExtra("theme_id",themeId);
        i.putExtra("theme_name",themeName);
        i.setPackage("com.typany.ime");
        return i;
    }

    /**
     * Copies the preview image into filesDir as <themeId>.ssf and decodes that copy. An existing
     * copy is reused, not refreshed. If no preview was found, nothing is copied and
     * BitmapFactory.decodeFile returns null for the absent file.
     */
    public static Bitmap loadPreviewBitmap(Context context) {
        String libPath = context.getFilesDir().getParent() + "/lib/";
        Log.i("Halvorsen", "check lib file for preview: " + libPath);
        String previewFile = findPreviewFile(libPath);
        String ssfFile = context.getFilesDir().getAbsolutePath()+"/"+themeId+".ssf";
        if(!new File(ssfFile).exists()) {
            copyFile(previewFile, context.getFilesDir().getAbsolutePath(), themeId + ".ssf");
        }
        return BitmapFactory.decodeFile(ssfFile);
    }
}
