/*
 * Robolectric tests of the home menu's other items: the about and donation dialogs, sharing the
 * installed package, opening the privacy page, and quitting. Each test opens the home screen with
 * AppStart, clicks one menu item through the activity's shadow and reads back the dialog or the
 * started intent.
 */
package com.calnelix.khadryaqassida;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void aboutAndDonationOpenTheirDialogs() {
        AccueilActivity home = AppStart.openHome().get();

        shadowOf(home).clickMenuItem(R.id.action_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("À propos de Khadrya Qassida", shadowOf(about).getTitle().toString());
        assertEquals(R.drawable.saadalwaraa_trans, shadowOf(about).getIconId());
        // The about text is checked by containment in the whole window's text, not against a
        // single view.
        assertTrue(shadowOf(about.getWindow().getDecorView()).innerText().contains(home.getString(R.string.a_propos_texte)));

        shadowOf(home).clickMenuItem(R.id.action_donation);
        AlertDialog donation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faire un don !", shadowOf(donation).getTitle().toString());
        assertTrue(shadowOf(donation.getWindow().getDecorView()).innerText().contains(home.getString(R.string.don_texte)));
    }

    @Test
    public void shareSendsACopyOfTheInstalledPackage() throws IOException {
        AccueilActivity home = AppStart.openHome().get();
        // The installed package is replaced by a small file in the cache folder, so the shared
        // copy can be compared byte for byte.
        File installed = new File(home.getCacheDir(), "base.apk");
        byte[] content = {'P', 'K', 3, 4, 1, 2};
        Files.write(installed.toPath(), content);
        home.getApplicationInfo().sourceDir = installed.getPath();

        shadowOf(home).clickMenuItem(R.id.action_share);

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Partager via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File copy = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The copy goes to ExtractedApk/khadryaqassida.apk in the external cache folder, and the
        // stream extra is a file path there.
        assertEquals(new File(home.getExternalCacheDir(), "ExtractedApk/khadryaqassida.apk"), copy);
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void privacyOpensThePageInAChosenApp() {
        AccueilActivity home = AppStart.openHome().get();

        shadowOf(home).clickMenuItem(R.id.confidentialite);

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals("Ouvrir avec", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the scheme of the page's address is checked.
        assertEquals("https", view.getData().getScheme());
    }

    @Test
    public void quitFinishesAndEndsTheProcess() {
        AccueilActivity home = AppStart.openHome().get();
        // Saved so that the finally block can put back the JVM-wide security manager for later
        // tests.
        SecurityManager before = System.getSecurityManager();
        // Turns the end of the process into an exception, so that the test run goes on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Every other permission check passes, so only exiting is blocked.
            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            shadowOf(home).clickMenuItem(R.id.action_quit);
            // Reached only if the menu item returns without ending the process.
            fail("the process did not end");
        } catch (SecurityException exit) {
            // The exception carries the exit status, which must be 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Finishing is asserted after the exception, so finish must run before the process is
        // ended.
        assertTrue(home.isFinishing());
    }
}
