/*
 * Tests of the share and wallpaper actions, reached from the grid's long press and from the detail
 * screen's menus and long press. Helpers map a position to its asset path, read streams fully and
 * unpack the chooser an activity started. The tests follow a share through to the content provider
 * serving the asset's bytes and metadata. They follow the wallpaper flow through the storage
 * permission, the copy into public storage, its media store entry and the Set as chooser, and the
 * two routes taken when no Set as handler exists. A last test shows both menus losing their
 * wallpaper item where wallpapers are restricted.
 */
package com.mivorio.dev545411.app955491;

import static com.mivorio.dev545411.app955491.GalleryTest.idle;
import static com.mivorio.dev545411.app955491.GalleryTest.launchGrid;
import static com.mivorio.dev545411.app955491.GalleryTest.longPressAndChoose;
import static com.mivorio.dev545411.app955491.GalleryTest.openPhoto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareWallpaperTest {
    /**
     * Asset folder prefix for the photos; photo() joins it to a file name from the photo_files
     * array.
     */
    private static final String FOLDER = "Gallery198550/gallery_955491_545411_198550/";
    /**
     * The single permission the wallpaper flow requests.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    private String photo(int position) {
        return FOLDER + this.app.getResources().getStringArray(R.array.Gallery198550_photo_files)[position];
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1, then closes the stream, so callers can
        // pass one they have just opened.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Checks that the activity started a chooser with the given title, and returns what it offers. */
    private Intent startedChooser(Activity activity, int titleResId) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(this.app.getString(titleResId), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real intent in EXTRA_INTENT; that inner intent is returned for
        // further checks.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Checks that the chooser the activity started shares the given photo, and returns its URI. */
    private Uri assertSharesPhoto(Activity activity, int position) {
        Intent send = startedChooser(activity, R.string.share_using);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Pins the exact URI form: the provider's authority, then the asset path of that
        // position's photo.
        assertEquals("content://com.mivorio.dev545411.app955491.provider.FileAssetProvider/" + photo(position), stream.toString());
        return stream;
    }

    private static Menu optionsMenu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static File wallpaperFile(String name) {
        // Copies land in a named folder under the public Pictures directory.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sprüche Lieben 2019"), name);
    }

    @Test
    public void shareFromGridLongPressAndFromBothDetailMenus() throws Exception {
        Gallery198550 grid = launchGrid();
        // Cell 1 on the grid shares photo 1.
        longPressAndChoose(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(1), R.string.photo_context_menu_share);
        assertSharesPhoto(grid, 1);

        Gallery198550_Content content = openPhoto(2).get();
        // Both the toolbar share item and the photo's long press have to share the current page,
        // here position 2.
        optionsMenu(content).performIdentifierAction(R.id.share, 0);
        assertSharesPhoto(content, 2);
        longPressAndChoose(content.findViewById(R.id.photo), R.string.photo_context_menu_share);
        assertSharesPhoto(content, 2);
    }

    @Test
    public void providerServesTheSharedPhotoToOtherApps() throws Exception {
        Gallery198550 grid = launchGrid();
        longPressAndChoose(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0), R.string.photo_context_menu_share);
        Uri uri = assertSharesPhoto(grid, 0);
        ContentResolver resolver = this.app.getContentResolver();
        // Reference bytes taken straight from the assets, to compare with what the provider
        // returns.
        byte[] bytes = read(this.app.getAssets().open(photo(0)));

        // A full read through the content resolver has to match the asset byte for byte.
        assertArrayEquals(bytes, read(resolver.openInputStream(uri)));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
        // The typed descriptor's length equals the asset's size.
        assertEquals(bytes.length, typed.getLength());
        typed.close();
        assertEquals("image/jpeg", resolver.getType(uri));
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The query gives one row: the display name is the URI's last segment, the size is the
        // byte count and the MIME type is image/jpeg.
        assertEquals(uri.getLastPathSegment(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        cursor.close();

        // A path in the same folder with no matching asset.
        Uri missing = Uri.parse("content://com.mivorio.dev545411.app955491.provider.FileAssetProvider/" + FOLDER + "missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // A missing file is reported with the unable_to_open_file message, formatted with the
            // URI.
            assertEquals(this.app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        // A size that can't be read leaves the size column out.
        cursor = resolver.query(missing, null, null, null, null);
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        cursor.close();
    }

    @Test
    public void wallpaperAsksForStorageThenCopiesRegistersAndOffersSetAs() throws Exception {
        Gallery198550 grid = launchGrid();
        longPressAndChoose(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(2), R.string.photo_context_menu_wallpaper);
        // Without the permission, choosing wallpaper requests storage access with request code 2
        // and copies nothing yet.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(grid).getLastRequestedPermission().requestedPermissions);
        // The permission request is recorded as a started ACTION_REQUEST_PERMISSIONS activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(grid).getNextStartedActivity().getAction());
        assertFalse(wallpaperFile("wallpaper.jpg").exists());

        // Delivering a grant for code 2 resumes the flow: copy, media store insert, then the
        // chooser.
        grid.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        File copy = wallpaperFile("wallpaper.jpg");
        // The copy has to equal the asset's bytes.
        assertArrayEquals(read(this.app.getAssets().open(photo(2))), read(new FileInputStream(copy)));
        ShadowContentResolver.InsertStatement insert = shadowOf(this.app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The file is registered in the media store under its absolute path in the _data column.
        assertEquals(copy.getAbsolutePath(), insert.getContentValues().getAsString("_data"));
        Intent setAs = startedChooser(grid, R.string.set_as_chooser_title);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // Set as points at a media store image URI rather than at the provider's URI.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // The name is taken now, so the next copy counts on.
        grid.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        // wallpaper.jpg already exists, so the second copy becomes wallpaper1.jpg.
        assertTrue(wallpaperFile("wallpaper1.jpg").exists());
    }

    @Test
    public void rationaleAsksOnlyOnItsPositiveButtonAndDenialDoesNothing() throws Exception {
        Gallery198550_Content content = openPhoto(0).get();
        // With a rationale due, the menu item shows an explanation dialog instead of requesting at
        // once.
        shadowOf(this.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        optionsMenu(content).performIdentifierAction(R.id.set_as_wallpaper, 0);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(this.app.getString(R.string.file_save_permission_request), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // The negative button dismisses the dialog without any permission request.
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(content).getLastRequestedPermission());

        // On the second try the positive button is what triggers the request with code 2.
        optionsMenu(content).performIdentifierAction(R.id.set_as_wallpaper, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(content).getLastRequestedPermission().requestCode);

        // A denial leaves only the recorded permission request: nothing else starts and no file is
        // written.
        content.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(content).getNextStartedActivity().getAction());
        assertNull(shadowOf(content).getNextStartedActivity());
        assertFalse(wallpaperFile("wallpaper.jpg").exists());
    }

    @Test
    public void withoutSetAsHandlerThePhotoGoesToWallpaperManagerAndSuccessShowsOnce() throws Exception {
        Gallery198550_Content content = openPhoto(1).get();
        // The permission is granted up front so the flow runs at once; checkActivities(true) makes
        // Robolectric refuse to start intents no activity resolves.
        shadowOf(this.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(this.app).checkActivities(true);
        longPressAndChoose(content.findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
        // With no Set as handler and no picker, the photo was set as the system wallpaper through
        // WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(this.app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two WALLPAPER_CHANGED broadcasts produce only one success toast.
        this.app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        this.app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(this.app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutSetAsHandlerTheSystemPickerOpensWhereThereIsOne() throws Exception {
        // Registers an activity answering ACTION_SET_WALLPAPER. CATEGORY_DEFAULT is added because
        // resolveActivity matches default-category filters only, and this lets hasFallbackHandler
        // find the activity.
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        Gallery198550 grid = launchGrid();
        shadowOf(this.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(this.app).checkActivities(true);
        longPressAndChoose(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0), R.string.photo_context_menu_wallpaper);
        // With a picker present, the grid opens it and WallpaperManager gets no bitmap.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
        assertNull(shadowOf(WallpaperManager.getInstance(this.app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void wallpaperItemsAreAbsentWhereWallpaperIsRestricted() throws Exception {
        // Makes DeviceCapabilities.isWallpaperRestricted true through isSetWallpaperAllowed.
        shadowOf(WallpaperManager.getInstance(this.app)).setIsSetWallpaperAllowed(false);
        // Started directly: the grid decides once per process, so it is left to the other tests.
        Gallery198550_Content content = Robolectric.buildActivity(Gallery198550_Content.class, new Intent().putExtra("index_position", 0)).setup().get();
        idle();
        // The options menu keeps share but drops set_as_wallpaper.
        assertNull(optionsMenu(content).findItem(R.id.set_as_wallpaper));
        assertNotNull(optionsMenu(content).findItem(R.id.share));
        assertTrue(content.findViewById(R.id.photo).performLongClick());
        ListView longPressMenu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The long-press menu shrinks to the share item alone.
        assertEquals(1, longPressMenu.getCount());
        assertEquals(this.app.getString(R.string.photo_context_menu_share), longPressMenu.getItemAtPosition(0).toString());
    }
}
