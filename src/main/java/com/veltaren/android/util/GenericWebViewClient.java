/*
 * Adds nothing, so every WebViewClient callback keeps its default behaviour.
 */
package com.veltaren.android.util;

import android.webkit.WebViewClient;

public class GenericWebViewClient extends WebViewClient {
}
