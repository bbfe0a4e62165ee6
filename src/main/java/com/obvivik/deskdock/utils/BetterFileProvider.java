package com.obvivik.deskdock.utils;

import android.support.v4.content.FileProvider;

/**
 * Serves received files to the apps that open them, under the authority
 * "&lt;package&gt;.fileprovider" that the manifest declares with its paths file.
 */
public class BetterFileProvider extends FileProvider {
}
