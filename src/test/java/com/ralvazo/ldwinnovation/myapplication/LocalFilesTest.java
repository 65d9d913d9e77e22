/*
 * Tests of the local file browser MainFile over a HOOTCAMERA/cache folder on external storage that
 * is marked as mounted. They check that only photos and videos are listed, that each cell opens
 * the right viewer (even after the cell is recycled), and that the delete bar works. cacheFolder
 * sets folder before each test, and file() writes into it. open() then sets screen and grid, which
 * indexOf and tap read, so a test must call open() before either of those.
 */
package com.ralvazo.ldwinnovation.myapplication;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ralvazo.ldwinnovation.myapplication.app.activity.MainFile;
import com.ralvazo.ldwinnovation.myapplication.app.activity.PhotoFileActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.VideoFileActivity;
import com.ralvazo.ldwinnovation.myapplication.app.bean.MainFilePathBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalFilesTest extends AppTestBase {

    private File folder;
    private MainFile screen;
    private GridView grid;

    @Before
    public void cacheFolder() {
        // Marking storage as mounted lets the file paths resolve. mkdirs must create the folder
        // anew, so a leftover folder fails the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "HOOTCAMERA/cache");
        assertTrue(folder.mkdirs());
    }

    private File file(String name) throws Exception {
        File f = new File(folder, name);
        // Names ending in .jpg get a real, decodable 16x9 JPEG so a viewer can build a drawable
        // from it; every other name gets three plain bytes.
        if (name.endsWith(".jpg")) {
            ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "jpg", f);
        } else {
            Files.write(f.toPath(), new byte[]{1, 2, 3});
        }
        return f;
    }

    /**
     * Waits until the adapter holds exactly count items, then idles so the grid lays out its child
     * views for getChildAt.
     */
    private void open(int count) {
        screen = launch(MainFile.class);
        grid = (GridView) screen.findViewById(R.id.main_gv);
        waitUntil(count + " files in the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        idle(100);
    }

    /**
     * Finds a file's adapter position by comparing each MainFilePathBean path with the file's
     * path, and fails if no item matches.
     */
    private int indexOf(File f) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MainFilePathBean) grid.getAdapter().getItem(i)).path.equals(f.getPath())) return i;
        }
        throw new AssertionError(f + " not in the grid");
    }

    /**
     * A cell opens its file when its photo image is clicked, so the click goes to that inner view.
     */
    private Intent tap(View cell) {
        cell.findViewById(R.id.main_file_item_photo_iv).performClick();
        return waitForStarted();
    }

    @Test
    public void photosAndVideosOfTheCacheFolderAreListedAndOpenInTheirViewers() throws Exception {
        File photo = file("IMG_20240101_120000.jpg");
        File video = file("VID_20240101_120000.mp4");
        file("notes.txt");
        // Three files are written but only two are expected in the grid: the .txt file is left
        // out.
        open(2);

        // getChildAt is given an adapter position. This works because the short list is laid out
        // from position 0.
        View photoCell = grid.getChildAt(indexOf(photo));
        // The play overlay is hidden on a photo cell and shown on a video cell.
        assertEquals(View.GONE, photoCell.findViewById(R.id.main_file_player_iv).getVisibility());
        Intent opened = tap(photoCell);
        assertEquals(PhotoFileActivity.class.getName(), opened.getComponent().getClassName());
        // The "photofile" extra carries the file's full path.
        assertEquals(photo.getPath(), opened.getStringExtra("photofile"));
        PhotoFileActivity viewer = launch(PhotoFileActivity.class, opened);
        // idle(0) runs the tasks already posted, so the image load completes before the drawable
        // is checked.
        idle(0);
        assertNotNull(((ImageView) viewer.findViewById(R.id.activity_photo_file_iv)).getDrawable());

        View videoCell = grid.getChildAt(indexOf(video));
        assertEquals(View.VISIBLE, videoCell.findViewById(R.id.main_file_player_iv).getVisibility());
        opened = tap(videoCell);
        assertEquals(VideoFileActivity.class.getName(), opened.getComponent().getClassName());
        VideoFileActivity player = launch(VideoFileActivity.class, opened);
        // The player's video path must be the tapped file's path.
        assertEquals(video.getPath(), shadowOf((VideoView) player.findViewById(R.id.file_view)).getVideoPath());
    }

    @Test
    public void aRecycledCellOpensTheFileItShowsNow() throws Exception {
        File photo = file("IMG_20240101_120000.jpg");
        File video = file("VID_20240101_120000.mp4");
        open(2);
        // A video cell is built first and then passed back as convertView for the photo. The tap
        // must open the photo the cell shows now, not the video it was first bound to.
        View cell = grid.getAdapter().getView(indexOf(video), null, grid);
        cell = grid.getAdapter().getView(indexOf(photo), cell, grid);
        Intent opened = tap(cell);
        assertEquals(PhotoFileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(photo.getPath(), opened.getStringExtra("photofile"));
    }

    @Test
    public void deleteBarSelectsAllOrSomeAndDeletesOnlyTheSelectedFiles() throws Exception {
        File[] files = {file("IMG_1.jpg"), file("IMG_2.jpg"), file("VID_1.mp4")};
        open(3);
        // The delete icon shows the bottom bar holding select-all and the delete button.
        screen.findViewById(R.id.main_file_del_iv).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.main_file_bottom_ll).getVisibility());

        CheckBox all = (CheckBox) screen.findViewById(R.id.main_bottom_cb);
        // The first click on select-all marks every bean and every checkbox; the second click
        // clears them again.
        all.performClick();
        idle(100);
        for (int i = 0; i < 3; i++) {
            assertTrue(((MainFilePathBean) grid.getAdapter().getItem(i)).isSelected);
            assertTrue(((CheckBox) grid.getChildAt(i).findViewById(R.id.main_file_cb)).isChecked());
        }
        all.performClick();
        idle(100);
        assertFalse(((CheckBox) grid.getChildAt(0).findViewById(R.id.main_file_cb)).isChecked());

        // Only the second photo is selected. After deletion the grid reloads to two items, only
        // that file is gone, and select-all is left unchecked.
        grid.getChildAt(indexOf(files[1])).findViewById(R.id.main_file_cb).performClick();
        screen.findViewById(R.id.main_bottom_btn).performClick();
        waitUntil("the grid reloaded", () -> grid.getAdapter().getCount() == 2);
        assertFalse(files[1].exists());
        assertTrue(files[0].exists() && files[2].exists());
        assertFalse(all.isChecked());
    }
}
