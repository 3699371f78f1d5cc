/*
 * Extracts every entry of a zip archive into a target folder, recreating the archive's directory
 * layout. Each entry name is resolved against the canonical target path and rejected if it lands
 * outside it. Files are streamed out in 8 KB chunks, and a file whose write fails is deleted
 * before the error propagates.
 */
package com.calnelix.khadryaqassida.outils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Dezipper {

    /**
     * @param _zipFile      fichier zip en entré
     * @param _targetFolder dossier où extraire le contenu de la zip
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void unzip(String _zipFile, String _targetFolder) throws FileNotFoundException,
            IOException {


            File        zipFile     =       new File(_zipFile);
            File        targetFolder=       new File(_targetFolder);
            ZipInputStream  zin     =       new ZipInputStream(new BufferedInputStream(new FileInputStream(
                    zipFile.getCanonicalFile())));
        try {
            // Resolving links and dot segments here, and for each entry below, lets the
            // containment check compare plain strings.
            String targetPath = targetFolder.getCanonicalPath();
            // on parcoure tous les fichiers de la zip
            for (ZipEntry ze; (ze = zin.getNextEntry()) != null; ) {
                File fmd = new File(targetPath, ze.getName());
                String fmdPath = fmd.getCanonicalPath();
                // Adding the separator stops a sibling such as /data/tx from matching the target
                // /data/t. An entry named ../x resolves to /data/x, fails both tests and aborts
                // the extraction, leaving earlier entries already written.
                if (!fmdPath.equals(targetPath)
                        && !fmdPath.startsWith(targetPath.endsWith(File.separator)
                                ? targetPath : targetPath + File.separator)) {
                    throw new IOException("Entrée hors du dossier cible: " + ze.getName());
                }
                // si c'est un fichier
                if (!ze.isDirectory()) {
                    // on créer l'arboressence de dossiers spécifiés dans la zip
                    fmd.getParentFile().mkdirs();
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(fmd));
                    try {
                        try {
                            byte[] buffer = new byte[8192];
                            for (; ; ) {
                                // read returns -1 at the end of the current entry, not the whole
                                // archive, so the next getNextEntry call moves on to the following
                                // entry.
                                int nBytes = zin.read(buffer);
                                if (-1 == nBytes)
                                    break;
                                out.write(buffer, 0, nBytes);
                            }
                        }
                         finally {
                            out.close();
                        }
                    } catch (IOException e) {
                        Log.d("dezziper", "dezziper IOException: " + e.getMessage());
                        // The inner finally has already closed the output, so the partial file can
                        // be removed before the exception stops extraction.
                        fmd.delete();
                        throw e;
                    }
                } else {
                    fmd.mkdirs();
                }
            }
        } finally {
            // Closing here releases the archive file even when an entry is rejected or a write
            // fails.
            zin.close();
        }
    }

}
