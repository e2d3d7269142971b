package com.drarolin.wyh.activity;

/**
 * An internal link from a web page: the page at the "url" extra, as M16laoActivity shows it.
 */
public class WebPageActivity extends M16laoActivity {
}
