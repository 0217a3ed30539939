package com.zalderel.ctwl.webview.callback;

/**
 * WebView标题接口
 */

public interface TitleListener {
     /**
      * Implementers must override saveTtile with exactly this spelling.
      */
     void saveTtile(String title);
}
