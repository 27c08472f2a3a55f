package com.lorlenix.wygamesdk.download;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;
import com.lorlenix.wygamesdk.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download service, started with an APK link as a push pop-up starts it. The device's download
 * manager is played by the test: it fetches the file from the stand-in to the request's
 * destination and reports the download complete, as the system does.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void downloadsTheApkAndOpensTheInstallerThroughTheFileProvider() throws Exception {
        ExampleRun.standIn();
        Application app = RuntimeEnvironment.getApplication();
        // As on a device, the public folders (Download) lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        String url = GameServerStandIn.apkUrl("game_update");
        Intent start = new Intent(app, DownloadService.class)
                .putExtra(CommonUtils.getString(CommonUtils.getResourceId("wy_key_download_url", "string")), url);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start)
                .create().startCommand(0, 1);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertTrue(ExampleRun.idleUntil(() -> downloads.getRequestCount() == 1, 5000));
        long id = 1;
        while (downloads.getRequest(id) == null) {
            id--;
        }
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());

        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ExampleRun.idleUntil(() -> false, 200);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull("no install intent", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/game_update.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aStickyRestartWithoutAnIntentStopsTheService() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // As the system restarts the sticky service after its process was killed: no intent.
        service.onStartCommand(null, 0, 1);

        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
