/*
 * Shows a grid of photo thumbnails taken from an asset folder, opens a detail screen when a photo
 * is tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes
 * square cells from the display and wires up a PhotoAdapter whose view holders report taps back
 * through onItemClick and build the context menu. onContextItemSelected dispatches on the menu
 * group id; for wallpaper it checks the storage permission first and keeps the chosen position in
 * pendingPosition so onRequestPermissionsResult can resume it. setAsWallpaper either streams the
 * asset into WallpaperManager or exports a copy to public storage and offers it to a chooser.
 * wallpaperPending is set before a direct set and cleared by WallpaperReceiver on the system's
 * wallpaper-changed broadcast; that receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.mivorio.dev545411.app955491;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts as the ItemClickListener handed to PhotoAdapter, so taps on grid cells arrive at
 * onItemClick with the adapter position.
 */
public class Gallery198550 extends MivorioActivity implements ItemClickListener {
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * A value of -1 means the column count has not been read yet; onCreate fills it from
     * GridSettings only in that case.
     */
    int gridColumns = -1;

    /**
     * Set to 2 before a wallpaper permission request and read again by the rationale dialog's OK
     * button, so the result always arrives in the case 2 branch of onRequestPermissionsResult.
     */
    int permissionRequestCode;

    /**
     * Evaluated once when the class loads; it decides whether the wallpaper menu entry is added,
     * whether the context menu listener is attached, and whether setAsWallpaper does anything.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * Nothing in this class assigns it again, so the share entry is offered on every cell.
     */
    private static boolean shareEnabled = true;

    /**
     * pendingPosition carries the adapter position across the permission request, because the
     * grant arrives later in onRequestPermissionsResult.
     */
    private int pendingPosition, selectedIndex = -1;
    /**
     * True only while a directly streamed wallpaper is being applied; WallpaperReceiver reads it
     * to decide whether to show the success toast.
     */
    private boolean wallpaperPending = false;
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

    /**
     * Created in the constructor because the inner receiver class needs this activity as its
     * enclosing instance.
     */
    private final BroadcastReceiver wallpaperReceiver;

    /**
     * itemSize and spanCount are computed in onCreate from the display size; they stay 0 until
     * then.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration, 0 or any other value a single-column
     * LinearLayoutManager.
     */
    private int layoutType = 1;

    public Gallery198550() {
        super();
        this.wallpaperReceiver = new Gallery198550.WallpaperReceiver();
    }

