/*
 * Shows a gallery of photos that the user can swipe through. The photo file names come from a
 * string-array resource, and the inner adapter builds one PhotoViewerFragment per page. From the
 * toolbar menu or a context menu the user can share the current photo through a content URI, show
 * or hide captions on every live page, or set the photo as wallpaper. Setting a wallpaper first
 * passes a storage-permission check, then copies the asset into a public Pictures folder and
 * offers an "attach data" chooser, or falls back to WallpaperManager. The captionsVisible field is
 * saved across recreation. The wallpaperPending field links a direct wallpaper set to the
 * WALLPAPER_CHANGED receiver, which is registered in onCreate and unregistered in onDestroy.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery198550_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by all instances of this activity and used only by isParentReachable.
     */
    private static MivorioActivity.ThemeHelper navigationHelper = new MivorioActivity.ThemeHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Set to 2 before a permission request, because onRequestPermissionsResult only acts on code
     * 2; the rationale dialog's callback reads it from here.
     */
    private int permissionRequestCode;
    int currentPosition = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean openAtIndex = true;
    /**
     * Computed once when the activity is built; it gates the wallpaper menu items, the context
     * menu entry and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Listens for WALLPAPER_CHANGED from onCreate until onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before a direct WallpaperManager set; the receiver turns it back to false
     * after showing the success toast, and a failed set clears it at once.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled; onCreate and onRestoreInstanceState overwrite it from the saved
     * "CaptionState" value.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Handed to every PhotoViewerFragment the adapter creates.
     */
    private CaptionManager captionManager = null;

    private Uri copyImageToPictures(final int position, final boolean asWallpaper) {
        final String assetPath = this.getAssetPath(position);
        File target = null;
        if (assetPath == "") return null;
        final Uri parse = Uri.parse(assetPath);
        if (parse == null) {
            return null;
        }
        final String lastPathSegment = parse.getLastPathSegment();
        // Takes the extension with its dot, for example ".png" from "sea.png".
        String substring = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
        String str;
        if (asWallpaper) {
            if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                substring = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                str = "wallpaper";
            } else {
                str = "wallpaper";
                substring = ".jpg";
            }
        } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
            str = "image";
            substring = ".jpg";
        } else {
            str = lastPathSegment;
        }
        File file;

        // API 8 and later use the platform's public Pictures directory; older builds assemble the
        // same path by hand from the external storage root.
        if (Build.VERSION.SDK_INT >= 8) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sprüche Lieben 2019");
        } else {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sprüche Lieben 2019");
        }
        // Creates the album folder the first time a photo is saved.
        if (!file.exists()) {
            file.mkdirs();
        }
        String absolutePath = file.getAbsolutePath();
        if (absolutePath != null) {
            absolutePath = uniqueFileUri(absolutePath, str, substring);
        }
        Uri fromFile;
        if (absolutePath != null) {
            fromFile = Uri.parse(absolutePath);
            if (fromFile != null) {
                target = new File(fromFile.getPath());
            }
        } else {
            fromFile = null;
        }
        if (target != null) {
            try {
                copyAssetToFile(this.getResources().getAssets().openFd(assetPath), target);
                // Asks the media scanner to index the new file so that it shows up in the media
                // store.
                this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fromFile));
            } catch (IOException ex) {
                ex.printStackTrace();
                // Removes a partly written copy after a failed read or write.
                target.delete();
            }
        }
        return fromFile;
    }

    private static String uniqueFileUri(final String str, final String str2, final String str3) {
        String s = str2 + str3;
        File file = new File(str, s);
        int n = 0;
        while (file.exists()) {
            ++n;
            s = str2 + n + str3;
            file = new File(str, s);
        }
        return "file://" + str + File.separator + s;
    }

    /**
     * Checks the storage permission before setting a wallpaper. Without it, the method either
     * shows a rationale dialog or requests the permission directly with code 2;
     * onRequestPermissionsResult then calls setAsWallpaper once the permission is granted.
     */
    private void requestSetAsWallpaper() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                        // Only the positive button goes on to request the permission; any other
                        // button just dismisses the rationale.
                        if (n != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery198550_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery198550_Content.this.permissionRequestCode);
                    }
                };
                // OK and Cancel share one listener, and that listener only requests the permission
                // for the positive button.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(this.getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            return;
        }
        // Permission is already held, so the wallpaper is applied straight to the page on screen.
        this.setAsWallpaper(this.viewPager.getCurrentItem());
    }

    /**
     * Returns without action for positions outside the adapter's range, such as page n+1 past the
     * last page while scrolling. instantiateItem returns the fragment already held for that
     * position or creates one, and the overriding adapter also records it in fragmentRefs.
     */
    private void updateCaption(final int position, final boolean visible, final boolean animate) {
        if (position < 0 || position >= this.pagerAdapter.getCount()) {
            return;
        }
        final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position);
        if (photoViewerFragment != null) {
            photoViewerFragment.setCaptionVisible(visible, animate);
        }
    }

    /**
     * Copies the asset in 8 KiB chunks. Any IOException is printed and rethrown so that
     * copyImageToPictures can delete the target. The finally block closes both streams.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                final int read;
                // read returns -1 at the end of the asset, which ends the copy.
                if ((read = inputStream.read(buffer)) == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException ex2) {
            ex2.printStackTrace();
            throw ex2;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Wraps an ACTION_SEND intent of type image/jpeg in a chooser. Its stream extra is the app's
     * FileAssetProvider content URI with the asset path appended. It returns null when sharing is
     * turned off or the position has no asset.
     */
    private Intent createShareIntent(final int position) {
        if (this.shareEnabled) {
            Intent intent3;
            if (this.shareEnabled) {
                intent3 = new Intent("android.intent.action.SEND");
                intent3.setType("image/jpeg");
                final String assetPath = this.getAssetPath(position);
                if (assetPath != "") {
                    intent3.putExtra("android.intent.extra.STREAM",
                        Uri.parse("content://" + "com.mivorio.dev545411.app955491" + ".provider.FileAssetProvider/" + assetPath));
                } else {
                    intent3 = null;
                }
            } else {
                intent3 = null;
            }
            if (intent3 != null) {
                return Intent.createChooser(intent3, this.getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a page position to an asset path by adding the gallery folder in front of that
     * position's entry in the photo-files array. An out-of-range position or an empty entry yields
     * "", which callers check for. For example, entry "a.jpg" at position 0 yields
     * "Gallery198550/gallery_955491_545411_198550/a.jpg".
     */
    private String getAssetPath(final int position) {
        final String[] stringArray = this.getResources().getStringArray(R.array.Gallery198550_photo_files);
        if (position >= 0 && position < stringArray.length && !"".equals(stringArray[position])) {
            return "Gallery198550/gallery_955491_545411_198550/" + stringArray[position];
        }
        return "";
    }

    /**
     * Has two routes. Below API 9, when WallpaperSupport reports no "set as" support, it streams
     * the asset straight into WallpaperManager. Otherwise it copies the image to Pictures,
     * resolves a media store content URI for the copy and launches an ATTACH_DATA chooser. If no
     * activity handles that chooser, it uses WallpaperSupport's fallback when there is one, or
     * else the direct WallpaperManager set.
     */
    private void setAsWallpaper(final int position) {
        if (!this.wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < 9 && !WallpaperSupport.supportsSetAs()) {
            final String assetPath = this.getAssetPath(position);
            if (assetPath != "") {
                try {
                    // Set before setStream so that the WALLPAPER_CHANGED broadcast caused by the
                    // change finds the flag and shows the success toast.
                    this.wallpaperPending = true;
                    final InputStream stream = this.getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(stream);
                    } finally {
                        stream.close();
                    }
                    this.getActivityTitleForAnalytics();
                    return;
                } catch (IOException ex2) {
                    this.wallpaperPending = false;
                    // On a read failure the flag is cleared and the user sees a failure toast
                    // instead.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            return;
        }
        if (this.wallpaperEnabled) {
            final String assetPath2 = this.getAssetPath(position);
            if (assetPath2 != "") {
                final File file = new File(this.copyImageToPictures(position, this.wallpaperEnabled).getPath());
                final String absolutePath = file.getAbsolutePath();
                // Looks up the media store row of the copy by its absolute file path.
                final Cursor query = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                Uri uri;
                if (query != null && query.moveToFirst()) {
                    // Builds the content URI from the row id; for example, id 42 gives
                    // EXTERNAL_CONTENT_URI/42.
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(query.getInt(query.getColumnIndex("_id"))));
                } else if (file.exists()) {
                    // Register the copied file with the media store so it can be shared
                    final ContentValues values = new ContentValues();
                    values.put("_data", absolutePath);
                    uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    uri = null;
                }
                // The cursor is closed whether or not a row matched.
                if (query != null) {
                    query.close();
                }
                if (uri != null) {
                    final Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the chosen app read and write the content URI it receives.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    try {
                        this.startActivity(chooser);
                        return;
                    } catch (ActivityNotFoundException ex3) {
                        if (WallpaperSupport.hasFallbackHandler()) {
                            WallpaperSupport.openFallback(this);
                            return;
                        }
                        // No "set as" handler: set the wallpaper directly
                        try {
                            if (assetPath2 != "") {
                                try {
                                    this.wallpaperPending = true;
                                    final InputStream stream = this.getResources().getAssets().open(assetPath2);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    } finally {
                                        stream.close();
                                    }
                                    this.getActivityTitleForAnalytics();
                                    return;
                                } catch (IOException ex4) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            return;
                        } catch (NullPointerException ex5) {
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int n) {
    }

    @Override
    public final void onPageScrolled(final int n, final float n2, final int n3) {
        // During a swipe, page n and page n+1 are both on screen, so both get the current caption
        // state without animation; updateCaption ignores n+1 past the last page.
        this.updateCaption(n, this.captionsVisible, false);
        this.updateCaption(n + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(final int n) {
        this.viewPager.touchTarget = null;
        // A newly selected page gets the current caption state at once.
        this.updateCaption(n, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery198550_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned counterparts; any other style is
        // returned unchanged.
        final int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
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
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return Gallery198550_Content.navigationHelper.isParentReachable(this, "material");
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
    public boolean onContextItemSelected(final MenuItem menuItem) {
        // The current item decides which photo a context action applies to.
        final int currentItem = this.viewPager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
        // Group 2 is consumed with no action, and any other group goes to the superclass.
        switch (menuItem.getGroupId()) {
            default: {
                return super.onContextItemSelected(menuItem);
            }
            case 2: {
                return true;
            }
            case 3: {
                if (this.shareEnabled) {
                    final Intent intent = this.createShareIntent(currentItem);
                    if (intent != null) {
                        this.startActivity(intent);
                    }
                }
                return true;
            }
            case 1: {
                if (this.wallpaperEnabled) {
                    this.requestSetAsWallpaper();
                }
                return true;
            }
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setToolbarTitle(R.string.Gallery198550_activity_title);
        // Saved state wins and defaults to true when the key is absent; a fresh start uses
        // captionsEnabled. This runs before the adapter exists, so the first fragments are built
        // with the right state.
        this.captionsVisible = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsEnabled;
        this.captionManager = CaptionManager.getInstance(this);
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) this.findViewById(R.id.pager);
        // Converts 16 dp to pixels, e.g. 32 px at density 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
        // The adapter must be attached before setCurrentItem below can jump to a page.
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.openAtIndex) {
            final Bundle extras = this.getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                // -1 means the intent named no starting page, so the pager stays on the first one.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // false jumps to the page without a smooth scroll.
                this.viewPager.setCurrentItem(index, false);
            }
        }
        // onDelayedAdLoad loads the same banner into the same layout again.
        AdLoader.loadBanner(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Group id 1 here and group id 3 below are the values onContextItemSelected switches
            // on.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Menu items for turned-off features are removed from the inflated menu. Share is added in
        // code under R.id.share, so onOptionsItemSelected matches it like an inflated item.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Keeps share in the toolbar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.set_as_wallpaper: {
                this.requestSetAsWallpaper();
                return true;
            }
            case R.id.share: {
                this.startActivity(this.createShareIntent(this.viewPager.getCurrentItem()));
                return true;
            }
            case R.id.captions: {
                // Toggles captions: the current page changes with animation, and the other live
                // pages change without it. Pages not alive now pick up the new state when getItem
                // recreates them, because it passes captionsVisible.
                this.captionsVisible = !this.captionsVisible;
                final int currentItem = this.viewPager.getCurrentItem();
                this.updateCaption(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    final PhotoPagerAdapter adapter = this.pagerAdapter;
                    Fragment fragment = null;
                    // A position with no entry, or whose fragment was cleared in destroyItem or
                    // reclaimed, gives null and is skipped.
                    final WeakReference<Fragment> reference = adapter.fragmentRefs.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Code 2 belongs to the wallpaper request; other codes go to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Only one permission was requested, so only the first result is checked; an empty array
        // means the request was cancelled.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setAsWallpaper(this.viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        if (bundle != null) {
            // Uses the same key and default as onCreate.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Saves the caption state under "CaptionState", which onCreate and
            // onRestoreInstanceState read back.
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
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
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Builds a PhotoViewerFragment for each position from three parallel string arrays: files,
     * titles and captions. The titles and captions arrays must have at least as many entries as
     * the files array, which sets the page count. It keeps weak references by position so that the
     * caption toggle can reach live fragments without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Maps a position to a weak reference to its fragment; entries are filled in
         * instantiateItem and cleared in destroyItem.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared while the map entry is kept, so later lookups for this
            // position yield null until the page is created again.
            final WeakReference<Fragment> reference = this.fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            return Gallery198550_Content.this.getResources().getStringArray(R.array.Gallery198550_photo_files).length;
        }

        @Override
        public final Fragment getItem(final int position) {
            final Resources resources = Gallery198550_Content.this.getResources();
            if (resources != null) {
                final String[] files = resources.getStringArray(R.array.Gallery198550_photo_files);
                final String[] titles = resources.getStringArray(R.array.Gallery198550_photo_titles);
                final String[] captions = resources.getStringArray(R.array.Gallery198550_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // Each new fragment starts with the activity's current caption state.
                    return PhotoViewerFragment.newInstance("Gallery198550/gallery_955491_545411_198550/" + files[position], titles[position], captions[position], Gallery198550_Content.this.captionsVisible, Gallery198550_Content.this.captionManager);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            // The superclass returns the fragment already held for this position or a newly
            // created one.
            final Object instantiateItem = super.instantiateItem(container, position);
            if (instantiateItem != null) {
                final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)instantiateItem;
                final WeakReference<Fragment> reference = this.fragmentRefs.get(position);
                if (reference != null) {
                    // Any earlier reference for this position is cleared before the new one
                    // replaces it.
                    reference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return instantiateItem;
        }
    }

    /**
     * On WALLPAPER_CHANGED it shows a success toast only when this activity has a direct wallpaper
     * set pending, then clears that flag. Changes that arrive while nothing is pending are
     * ignored.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery198550_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery198550_Content.this.wallpaperPending = false;
            }
        }
    }
}
