/*
 * Manages installable content packs and cached shop data in the app's private storage. Install
 * unpacks a downloaded zip into the files directory through unpackZip, which checks each entry
 * with resolveZipEntry, and then deletes the zip. unInstall finds a pack's uninstaller.txt by
 * scanning the Workspace and then the Live pack folders, deletes the listed files and the pack
 * folder, and can mark the pack uninstalled in the shop database. The append methods merge freshly
 * fetched JSON into cache files under the Resources directory and record refresh time and success
 * in the Shared_pref_online preferences. unlockAllInProfile reads those cache files together with
 * a cached profile and zeroes the price of purchased packs.
 */
package com.ralveno.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralveno.commons.asynctask.FileDownloadManager;
import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.response.ShopEntity;
import com.ralveno.response.ShopEntityWrapper;
import com.ralveno.response.StickerCategoryResponse;
import com.ralveno.response.StickerListResponse;
import com.ralveno.shop.db.ShopDbPersister;
import com.ralveno.shop.response.PackTransactionObject;
import com.ralveno.shop.response.ProfileResponse;
import com.ralveno.xmlParser.Pack;
import com.ralveno.shop.activity.UnInstaller;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class FileUtils {


    /**
     * Log tag used by unInstall when a listed file is invalid, missing or cannot be deleted.
     */
    public static final String DELETE_TAG = "..Delete Tag..";



    /**
     * Returns the Resources folder inside the app's private files directory, ending in a slash so
     * callers can append a file name directly, as in GetResourceDir(context) +
     * "profile-data-cached.txt".
     */
    public static String GetResourceDir (Context context){

        String resourcesDir = context.getFilesDir().getAbsolutePath() + "/Resources/";
        return resourcesDir;
    }

    /**
     * Same trailing-slash form for the app cache directory, so a file name can be concatenated
     * onto it.
     */
    public static String GetCacheDir (Context context){

        String resourcesDir = context.getCacheDir().getAbsolutePath() + "/";
        return resourcesDir;
    }


    /**
     * Copies the whole source channel into the destination from offset 0 in one transferFrom call.
     * IllegalArgumentException and the non-readable and non-writable channel exceptions are only
     * logged, so the method returns normally after them. Closed-channel and other I/O errors are
     * logged and rethrown. Both channels are closed in finally, and closing a channel obtained
     * from a stream also closes that stream.
     */
    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            toChannel.transferFrom(fromChannel, 0, fromChannel.size());
        } catch(  IllegalArgumentException e ) {
            Log.i( "FileUtils ***** COPY ERROR  ***", "" );
            e.printStackTrace();
        } catch(  NonReadableChannelException cce1 ) {
            Log.i( "FileUtils ***** COPY ERROR  ***", "" );
            cce1.printStackTrace();
        } catch(  NonWritableChannelException cce2 ) {
            Log.i( "FileUtils ***** COPY ERROR  ***", "" );
            cce2.printStackTrace();
        } catch(  ClosedChannelException cce3 ) {
            Log.i( "FileUtils ***** COPY ERROR  ***", "" );
            cce3.printStackTrace();
            throw cce3;
        } catch(  IOException cce4 ) {
            Log.i( "FileUtils ***** COPY ERROR  ***", "" );
            cce4.printStackTrace();
            throw cce4;
        }
        finally {
            if (fromChannel != null) {
                fromChannel.close();
            }
            if (toChannel != null) {
                toChannel.close();
            }
        }
    }

    /**
     * Registers an existing file with the media store so that it can be listed as an image. The
     * row holds the file path in the DATA column, the current time as DATE_TAKEN and a fixed
     * image/jpeg MIME type, whatever the file actually contains. The file itself is neither copied
     * nor written.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

		ContentValues values = new ContentValues();

		values.put( MediaStore.Images.Media.DATE_TAKEN,
				System.currentTimeMillis() );
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.MediaColumns.DATA, filePath);

		context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}

    /**
     * Extracts every entry of the zip at zipPath into unZipDir and returns true only if the whole
     * archive was read without an IOException. unZipDir is joined to each entry name by plain
     * string concatenation, so it must end with a separator, as Install's filesDir + "/" does.
     * Entries written before a failure stay on disk.
     */
    public static boolean unpackZip(String unZipDir, String zipPath) {
        InputStream is = null;
        ZipInputStream zis = null;
        FileOutputStream fout = null;

        boolean result = false;

        try {
            String filename;
            is = new FileInputStream(zipPath);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                Log.i("FileUtils mien log of zip", "FileUtils mien log of zip   " + filename);

                // Need to create directories if not exists, or
                // it will generate an Exception...
                File target = resolveZipEntry(unZipDir, filename);

                // A directory entry only creates its folder, and no output stream is opened for
                // it.
                if (ze.isDirectory()) {
                    File fmd = target;
                    fmd.mkdirs();
                    continue;
                }

                // An entry can arrive before its parent's directory entry, or without one, so the
                // parent folders are created first.
                target.getParentFile().mkdirs();
                fout = new FileOutputStream(target);

                // Copies the current entry in 1 KB chunks; read returns -1 at the end of this
                // entry, not at the end of the archive.
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                // fout is closed and nulled before the next entry, so the finally block only
                // closes a stream that a failure left open mid-entry.
                fout.close();
                fout = null;
                zis.closeEntry();
            }

            zis.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fout);
            // Closing the ZipInputStream also closes the FileInputStream it wraps, so is is closed
            // directly only when the zip stream was never built.
            closeQuietly(zis != null ? zis : is);
        }
        return result;
    }

    /**
     * Closes c when it is not null, and logs an IOException instead of propagating it, so cleanup
     * in a finally block does not replace the method's result.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the File for entryName under unZipDir and throws IOException unless its canonical
     * path equals the canonical base or lies beneath it. The prefix gets a trailing separator so
     * that a sibling such as /data/filesX is not accepted for the base /data/files. Example: with
     * base /data/files, entry /a/b.png resolves to /data/files/a/b.png and is accepted, while
     * /../x canonicalises to /data/x and is rejected. The returned File keeps the non-canonical
     * path.
     */
    private static File resolveZipEntry(String unZipDir, String entryName) throws IOException {
        String basePath = new File(unZipDir).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File target = new File(unZipDir + entryName);
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
        return target;
    }

    /**
     * Unpacks the zip at zipAddress into the app files directory and then deletes the zip. Returns
     * null on success, or a short message naming the first step that failed. The space check
     * compares the zip's compressed size, not the extracted size, against the free space on the
     * data partition.
     */
    public static String Install(String zipAddress, Context context) {

        String message;

        File zipPack = new File(zipAddress);

        if (!zipPack.exists()) {
            Log.i("Install Tag", "Downloaded file not found..");
            message = "Downloaded file not found..";
            return message;
        }

        long Capacity = zipPack.length();


        if (Capacity > getAvailableInternalStorage(context)) {
            Log.i("Install Tag", "Not Enough Space to install");
            message = "Not Enough Space to install";
            return message;
        } else {

            // A failed unpack returns before the zip is deleted, so the download stays in place
            // for another attempt; files extracted before the failure are also left in place.
            if (!unpackZip(context.getFilesDir() + "/", zipAddress)) {
                Log.i("Install Tag", "Error While Installing");
                message = "Error While Installing";
                return message;
            }

            File cacheZip = new File(zipAddress);

            // This failure is reported even though the pack has already been unpacked.
            if (!cacheZip.delete()) {
                Log.i("Install Tag", "Unable to delete cache Zip");
                message = "Unable to delete cache Zip";
                return message;
            }


            return null;

        }
    }

    /**
     * Removes an installed pack by id using its uninstaller.txt, which is parsed as JSON into an
     * UnInstaller holding a list of files to delete and the pack folder address, both relative to
     * the files directory. Returns null on success or a message on failure. When fromDb is true,
     * the shop database row is marked uninstalled as the very last step, so any earlier failure
     * leaves the database unchanged.
     */
    public static String unInstall(String PackId, Context context,boolean fromDb) {

        //read Uninstaller to get deletion list
        //open uninstaller
        //verify uninstaller files integrity
        //delete the files
        //get Pack Address
        //delete pack folder

        String message;
        String uninstallerAddress;

        // Searches Workspace packs first and then Live packs; null means that no pack.xml with
        // this id was found or that the matching pack has no uninstaller.
        uninstallerAddress =  getUninstallerFile(PackId, context);

        if(uninstallerAddress == null){
            message = "UnInstaller not found.";
            return message;
        }

        File unInstallerFile = new File(uninstallerAddress);

        if (!unInstallerFile.exists()) {
            message = "UnInstaller not found.";
            return message;
        }

        UnInstaller parsedFile;

        try {
            parsedFile = new JsonParser<UnInstaller>().DeSerialize(uninstallerAddress, UnInstaller.class);
        } catch (Exception e) {
            e.printStackTrace();
            message = "Error Occured while Parsing.";
            return message;
        }

        List<String> filelist = parsedFile.getDelete_list();


        // The first pass only checks: every listed path must stay inside the files directory and
        // must exist, so a bad or missing entry aborts before anything is deleted.
        for (String deleteFile : filelist) {
            // File's string form has no trailing separator, so each listed entry must start with
            // one to name a child of the files directory.
            String address = context.getFilesDir()+deleteFile;
            File delFile = new File(address);

            try {
                // The returned File is discarded; the call is made only for the exception it
                // throws when a path escapes the files directory.
                resolveZipEntry(context.getFilesDir().getAbsolutePath(), deleteFile);
            } catch (IOException e) {
                Log.e(DELETE_TAG, "Invalid path " + address);
                message = "UnInstall Error!";
                return message;
            }

            if (!delFile.exists()) {
                Log.e(DELETE_TAG, "Some Files Missing " + address);
                message = "UnInstall Error!";
                return message;
            }

        }

        // The second pass deletes. A failure here returns after earlier entries have already been
        // removed, so a partial uninstall is possible.
        for (String deleteFile : filelist) {
            String address = context.getFilesDir()+deleteFile;
            File delFile = new File(address);

            // File.delete fails on a non-empty directory, so each listed entry has to be a file or
            // an empty folder.
            if (!delFile.delete()) {
                Log.e(DELETE_TAG, "Error While Deleting " + address);
                message = "Error occured while deleting";
                return message;
            }

        }

        File packAddress = new File(context.getFilesDir()+parsedFile.getPack_address());

        try {
            // The pack folder gets the same containment check before the recursive delete.
            resolveZipEntry(context.getFilesDir().getAbsolutePath(), parsedFile.getPack_address());
        } catch (IOException e) {
            Log.e(DELETE_TAG, "Invalid pack address");
            message = "Error while deleting Files.";
            return message;
        }



        // deleteDir reports only whether the folder itself was removed.
        if(!deleteDir(packAddress)) {
            Log.e(DELETE_TAG, "Error While Deleting Directory");
            message = "Error while deleting Files.";
            return message;
        }



            // Reached only after every listed file and the pack folder are gone.
            if(fromDb) {
                ShopDbPersister shopDbPersister = new ShopDbPersister(context);

                try {
                    shopDbPersister.UpdateUnInstalledStatus(PackId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    message = "Error while persisting";
                    return message;

                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    message = "Error while persisting";
                    return message;

                }

            }

            return null;

        }



    /**
     * Starts an asynchronous download into the cache directory with install mode on. The null
     * return is produced immediately and carries no result of the download or install.
     */
    public static String InstallFromUrl(String Url, Context context, boolean dontUpdateDatabase){
        FileDownloadManager fileDownloadAsync = new FileDownloadManager(null,context.getCacheDir()+"/",null,context,null);
        fileDownloadAsync.setInstall(true);
        fileDownloadAsync.setDontUpdateDatabase(dontUpdateDatabase);
        fileDownloadAsync.execute(Url);
        return null;
    }

    /**
     * Blocking download into the cache directory that returns the sync helper's result. Unlike
     * InstallFromUrlSync, it passes true and then false as the last two flags.
     */
    public static String DownloadFromUrlSync(String Url,Context context){
        return NetworkUtils.FileDownloadManagerSync(Url,context.getCacheDir()+"/",true,false,context);
    }

    /**
     * Blocking counterpart of InstallFromUrl: passes dontUpdateDatabase and true to the sync
     * helper, discards the helper's result and always returns null.
     */
    public static String InstallFromUrlSync(String Url, Context context,boolean dontUpdateDatabase){
        NetworkUtils.FileDownloadManagerSync(Url,context.getCacheDir()+"/",dontUpdateDatabase,true,context);
        return null;
    }

    /**
     * Free bytes on the data partition, computed as available blocks times block size. Both values
     * are held in longs, so the product is computed in long arithmetic. Example: 262144 free
     * blocks of 4096 bytes give 1073741824 bytes, logged as 1024 MB. The context argument is not
     * used.
     */
    public static long getAvailableInternalStorage(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        Log.i("Install Tag", "available memory = " + Long.toString(availableBlocks * blockSize / (1024 * 1024)));
        return availableBlocks * blockSize;
    }

    /**
     * Looks for PackId's uninstaller under files/Workspace/<category>/<pack>/ by reading each
     * pack's pack.xml with Simple XML and comparing its pack id. Returns the uninstaller.txt path
     * of the first matching pack. It returns null when Workspace cannot be listed, when no pack
     * matches, or when the first match has no uninstaller.txt; in that last case it stops at once
     * instead of checking later packs.
     */
    public static  String getWorkspaceUninstallerFile(String PackId, Context context){


            String mDir = context.getFilesDir().getAbsolutePath();
            String WorkPackList = mDir + "/Workspace";


            File fileWorkPackage = new File(WorkPackList);
            FileFilter workspaceDirectoryFilter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            };


            // listFiles returns null when Workspace does not exist or is not a directory, and that
            // ends the search.
            File[] Categories = fileWorkPackage.listFiles(workspaceDirectoryFilter);
            if (Categories == null)
                return null;




            for (File category : Categories) {


                final File[] packs = category.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isDirectory();
                    }
                });

                for (File pack : packs) {

                    Serializer serializer = new Persister();

                    Pack Packobject = null;

                    File source = new File(pack.getAbsolutePath() + "/pack.xml");

                    // Pack folders without a pack.xml are skipped.
                    if(source.exists()) {
                        try {
                            Packobject = serializer.read(Pack.class, source);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                        // If pack.xml failed to parse, Packobject is null and getPack_id throws,
                        // so the catch moves on to the next pack; a null pack id is handled the
                        // same way.
                        try {
                            if (Packobject.getPack_id().equals(PackId)) {
                                File uninstaller = new File(pack.getAbsolutePath() + "/uninstaller.txt");
                                return uninstaller.exists() ? pack.getAbsolutePath() + "/uninstaller.txt" : null;
                            }
                        } catch (Exception ex) {
                            continue;
                        }
                    }


                }

            }

            return null;


    }


    /**
     * Same search as getWorkspaceUninstallerFile, but over files/Live. A pack.xml that fails to
     * parse is skipped by an explicit null check. The comparison is made from PackId, so a pack
     * whose id is null never matches.
     */
    public static  String getLiveUninstallerFile(String PackId, Context context){

        String mDir = context.getFilesDir().getAbsolutePath();
        final String LivePackList = mDir + "/Live";





        File fileLivePackage = new File(LivePackList);
        FileFilter liveDirectoryFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        };


        File[] CategoriesLive = fileLivePackage.listFiles(liveDirectoryFilter);
        if (CategoriesLive == null)
            return null;



        for (File liveCategory : CategoriesLive) {

            final File[] packsLive = liveCategory.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });


            for (File liveEntry : packsLive) {
                Serializer serializer = new Persister();

                Pack Packobject = null;

                File source = new File(liveEntry.getAbsolutePath() + "/pack.xml");

                if(source.exists()) {
                    try {
                        Packobject = serializer.read(Pack.class, source);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    if (Packobject != null && PackId.equals(Packobject.getPack_id())) {
                        File uninstaller = new File(liveEntry.getAbsolutePath() + "/uninstaller.txt");
                        return uninstaller.exists() ? liveEntry.getAbsolutePath() + "/uninstaller.txt" : null;
                    }


                }

            }
        }

        return null;


    }


    /**
     * Workspace packs take priority. Live is searched only when the workspace search yields null,
     * which includes a workspace match that has no uninstaller.
     */
    public static String getUninstallerFile(String PackId, Context context){

        String UninstallerAddress = getWorkspaceUninstallerFile(PackId, context);

        if(UninstallerAddress == null){
            UninstallerAddress = getLiveUninstallerFile(PackId, context);
        }

        return UninstallerAddress;
    }

    //Delete a non-empty directory using recursion
    //This function works well for empty directory as well
    public static boolean deleteDir(File dir) {
        // The results of child deletions are ignored; if any child survives, the final delete of
        // dir fails and false is returned. A plain file skips the loop and is deleted directly.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File currentFile : files) {
                // Recursively calling the same method
                deleteDir(currentFile);
            }
        }
        // The base condition to exit from recursion is here.
        return dir.delete();
    }




    /**
     * Parses the url argument directly as JSON text into a StickerListResponse and appends its
     * categories after those already cached for type, or after an empty list when no cache file
     * exists. The merged list is then written back. No check is made for duplicate categories. On
     * success it records lastDynamicRefreshTime and sets lastRefreshSuccess to true. A JSON or
     * state error sets the flag to false and returns whatever was loaded so far; an HDException is
     * only logged and leaves the flag unchanged.
     */
    public static StickerListResponse appendToStickers(Context context, String type, String url) {

        StickerListResponse stickerListResponse = null;

        try {
            StickerListResponse stickerListResponse1 = new Gson().fromJson(url, StickerListResponse.class);
            // Gson returns null for empty input, and that case is recorded as a failed refresh.
            if (stickerListResponse1 == null) {
                setLastRefressSuccess(false, context);
                return null;
            }


            if (new File(GetResourceDir(context) + StaticVariables.getDynamicCacheName(type, context)).exists()) {
                stickerListResponse = new JsonParser<StickerListResponse>().DeSerialize(GetResourceDir(context) + StaticVariables.getDynamicCacheName(type, context), StickerListResponse.class);

            } else {
                stickerListResponse = new StickerListResponse();
                stickerListResponse.setStickerCategoryList(new ArrayList<StickerCategoryResponse>());
            }


            // The cached list is extended in place, so the setter below stores the same list
            // reference.
            List<StickerCategoryResponse> sListy = stickerListResponse.getStickerCategoryList();

            sListy.addAll(stickerListResponse1.getStickerCategoryList());

            stickerListResponse.setStickerCategoryList(sListy);

            new JsonParser<StickerListResponse>().Serialize(stickerListResponse, GetResourceDir(context) + StaticVariables.getDynamicCacheName(type, context));
            SharedPreferences SharedPrefOnline = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
            SharedPreferences.Editor SharedPrefOnlineEditor = SharedPrefOnline.edit();
            SharedPrefOnlineEditor.putLong("lastDynamicRefreshTime", System.currentTimeMillis());
            SharedPrefOnlineEditor.apply();
            setLastRefressSuccess(true, context);

        } catch (HDException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            setLastRefressSuccess(false, context);
        } catch (JsonSyntaxException e){
            setLastRefressSuccess(false, context);
        }

        return stickerListResponse;
    }

    /**
     * Stores the outcome of the latest refresh under lastRefreshSuccess. apply updates the
     * in-memory preferences at once and writes to disk asynchronously.
     */
    private static void setLastRefressSuccess(boolean state, Context context){
        SharedPreferences SharedPrefOnline = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
        SharedPreferences.Editor SharedPrefOnlineEditor = SharedPrefOnline.edit();
        SharedPrefOnlineEditor.putBoolean("lastRefreshSuccess", state);
        SharedPrefOnlineEditor.apply();
    }

    /**
     * Merges shop entities parsed from the url argument, which holds JSON text, into the existing
     * shop cache file, rewrites that file and persists the merged wrapper to the database as JSON.
     * Unlike appendToStickers, there is no empty fallback when the cache is missing. Every caught
     * failure sets lastRefreshSuccess to false; if the failure comes after the merge, the returned
     * wrapper already holds the merged entities.
     */
    public static ShopEntityWrapper appendToShopUrl(Context context, String url) {

        ShopEntityWrapper shopEntityWrapper =null;
        try {
            ShopEntityWrapper shopEntity = new Gson().fromJson(url, ShopEntityWrapper.class);


            shopEntityWrapper = new JsonParser<ShopEntityWrapper>().DeSerialize(GetResourceDir(context) + StaticVariables.getShopCacheName(context), ShopEntityWrapper.class);


            List<ShopEntity> sListy = shopEntityWrapper.getEntities();

            sListy.addAll(shopEntity.getEntities());

            shopEntityWrapper.setEntities(sListy);

            new JsonParser<ShopEntityWrapper>().Serialize(shopEntityWrapper, GetResourceDir(context) + StaticVariables.getShopCacheName(context));
            ShopDbPersister shopDbPersister = new ShopDbPersister(context);
            // The database write follows the file write, so a database error leaves the file
            // updated while the refresh is recorded as failed.
            shopDbPersister.PersistRows(new Gson().toJson(shopEntityWrapper));
            SharedPreferences SharedPrefOnline = context.getSharedPreferences("Shared_pref_online", Context.MODE_PRIVATE);
            SharedPreferences.Editor SharedPrefOnlineEditor = SharedPrefOnline.edit();
            SharedPrefOnlineEditor.putLong("lastDynamicRefreshTime", System.currentTimeMillis());
            SharedPrefOnlineEditor.putLong("lastShopRefreshTime", System.currentTimeMillis());
            SharedPrefOnlineEditor.apply();
            setLastRefressSuccess(true, context);

        } catch (HDException e) {
            setLastRefressSuccess(false, context);
            e.printStackTrace();
        } catch (IllegalStateException e){
            setLastRefressSuccess(false, context);
        } catch (JsonSyntaxException e){
            setLastRefressSuccess(false, context);
        } catch (RemoteException e) {
            setLastRefressSuccess(false, context);
            e.printStackTrace();
        } catch (ParseException e) {
            setLastRefressSuccess(false, context);
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            setLastRefressSuccess(false, context);
            e.printStackTrace();
        } catch (NullPointerException e){
            setLastRefressSuccess(false, context);
            e.printStackTrace();
        }

        return shopEntityWrapper;
    }


    /**
     * Unlocks the packs listed in the cached profile's pack transactions. Sticker categories whose
     * name equals a purchased pack id get value "0" in the stickers, Quotes and Camera caches, and
     * shop entities with a purchased id get price "0" in the database. The returned count sums
     * matches across all four sources, so a pack present in two sources counts twice; for example,
     * purchases {p1} with a stickers category p1 and a shop entity p1 give 2. The shop cache file
     * itself is not rewritten.
     */
    public static int unlockAllInProfile(Context context){
        int unlockCount = 0;

        try {
            ProfileResponse profileResponse = new JsonParser<ProfileResponse>().DeSerialize(GetResourceDir(context)+ "profile-data-cached.txt", ProfileResponse.class);

            if(profileResponse == null)
                return unlockCount;

            StickerListResponse stickerListResponse = new JsonParser<StickerListResponse>().DeSerialize(GetResourceDir(context)+StaticVariables.getDynamicCacheName("stickers",context), StickerListResponse.class);
            StickerListResponse stickerListResponse_quotes = new JsonParser<StickerListResponse>().DeSerialize(GetResourceDir(context)+StaticVariables.getDynamicCacheName("Quotes",context), StickerListResponse.class);
            StickerListResponse stickerListResponse_camera = new JsonParser<StickerListResponse>().DeSerialize(GetResourceDir(context)+StaticVariables.getDynamicCacheName("Camera",context), StickerListResponse.class);

            ShopEntityWrapper shopEntityWrapper = new JsonParser<ShopEntityWrapper>().DeSerialize(GetResourceDir(context)+StaticVariables.getShopCacheName(context), ShopEntityWrapper.class);

            // Used as a set: key and value are both the pack id, and lookups only test for
            // non-null.
            Map<String,String> purchasedPacks = new HashMap<>();

            // With no transactions there is nothing to unlock, so 0 is returned before any file is
            // written.
            if(profileResponse.getProfile().getPackTransactions() ==null)
                return unlockCount;

            for(PackTransactionObject packs : profileResponse.getProfile().getPackTransactions())
                purchasedPacks.put(packs.getPackId(),packs.getPackId());

            for(StickerCategoryResponse scr : stickerListResponse.getStickerCategoryList()){
                if(purchasedPacks.get(scr.getName()) !=null) {
                    scr.setValue("0");
                    unlockCount++;
                }
            }

            for(StickerCategoryResponse scr : stickerListResponse_quotes.getStickerCategoryList()){
                if(purchasedPacks.get(scr.getName()) !=null) {
                    scr.setValue("0");
                    unlockCount++;
                }
            }

            for(StickerCategoryResponse scr : stickerListResponse_camera.getStickerCategoryList()){
                if(purchasedPacks.get(scr.getName()) !=null) {
                    scr.setValue("0");
                    unlockCount++;
                }
            }

            for(ShopEntity shopEntity : shopEntityWrapper.getEntities()){
                if(purchasedPacks.get(shopEntity.getPackId()) !=null)  {
                    // Each price update runs immediately, so updates made before a later exception
                    // are kept.
                    new ShopDbPersister(context).UpdatePrice(shopEntity.getPackId(),"0");
                    unlockCount++;
                }
            }

            // The sticker caches are written only after all four loops finish. Any caught
            // exception before this point leaves them unchanged and returns the count reached so
            // far.
            new JsonParser<StickerListResponse>().Serialize(stickerListResponse_camera, GetResourceDir(context) + StaticVariables.getDynamicCacheName("Camera", context));
            new JsonParser<StickerListResponse>().Serialize(stickerListResponse_quotes, GetResourceDir(context) + StaticVariables.getDynamicCacheName("Quotes", context));
            new JsonParser<StickerListResponse>().Serialize(stickerListResponse, GetResourceDir(context) + StaticVariables.getDynamicCacheName("stickers", context));

        } catch (HDException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        }

        return unlockCount;
    }

}