    /**
     * Copies the photo at the given position from the assets into the public pictures folder
     * and returns the file URI of the copy.
     */
    private Uri exportImage(int position, boolean asWallpaper) {
        // An empty string comes back when the array entry for this position is empty, and then no
        // file is written and null is returned.
        String assetPath = this.getAssetPath(position);
        File file = null;
        Uri uri = null;
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                // The last path segment is the asset's file name, for example "rose.jpg" from a
                // path ending in "/rose.jpg".
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, so "rose.jpg" gives ".jpg", which
                // uniqueFileUrl later appends after any counter.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // For wallpaper use, the base name is replaced by "wallpaper" while the source
                // extension is kept, so successive exports become wallpaper.jpg, wallpaper1.jpg
                // and so on.
                if(asWallpaper) {
                    if(fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                    else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else if(fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }

                File directory;
                // Environment.getExternalStoragePublicDirectory exists from API level 8; older
                // devices get the same Pictures subfolder built by hand under the storage root.
                if(Build.VERSION.SDK_INT >= 8) {
                    directory = new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "Sprüche Lieben 2019");
                }
                else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sprüche Lieben 2019");
                }

                // Creates the folder and any missing parents on the first export.
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String fileUrl = directory.getAbsolutePath();
                if(fileUrl != null) {
                    // Picks a name that does not exist yet in the folder, so an earlier export is
                    // never overwritten.
                    fileUrl = Gallery198550.uniqueFileUrl(fileUrl, fileName, extension);
                }

                if(fileUrl != null) {
                    uri = Uri.parse(fileUrl);
                    if(uri != null) {
                        file = new File(uri.getPath());
                    }
                }

                if(file != null) {
                    // On an IOException the stack trace is printed, the partial copy is deleted and
                    // the URI is still returned. setAsWallpaper only inserts a MediaStore row when
                    // the file exists.
                    try {
                        Gallery198550.copyAssetToFile(this.getResources().getAssets().openFd(assetPath), file);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                    }
                    catch(IOException iOException1) {
                        iOException1.printStackTrace();
                        file.delete();
                    }
                }
            }
        }
        return uri;
    }


    private static String uniqueFileUrl(String s, String s2, String s3) {
        String s4 = s2 + s3;
        File file = new File(s, s4);

        for(int i = 0; file.exists(); file = new File(s, s4)) {
            i++;
            s4 = s2 + i + s3;
        }

        return "file://" + s + File.separator + s4;
    }

    /**
     * Copies an asset's bytes into the target file in 8 KB chunks through buffered streams. A read
     * or write failure is printed and rethrown to the caller; a failure while closing is also
     * rethrown, and an exception thrown in finally replaces any exception already propagating.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            // Reads until read returns -1 and writes exactly the number of bytes read, so the last
            // short chunk is not padded to the buffer size.
            for(int readBytes = 0; (readBytes = inputStream.read(buffer)) != -1; outputStream.write(buffer, 0, readBytes)) {}
        }
        catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if(inputStream != null) {
                    inputStream.close();
                }

                if(outputStream != null) {
                    outputStream.close();
                }
            }
            catch(IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * The position indexes the photo_files string array, so a position outside that array throws
     * ArrayIndexOutOfBoundsException. An empty entry yields "", which every caller treats as
     * nothing to do.
     */
    private String getAssetPath(int i) {
        String s = "";
        String[] sArray = this.getResources().getStringArray(R.array.Gallery198550_photo_files);
        if(!"".equals(sArray[i])) {
            // Asset paths are relative to the assets root, with this folder prefix in front of the
            // stored file name; PhotoAdapter builds thumbnail paths with the same prefix.
            s = "Gallery198550/gallery_955491_545411_198550/" + sArray[i];
        }

        return s;
    }

    /**
     * Sets the photo at position i as wallpaper by one of two routes: stream the asset straight
     * into WallpaperManager, or export a copy, register it with MediaStore and let the user pick a
     * handler through an ATTACH_DATA chooser. Does nothing when wallpaper support is disabled.
     */
    private void setAsWallpaper(int i) {
        if(Gallery198550.wallpaperEnabled) {
            String s;
            // The direct route is used below API level 9 when WallpaperSupport reports no set-as
            // support; every other case goes through the exported copy.
            if(Build.VERSION.SDK_INT < 9 && !WallpaperSupport.supportsSetAs()) {
                s = this.getAssetPath(i);
                if(s != "") {
                    try {
                        // The flag is raised before setStream so that the wallpaper-changed
                        // broadcast that follows triggers the success toast in WallpaperReceiver.
                        this.wallpaperPending = true;
                        InputStream inputStream = this.getResources().getAssets().open(s);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                        finally {
                            inputStream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    }
                    catch(IOException iOException0) {
                        // Clearing the flag on failure keeps a later, unrelated wallpaper change
                        // from showing a success message.
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                if(Gallery198550.wallpaperEnabled) {
                    s = this.getAssetPath(i);
                    if(s != "") {
                        // wallpaperEnabled is true on this path, so the export is named with the
                        // "wallpaper" base name.
                        File file = new File(this.exportImage(i, Gallery198550.wallpaperEnabled).getPath());
                        String s1 = file.getAbsolutePath();
                        // Looks up an existing MediaStore row by the file's absolute path; a
                        // matching id such as 42 becomes the content URI ending in "/42".
                        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{s1}, null);
                        Uri uri = null;
                        if(cursor != null && cursor.moveToFirst()) {
                            int i1 = cursor.getInt(cursor.getColumnIndex("_id"));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i1));
                        }
                        else if(file.exists()) {
                            ContentValues contentValues0 = new ContentValues();
                            contentValues0.put("_data", s1);
                            uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues0);
                        }

                        if(cursor != null) {
                            cursor.close();
                        }

                        if(uri != null) {
                            // ATTACH_DATA with an image type asks other apps to use the image for
                            // something, such as a wallpaper or contact photo; the extra repeats
                            // the MIME type for handlers that read it from there.
                            Intent intent0 = new Intent("android.intent.action.ATTACH_DATA");
                            intent0.setDataAndType(uri, "image/*");
                            intent0.putExtra("mimeType", "image/*");
                            // Lets the chosen app read and write the content URI without holding
                            // storage permission itself.
                            intent0.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent intent1 = Intent.createChooser(intent0, this.getString(R.string.set_as_chooser_title));
                            // The chooser is started as a new task.
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            this.getActivityTitleForAnalytics();

                            try {
                                this.startActivity(intent1);
                            }
                            catch(ActivityNotFoundException activityNotFoundException) {
                                if(WallpaperSupport.hasFallbackHandler()) {
                                    WallpaperSupport.openFallback(this);
                                    return;
                                }

                                try {
                                    if(s != "") {
                                        try {
                                            this.wallpaperPending = true;
                                            InputStream inputStream = this.getResources().getAssets().open(s);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            }
                                            finally {
                                                inputStream.close();
                                            }
                                            this.getActivityTitleForAnalytics();
                                        }
                                        catch(IOException iOException0) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch(NullPointerException nullPointerException) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        try {
            // The detail class is looked up by name at run time; if it cannot be found, the tap
            // does nothing.
            Class clazz = Class.forName("com.mivorio.dev545411.app955491.Gallery198550_Content");
            Intent intent = new Intent(this, clazz);
            // An existing detail activity on the stack is brought forward and those above it are
            // closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped adapter position under the "index_position"
            // key.
            intent.putExtra("index_position", position);
            Navigator.start(this, intent);
        }
        catch(ClassNotFoundException classNotFoundException) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery198550_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return Gallery198550.themeHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item id carries the adapter position and the group id carries the action, as
        // set in PhotoViewHolder.onCreateContextMenu: 1 for wallpaper, 3 for share. An id of -1 is
        // passed to the superclass.
        int index = item.getItemId();
        if(index != -1) {
            Intent intent;
            switch(item.getGroupId()) {
                case 1: {
                    if(Gallery198550.wallpaperEnabled) {
                        // Storing the code here lets the rationale dialog, which runs later,
                        // request with the same code 2 that onRequestPermissionsResult expects.
                        this.permissionRequestCode = 2;
                        this.pendingPosition = index;
                        // Without the permission the request flow starts; otherwise the wallpaper
                        // is set at once.
                        if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // The rationale dialog is shown only when the platform reports that
                            // the user has refused the permission before; otherwise the system
                            // request is made directly.
                            if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                DialogInterface.OnClickListener onClickListener0 = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Any other button dismisses the dialog without asking
                                        // for the permission.
                                        if(which != DialogInterface.BUTTON_POSITIVE) {
                                            return;
                                        }

                                        ActivityCompat.requestPermissions(Gallery198550.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery198550.this.permissionRequestCode);
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(this.getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, onClickListener0).setNegativeButton(android.R.string.cancel, onClickListener0).create().show();
                            }
                            else {
                                // Uses the literal 2, the same value just stored in
                                // permissionRequestCode.
                                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            }
                        }
                        else {
                            this.setAsWallpaper(this.pendingPosition);
                        }
                    }
                    break;
                }
                // Group 2 is consumed without any action.
                case 2: {
                    break;
                }
                case 3: {
                    intent = null;
                    if(Gallery198550.shareEnabled) {
                        if(Gallery198550.shareEnabled) {
                            Intent intent0 = new Intent("android.intent.action.SEND");
                            intent0.setType("image/jpeg");
                            String imageUrlPath = this.getAssetPath(index);
                            if(imageUrlPath != "") {
                                // The shared stream is a content URI made of the provider
                                // authority followed by the asset path, so sharing copies no file
                                // to storage.
                                intent0.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev545411.app955491.provider.FileAssetProvider/" + imageUrlPath));
                                intent = Intent.createChooser(intent0, this.getString(R.string.share_using));
                            }
                        }

                        if(intent != null) {
                            this.startActivity(intent);
                            // The share action returns here, right after the chooser is started.
                            return true;
                        }
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }

            // Returns true for groups 1, 2 and 3 even when nothing was started.
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered for wallpaper-changed broadcasts so it can report a direct
        // wallpaper set; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        if(gridColumns == -1) {
            gridColumns = GridSettings.getColumnCount(this);
        }

        this.setToolbarTitle(R.string.Gallery198550_activity_title);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        if(recyclerView != null) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // A cell starts as a third of the smaller screen side. Example: 1080 by 1920 gives
            // min(360, 640) = 360, and 1080 / 360 gives 3 columns.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            // Integer division drops any remainder, so the column count is rounded up when the
            // width is not a whole number of cells. Example: 1920 by 1080 gives itemSize 360, and
            // 1920 / 360 = 5 while 1920 / 360.0 = 5.33, so spanCount becomes 6.
            if((double) spanCount < (double) display.getWidth() / itemSize) {
                ++spanCount;
            }

            // The cell size is then recomputed so the columns fill the width: with 6 columns on
            // 1920 pixels each cell is 320.
            itemSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            switch(layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }

            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the square cell size for its thumbnails and this activity as
            // the tap listener.
            adapter = new PhotoAdapter(this, itemSize, this);
            if(layoutType == 1) {
                // Spacing is added only for the grid layout, matching layoutType 1 above.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // A banner is loaded into the content ad container.
        AdLoader.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content banner again into the same container when the delayed ad load is
        // triggered.
        AdLoader.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        switch(requestCode) {
            case 2: {
                // An empty result array means the request was interrupted, so nothing is done
                // unless the first result is a grant.
                if(grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the wallpaper action with the position saved in
                    // onContextItemSelected before the request.
                    this.setAsWallpaper(this.pendingPosition);
                }

                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResult);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the layout holding the recycler and the ad container that onCreate looks up by
        // id.
        this.setContentView(R.layout.photo_index_main);
    }


    /**
     * Feeds the grid from the photo_index_files array, while wallpaper and share read the
     * photo_files array; both are indexed by the same adapter position. Thumbnails come from
     * CaptionManager, and every cell is a square of itemSize.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private CaptionManager imageCache;
        private final LayoutInflater inflater;
        private int itemSize;
        private ItemClickListener itemClickListener;
        int photoIndexFilesResId;
        String[] photoFiles;
        Resources resources;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener itemClickListener) {
            this.imageCache = null;
            this.photoIndexFilesResId = R.array.Gallery198550_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = CaptionManager.getInstance(context);
            this.resources = context.getResources();
            // The array is read once, so the item count stays fixed for the adapter's lifetime.
            this.photoFiles = this.resources.getStringArray(this.photoIndexFilesResId);
            this.itemSize = itemSize;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            if(holder != null && holder.thumbnail != null) {
                // Builds the thumbnail's asset path with the same folder prefix that getAssetPath
                // uses.
                String assetPath = "Gallery198550/gallery_955491_545411_198550/" + this.photoFiles[position];
                ImageLoadCallback loadCallback = new ImageLoadCallback(holder.thumbnail, assetPath);
                // The tag records which asset this view is waiting for. A drawable returned at
                // once is shown directly and the tag is cleared.
                holder.thumbnail.setTag(assetPath);
                // When loadDrawable returns null, the view keeps its tag and its current image,
                // and the work is left to loadCallback, which holds the same view and path.
                BitmapDrawable drawable = this.imageCache.loadDrawable(assetPath, loadCallback);
                if(drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cell is inflated with the parent for layout parameters but not attached;
            // RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, this.itemSize, this.itemClickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail;
            private ItemClickListener listener;

            /**
             * Every cell gets a click listener, and a context menu listener only when at least one
             * menu action is enabled. The thumbnail is forced to an itemSize square.
             */
            public PhotoViewHolder(View itemView, int itemSize, ItemClickListener listener) {
                super(itemView);
                this.thumbnail = null;
                this.listener = listener;
                itemView.setOnClickListener(this);
                if(Gallery198550.wallpaperEnabled || Gallery198550.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if(this.thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
                    this.thumbnail.setLayoutParams(layoutParams);
                }

            }

            @Override
            public final void onClick(View view) {
                if(this.listener != null) {
                    // getAdapterPosition gives the item's current position; during a pending
                    // layout it can be RecyclerView.NO_POSITION, and that value is passed on
                    // unchanged.
                    listener.onItemClick(this.getAdapterPosition());
                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the id of each menu item, which onContextItemSelected reads
                // back; NO_POSITION is -1, which that method passes to the superclass.
                int adapterPosition = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(Gallery198550.wallpaperEnabled) {
                    // Group 1 is the wallpaper action and group 3 the share action; these values
                    // must match the cases in onContextItemSelected.
                    menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }

                if(Gallery198550.shareEnabled) {
                    menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The toast appears only when this activity started a direct set, so wallpaper changes
            // made elsewhere show nothing. The flag is then cleared, so only one toast is shown
            // per set.
            if(Gallery198550.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery198550.this.wallpaperPending = false;
            }
        }
    }
}
