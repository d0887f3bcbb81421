package com.huawei.smartspeaker.feat;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.LoaderTask;
import app.core.ThumbnailLoader;

/**
 * The feedback file chooser's album: the phone's pictures and videos read from the media store,
 * newest first, rows without an album left out.
 */
@RunWith(RobolectricTestRunner.class)
public class FileChooserAlbumTest {
    /** The media store of the phone: two pictures in an album, one without, and a video. */
    public static class PhoneMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("images")) {
                addRow(cursor, projection, "1", "Camera", "1000");
                addRow(cursor, projection, "2", null, "4000");
                addRow(cursor, projection, "3", "Camera", "3000");
            } else {
                addRow(cursor, projection, "9", "Movies", "2000");
            }
            return cursor;
        }

        private static void addRow(MatrixCursor cursor, String[] projection, String id, String album, String taken) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_id":
                        row[i] = id;
                        break;
                    case "bucket_display_name":
                        row[i] = album;
                        break;
                    case "datetaken":
                        row[i] = taken;
                        break;
                    case "orientation":
                        row[i] = "0";
                        break;
                    default:
                        row[i] = null;
                }
            }
            cursor.addRow(row);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumListsPicturesAndVideosNewestFirstWithoutRowsOutsideAnAlbum() {
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        List<ThumbnailLoader.MediaItem> album = new ArrayList<>();
        // the chooser's load: pictures and videos, with the video columns it asks for
        new LoaderTask(ThumbnailLoader.getInstance(RuntimeEnvironment.getApplication()), album::addAll,
            new String[] {"_id", "bucket_display_name", "datetaken", "_data"}).run();

        List<String> shown = new ArrayList<>();
        for (ThumbnailLoader.MediaItem item : album) {
            shown.add(item.fileType + " " + item.uriString);
        }
        assertEquals("[FILE_TYPE_IMAGE content://media/external/images/media/3, "
            + "FILE_TYPE_VIDEO content://media/external/video/media/9, "
            + "FILE_TYPE_IMAGE content://media/external/images/media/1]", shown.toString());
    }
}
