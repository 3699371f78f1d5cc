/*
 * Callback contract for starting the download of one given Qassida.
 */
package com.calnelix.khadryaqassida.download.interfaces;

import com.calnelix.khadryaqassida.entites.Qassida;

public interface OnDownloadSingleQassida {

    void downloadSingleQassida(Qassida qassida);
}
