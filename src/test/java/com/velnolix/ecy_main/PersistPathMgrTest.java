/*
 * Tests PersistPathMgr: the internal and external persistence paths come from
 * UnityPlayer.currentActivity and follow the external-storage state, and AddPicture inserts a
 * media-store image row only when its source file exists.
 */
package com.velnolix.ecy_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class PersistPathMgrTest extends HostTest {

    @Test
    public void pathsFollowTheActivityAndTheStorageState() {
        // Without a current activity both getters return empty strings rather than failing.
        UnityPlayer.currentActivity = null;
        assertEquals("", PersistPathMgr.GetInternalPersistencePath());
        assertEquals("", PersistPathMgr.GetExternalPersistencePath());

        // Launching makes the game activity the one whose directories both getters return.
        UnityActivity game = launch();
        String files = game.getFilesDir().getAbsolutePath();
        assertEquals(files, PersistPathMgr.GetInternalPersistencePath());
        assertEquals(game.getExternalFilesDir(null).getAbsolutePath(), PersistPathMgr.GetExternalPersistencePath());
        // Once external storage is not mounted, the external path falls back to the internal files
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(files, PersistPathMgr.GetExternalPersistencePath());
    }

    @Test
    public void addPictureSavesAJpegToScreenshots() {
        UnityActivity game = launch();
        // The source is a PNG from the project's resources, yet the row written is image/jpeg
        // under Pictures/Screenshots with the display name passed in.
        assertTrue(PersistPathMgr.AddPicture("shot.jpg", new File("src/main/res/drawable/velnolix_logo.png").getAbsolutePath()));
        // The first insert the content resolver recorded is the one AddPicture made.
        ContentValues saved = shadowOf(game.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("shot.jpg", saved.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        assertEquals("image/jpeg", saved.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        assertEquals("Pictures/Screenshots", saved.getAsString(MediaStore.Images.ImageColumns.RELATIVE_PATH));
        // A source path that does not exist makes AddPicture return false.
        assertFalse(PersistPathMgr.AddPicture("none.jpg", new File(game.getFilesDir(), "none.png").getPath()));
    }
}
