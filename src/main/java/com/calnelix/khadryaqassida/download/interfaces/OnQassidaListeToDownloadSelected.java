/*
 * Callback that receives the French names the user ticked for download.
 */
package com.calnelix.khadryaqassida.download.interfaces;

import java.util.ArrayList;

public interface OnQassidaListeToDownloadSelected {

    void getQassidaListeToDownload(ArrayList<String> nomFrQassidaChoisis);
}
